package com.example.alex.entity;

import net.minecraft.core.component.DataComponents;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/** Alex is silent, yet a human Alex eating must still be heard. */
public final class AlexEatingSounds {
    private AlexEatingSounds() {
    }

    public static boolean play(AlexEntity alex, SoundEvent sound, float volume, float pitch) {
        // Only the eating sound of a human Alex using food is played; false leaves every other
        // sound to the caller.
        if (sound != SoundEvents.GENERIC_EAT || !alex.isHumanActor() || !alex.isUsingItem()
                || !alex.getUseItem().has(DataComponents.FOOD)) {
            return false;
        }
        // Played at the level directly: Entity.playSound drops sounds of a silent entity.
        alex.level().playSound(null, alex.getX(), alex.getY(), alex.getZ(), sound, alex.getSoundSource(), volume, pitch);
        return true;
    }

    public static void completed(AlexEntity alex) {
        // Half volume, pitch 0.9 to 1.0.
        alex.level().playSound(null, alex.getX(), alex.getY(), alex.getZ(), SoundEvents.PLAYER_BURP,
                alex.getSoundSource(), 0.5F, 0.9F + alex.getRandom().nextFloat() * 0.1F);
    }
}
