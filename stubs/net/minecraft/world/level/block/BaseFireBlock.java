// Plain stand-in for Minecraft: fire; it needs a full block below and never spreads or burns out here.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BaseFireBlock extends Block {
	BaseFireBlock() {
		super("fire", false, false, true, SoundType.WOOD);
	}

	// The fire that would be lit at a position.
	public static BlockState getState(Level level, BlockPos pos) {
		return Blocks.FIRE.defaultBlockState();
	}
}
