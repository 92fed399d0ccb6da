// Plain stand-in for Minecraft: coloured dust particles.
package net.minecraft.core.particles;

public record DustParticleOptions(int color, float scale) implements ParticleOptions {
	public String name() { return "dust"; }
}
