// Plain stand-in for Minecraft: one block position on a path.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.*;

public class Node {
	public final int x, y, z;
	public Node(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
	public BlockPos asBlockPos() { return new BlockPos(x, y, z); }
}
