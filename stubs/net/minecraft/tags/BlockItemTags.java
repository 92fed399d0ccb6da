// Plain stand-in for Minecraft: tags shared by a block and its item.
package net.minecraft.tags;

import net.minecraft.world.item.*;
import net.minecraft.world.level.block.*;

public final class BlockItemTags {
	public static final Pair FLOWERS = new Pair(TagKey.of("flowers"), TagKey.of("flowers"));
	public record Pair(TagKey<Block> block, TagKey<Item> item) {}
}
