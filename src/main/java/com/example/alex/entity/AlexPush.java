package com.example.alex.entity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** A shove that moves the player without damage. */
public final class AlexPush {
    private AlexPush() {
    }

    public static void push(ServerPlayer player, Vec3 direction, double horizontal, double vertical) {
        // Flattened before normalizing, so horizontal alone sets the sideways speed whatever the
        // tilt of direction.
        Vec3 shove = direction.multiply(1, 0, 1).normalize().scale(horizontal);
        // Adds to her current motion rather than replacing it.
        player.setDeltaMovement(player.getDeltaMovement().add(shove.x, vertical, shove.z));
        // The client owns player movement, so the new motion has to be sent to it.
        player.hurtMarked = true;
    }
}
