// Plain stand-in for Minecraft: the square world border around the origin.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public class WorldBorder {
	private double half = 29_999_984;

	public void setSize(double size) { half = size / 2; }

	public boolean isWithinBounds(BlockPos pos) {
		return pos.getX() >= -half && pos.getX() < half && pos.getZ() >= -half && pos.getZ() < half;
	}

	// As in Minecraft, a box counts when it reaches inside the border.
	public boolean isWithinBounds(AABB box) {
		return box.maxX > -half && box.minX < half && box.maxZ > -half && box.minZ < half;
	}
}
