// Plain stand-in for Minecraft: an effect on an entity, counting down its duration in ticks.
package net.minecraft.world.effect;

public final class MobEffectInstance {
	private final MobEffect effect;
	private final int amplifier;
	private int duration;
	// Ambience, particles and icon only matter to clients.
	public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
		this.effect = effect;
		// A duration of -1 means nothing special here, while in Minecraft it never runs out.
		this.duration = duration;
		this.amplifier = amplifier;
	}

	public MobEffect getEffect() { return effect; }
	public int getDuration() { return duration; }
	public int getAmplifier() { return amplifier; }
	// False once the effect has run out.
	public boolean tick() { return --duration > 0; }
}
