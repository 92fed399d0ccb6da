// Plain stand-in for Minecraft: the status effects in use.
package net.minecraft.world.effect;

public final class MobEffects {
	public static final MobEffect DARKNESS = new MobEffect("darkness"), BLINDNESS = new MobEffect("blindness");
}
