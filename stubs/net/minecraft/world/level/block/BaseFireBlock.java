// Plain stand-in for Minecraft: fire; it needs a full block below and never spreads or burns out here.
package net.minecraft.world.level.block;

import net.minecraft.core.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.state.*;

public class BaseFireBlock extends Block {
	BaseFireBlock() { super("fire", false, false, true, SoundType.WOOD); }
	/**
	 * Ignores level and pos; Minecraft may pick soul fire.
	 */
	public static BlockState getState(Level level, BlockPos pos) { return Blocks.FIRE.defaultBlockState(); }
}
