/*
 * Plays a teleport effect at a position: 24 white dust particles around the middle of the entity's
 * bounding box are sent to each connected player in the level, then the enderman teleport sound
 * plays there.
 */
package com.example.alex.entity;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class AlexTeleportEffects {
    public static final DustParticleOptions WHITE = new DustParticleOptions(0xFFFFFF, 1.0F);

    private AlexTeleportEffects() {
    }

    public static void at(Entity entity, Vec3 position) {
        // Nothing happens client-side or for an entity still waiting to spawn.
        if (!(entity.level() instanceof ServerLevel level)
                || entity instanceof AlexEntity alex && alex.isSpawnPending()) {
            return;
        }
        for (ServerPlayer player : level.players()) {
            if (player.connection != null) {
                // The spread is half the width horizontally and a third of the height vertically,
                // centred half the entity's height above the position.
                level.sendParticles(player, WHITE, false, false, position.x, position.y
                                + entity.getBbHeight() / 2.0F,
                        position.z, 24, entity.getBbWidth() / 2.0F,
                        entity.getBbHeight() / 3.0F, entity.getBbWidth() / 2.0F, 0.015);
            }
        }
        level.playSound(null, position.x, position.y, position.z,
                SoundEvents.ENDERMAN_TELEPORT, entity.getSoundSource(), 1.0F, 1.0F);
    }
}
