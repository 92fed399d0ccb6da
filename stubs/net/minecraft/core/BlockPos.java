// Plain stand-in for Minecraft: a block position.
package net.minecraft.core;

import net.minecraft.network.*;
import net.minecraft.network.codec.*;
import net.minecraft.world.phys.*;

public class BlockPos extends Vec3i {
	public static final StreamCodec<RegistryFriendlyByteBuf, BlockPos> STREAM_CODEC = StreamCodec.of(RegistryFriendlyByteBuf::write, buf -> buf.read(BlockPos.class));
	public BlockPos(int x, int y, int z) { super(x, y, z); }

	public static BlockPos containing(double x, double y, double z) {
		return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}

	public static BlockPos containing(Vec3 pos) { return containing(pos.x, pos.y, pos.z); }
	public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(getX() + dx, getY() + dy, getZ() + dz); }
	public BlockPos relative(Direction d) { return offset(d.getStepX(), d.getStepY(), d.getStepZ()); }
	public BlockPos above() { return offset(0, 1, 0); }
	public BlockPos below() { return offset(0, -1, 0); }
	public BlockPos north() { return offset(0, 0, -1); }
	public BlockPos south() { return offset(0, 0, 1); }
	public BlockPos west() { return offset(-1, 0, 0); }
	public BlockPos east() { return offset(1, 0, 0); }
	public BlockPos immutable() { return this; }
}
