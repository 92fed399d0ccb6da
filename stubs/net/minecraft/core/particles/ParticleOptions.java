// Plain stand-in for Minecraft: a particle kind with its options.
package net.minecraft.core.particles;

public interface ParticleOptions {
	// Stand-in: the particle's name, recorded by ServerLevel.sendParticles.
	String name();
}
