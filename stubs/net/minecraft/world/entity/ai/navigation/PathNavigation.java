// Plain stand-in for Minecraft: straight-line paths along the block columns to the target, stopping short at the first the mob cannot be in.
package net.minecraft.world.entity.ai.navigation;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.pathfinder.*;
import net.minecraft.world.phys.*;

public abstract class PathNavigation {
	protected final Mob mob;
	protected final Level level;
	protected Path path;
	protected double speedModifier;
	private int nodeTicks;
	protected PathNavigation(Mob mob, Level level) { this.mob = mob; this.level = level; }
	// The height the mob would be at in column (x, z), coming from height y where the line is at lineY; null if none.
	protected abstract Integer nodeY(int x, int y, int z, int lineY);
	// The mob's box, standing in the middle of the cell, is clear of solid blocks.
	protected boolean fits(int x, int y, int z) {
		double r = mob.getBbWidth() / 2.0 - 0.01;
		return level.noCollision(new AABB(x + 0.5 - r, y + 0.01, z + 0.5 - r, x + 0.5 + r, y + mob.getBbHeight(), z + 0.5 + r));
	}

	public Path createPath(Entity entity, int accuracy) { return createPath(entity.blockPosition(), accuracy); }
	// At most 160 columns; reachable when the last node is within max(1, accuracy) blocks of the target's height.
	public Path createPath(BlockPos target, int accuracy) {
		BlockPos start = mob.blockPosition();
		int dx = target.getX() - start.getX(), dy = target.getY() - start.getY(), dz = target.getZ() - start.getZ();
		int steps = Math.max(Math.abs(dx), Math.abs(dz)), y = start.getY();
		if (steps > 160) return null;
		List<Node> nodes = new ArrayList<>();
		for (int i = Math.min(1, steps); i <= steps; i++) {
			double t = steps == 0 ? 1 : (double) i / steps;
			int x = start.getX() + (int) Math.round(dx * t), z = start.getZ() + (int) Math.round(dz * t);
			Integer next = nodeY(x, y, z, start.getY() + (int) Math.round(dy * t));
			if (next == null) return new Path(nodes, false);
			nodes.add(new Node(x, y = next, z));
		}
		return new Path(nodes, Math.abs(y - target.getY()) <= Math.max(1, accuracy));
	}

	public boolean moveTo(double x, double y, double z, double speed) { return moveTo(createPath(BlockPos.containing(x, y, z), 1), speed); }
	public boolean moveTo(Entity entity, double speed) { return moveTo(createPath(entity, 1), speed); }

	public boolean moveTo(Path path, double speed) {
		this.path = path == null || path.getNodeCount() == 0 ? null : path;
		speedModifier = speed;
		nodeTicks = 0;
		return this.path != null;
	}

	public boolean isDone() { return path == null || path.isDone(); }
	public void stop() { path = null; }
	/**
	 * Ignored here; in Minecraft it lets paths lead through doors.
	 */
	public void setCanOpenDoors(boolean canOpenDoors) {}
	// A node is reached within about half a block sideways and under a block up or down; a mob stuck 100 ticks
	// on one node gives up.
	public void tick() {
		if (isDone()) return;
		double reach = mob.getBbWidth() > 0.75F ? mob.getBbWidth() / 2.0 : 0.75 - mob.getBbWidth() / 2.0;
		var node = path.getNextNode();
		double dx = node.x + 0.5 - mob.getX(), dz = node.z + 0.5 - mob.getZ();
		if (dx * dx + dz * dz < reach * reach && Math.abs(node.y - mob.getY()) < 1.0) {
			path.advance();
			nodeTicks = 0;
			if (path.isDone()) return;
			node = path.getNextNode();
		}
		if (++nodeTicks > 100) stop();
		else mob.getMoveControl().setWantedPosition(node.x + 0.5, node.y, node.z + 0.5, speedModifier);
	}
}
