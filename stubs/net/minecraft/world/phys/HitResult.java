// Plain stand-in for Minecraft: what a ray met.
package net.minecraft.world.phys;

public abstract class HitResult {
	public enum Type { MISS, BLOCK, ENTITY }
	public abstract Type getType();
}
