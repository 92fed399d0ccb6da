// Plain stand-in for Minecraft: extra data kept at a block position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.state.*;

public class BlockEntity {
	protected final BlockPos worldPosition;
	protected Level level;
	public BlockEntity(BlockPos pos) { worldPosition = pos.immutable(); }
	public BlockPos getBlockPos() { return worldPosition; }
	public void setLevel(Level level) { this.level = level; }
	/**
	 * Reads the level on each call; Minecraft's keeps the state.
	 */
	public BlockState getBlockState() { return level.getBlockState(worldPosition); }
}
