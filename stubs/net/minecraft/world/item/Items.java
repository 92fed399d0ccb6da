// Plain stand-in for Minecraft: the vanilla items the project and host use, with a lookup by name.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.BlockItemTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.food.FoodProperties;

public final class Items {
	private static final Map<String, Item> BY_NAME = new HashMap<>();
	public static final Item AIR = of("air", 64), STONE = of("stone", 64), CHEST = of("chest", 64),
			JUKEBOX = of("jukebox", 64), OAK_DOOR = of("oak_door", 64), TORCH = of("torch", 64), TNT = of("tnt", 64),
			RED_BED = of("red_bed", 1), CAKE = of("cake", 1),
			POPPY = tagged("poppy", BlockItemTags.FLOWERS.item()), DANDELION = tagged("dandelion", BlockItemTags.FLOWERS.item()),
			IRON_SWORD = tagged("iron_sword", ItemTags.SWORDS), IRON_AXE = tagged("iron_axe", ItemTags.AXES),
			ROTTEN_FLESH = food("rotten_flesh", 4, 0.1F), BREAD = food("bread", 5, 0.6F),
			MUSIC_DISC_13 = of("music_disc_13", 1), MUSIC_DISC_11 = of("music_disc_11", 1), MUSIC_DISC_CAT = of("music_disc_cat", 1);

	// Null for an unknown name.
	public static Item byName(String name) {
		return BY_NAME.get(name);
	}

	private static Item register(Item item) {
		BY_NAME.put(item.toString(), item);
		return item;
	}

	private static Item of(String name, int max) {
		return register(new Item(name, max, Set.of(), Map.of()));
	}

	// Flowers stack to 64; the weapons to 1.
	private static Item tagged(String name, TagKey<Item> tag) {
		return register(new Item(name, tag == BlockItemTags.FLOWERS.item() ? 64 : 1, Set.of(tag), Map.of()));
	}

	private static Item food(String name, int nutrition, float saturation) {
		return register(new Item(name, 64, Set.of(), Map.of(DataComponents.FOOD, new FoodProperties(nutrition, saturation))));
	}

	private Items() {}
}
