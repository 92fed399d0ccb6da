// Plain stand-in for Minecraft: a ray hit on a block face, or a miss.
package net.minecraft.world.phys;

import net.minecraft.core.*;

public class BlockHitResult extends HitResult {
	private final BlockPos blockPos;
	private final boolean miss;

	/**
	 * Location, face and inside are dropped; Minecraft's result keeps them.
	 */
	public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) { this(false, blockPos); }
	private BlockHitResult(boolean miss, BlockPos blockPos) { this.miss = miss; this.blockPos = blockPos; }
	public static BlockHitResult miss(Vec3 location, Direction direction, BlockPos pos) { return new BlockHitResult(true, pos); }
	public BlockPos getBlockPos() { return blockPos; }
	@Override public Type getType() { return miss ? Type.MISS : Type.BLOCK; }
}
