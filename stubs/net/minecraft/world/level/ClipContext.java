// Plain stand-in for Minecraft: a ray from one point to another and what it may hit.
package net.minecraft.world.level;

import net.minecraft.world.entity.*;
import net.minecraft.world.phys.*;

public record ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
	// Stand-in: every block mode stops at solid blocks (see Level.clip).
	public enum Block { COLLIDER, OUTLINE, VISUAL }
	public enum Fluid { NONE, SOURCE_ONLY, ANY, WATER }
	public Vec3 getFrom() { return from; }
	public Vec3 getTo() { return to; }
}
