package com.example.alex.entity;

import net.minecraft.server.level.ServerPlayer;

/** Keeps a path to a moving player without recomputing it every tick. */
public final class AlexChaseNavigation {
    private final AlexEntity alex;
    private int repathCooldown;

    public AlexChaseNavigation(AlexEntity alex) {
        this.alex = alex;
    }

    public void tick(ServerPlayer player) {
        if (repathCooldown > 0) {
            repathCooldown--;
        }
        // Paths are recomputed every 10 ticks, or at once when the current path has ended.
        if (repathCooldown == 0 || alex.getNavigation().isDone()) {
            // A sprinting player would outrun the normal chase speed.
            alex.getNavigation().moveTo(player, player.isSprinting() ? 1.6 : 1.2);
            repathCooldown = 10;
        }
    }

    public void reset() {
        // The next tick then paths again at once.
        repathCooldown = 0;
    }
}
