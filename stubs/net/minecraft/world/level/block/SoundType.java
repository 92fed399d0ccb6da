// Plain stand-in for Minecraft: the sounds of a block's material.
package net.minecraft.world.level.block;

import net.minecraft.sounds.*;

/**
 * Minecraft's SoundType also holds break, place, hit and fall sounds.
 */
public record SoundType(float volume, float pitch, SoundEvent stepSound) {
	public static final SoundType STONE = new SoundType(1, 1, SoundEvents.STONE_STEP), WOOD = new SoundType(1, 1, SoundEvents.WOOD_STEP);
	public float getVolume() { return volume; }
	public float getPitch() { return pitch; }
	public SoundEvent getStepSound() { return stepSound; }
}
