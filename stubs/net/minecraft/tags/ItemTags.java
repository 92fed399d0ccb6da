// Plain stand-in for Minecraft: item tags.
package net.minecraft.tags;

import net.minecraft.world.item.*;

public final class ItemTags {
	public static final TagKey<Item> SWORDS = TagKey.of("swords"), AXES = TagKey.of("axes");
}
