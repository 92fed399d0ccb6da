// Plain stand-in for Minecraft: the vanilla items the project and host use, with a lookup by name.
package net.minecraft.world.item;

import java.util.*;
import net.minecraft.core.component.*;
import net.minecraft.tags.*;
import net.minecraft.world.food.*;

public final class Items {
	private static final Map<String, Item> BY_NAME = new HashMap<>();
	/**
	 * Each item gets at most one tag, and only food has a component; Minecraft items carry more,
	 * such as a stack size.
	 */
	public static final Item AIR = of("air"), STONE = of("stone"), CHEST = of("chest"), JUKEBOX = of("jukebox"), OAK_DOOR = of("oak_door"),
			TORCH = of("torch"), TNT = of("tnt"), RED_BED = of("red_bed"), CAKE = of("cake"),
			POPPY = of("poppy", BlockItemTags.FLOWERS.item()), DANDELION = of("dandelion", BlockItemTags.FLOWERS.item()),
			IRON_SWORD = of("iron_sword", ItemTags.SWORDS), IRON_AXE = of("iron_axe", ItemTags.AXES),
			ROTTEN_FLESH = food("rotten_flesh", 4, 0.1F), BREAD = food("bread", 5, 0.6F),
			MUSIC_DISC_13 = of("music_disc_13"), MUSIC_DISC_11 = of("music_disc_11"), MUSIC_DISC_CAT = of("music_disc_cat");

	public static Item byName(String name) { return BY_NAME.get(name); }
	private static Item of(String name) { return reg(new Item(name, Set.of(), Map.of())); }
	private static Item of(String name, TagKey<Item> tag) { return reg(new Item(name, Set.of(tag), Map.of())); }
	private static Item food(String name, int nutrition, float saturation) { return reg(new Item(name, Set.of(), Map.of(DataComponents.FOOD, new FoodProperties(nutrition, saturation)))); }
	private static Item reg(Item item) { BY_NAME.put(item.toString(), item); return item; }
}
