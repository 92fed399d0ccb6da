package com.example.alex.entity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;

/** Alex backs away from a nearby player holding a sword or an axe. */
public final class AlexWeaponApproach {
    private boolean backpedalling;

    public void tick(AlexEntity alex, ServerPlayer player) {
        ItemStack held = player.getMainHandItem();
        // A reaction (chase, strike back, escape) owns her movement and must not be overridden.
        boolean threatened = !alex.reaction().controlsMovement() && alex.distanceToSqr(player) <= 36.0
                && (held.is(ItemTags.SWORDS) || held.is(ItemTags.AXES));
        if (threatened) {
            alex.alexMovement().setBackpedalTarget(player);
            backpedalling = true;
        } else if (backpedalling) {
            // Only the backpedal set here is cleared; an event's own backpedal is left alone.
            alex.alexMovement().clearBackpedal();
            backpedalling = false;
        }
    }
}
