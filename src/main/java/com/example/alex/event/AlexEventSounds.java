package com.example.alex.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Sound helpers shared by events.
 */
public final class AlexEventSounds {
    /** A quiet cave sound: the only hint that Alex has just appeared. */
    public static void playStart(ServerPlayer player) {
        // The null source player means the player at the spot hears it too.
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.AMBIENT_CAVE, SoundSource.AMBIENT, 0.3F, 1.0F);
    }

    private AlexEventSounds() {}
}
