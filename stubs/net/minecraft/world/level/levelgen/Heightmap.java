// Plain stand-in for Minecraft: the kinds of surface height.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
	public enum Types { WORLD_SURFACE, OCEAN_FLOOR, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES }
}
