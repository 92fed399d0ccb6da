// Plain stand-in for Minecraft: the square world border around the origin.
package net.minecraft.world.level.border;

import net.minecraft.core.*;
import net.minecraft.world.phys.*;

public class WorldBorder {
	private final double half = 29_999_984;
	public boolean isWithinBounds(BlockPos pos) { return pos.getX() >= -half && pos.getX() < half && pos.getZ() >= -half && pos.getZ() < half; }
	// As in Minecraft, a box counts when it reaches inside the border.
	public boolean isWithinBounds(AABB box) { return box.maxX > -half && box.minX < half && box.maxZ > -half && box.minZ < half; }
}
