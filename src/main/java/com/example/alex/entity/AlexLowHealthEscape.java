package com.example.alex.entity;

import net.minecraft.server.level.ServerPlayer;

/** A one-time teleport away once a non-hostile event's Alex is badly hurt. */
public final class AlexLowHealthEscape {
    private boolean used;

    public boolean eligible(AlexEntity alex) {
        // A relentless Alex fights on whatever her health.
        return !used && !alex.reaction().isRelentless();
    }

    public boolean afterAcceptedHit(AlexEntity alex, ServerPlayer player, int score) {
        // Fires once the score is below 80 and health is at or below 35% of maximum; with a
        // maximum of 20 that is 7 or less.
        if (!eligible(alex) || score >= 80 || alex.getHealth() > alex.getMaxHealth() * 0.35F) {
            return false;
        }
        // Marked used, so no later hit can trigger it again.
        used = true;
        return true;
    }
}
