package com.example.alex.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;

/** Alex backs away from a nearby player holding a sword or an axe. */
public final class AlexWeaponApproach {
    // One approach may serve several actors of an event, so it remembers each one it set.
    private final Set<AlexEntity> backpedalling = new HashSet<>();

    /**
     * Called each tick; alex joins those already backing away, so each one is rechecked against
     * the same player.
     */
    public void tick(AlexEntity alex, ServerPlayer player) {
        ItemStack held = player.getMainHandItem();
        boolean armed = held.is(ItemTags.SWORDS) || held.is(ItemTags.AXES);
        // A copy, so the loop can add to and remove from backpedalling.
        Set<AlexEntity> actors = new HashSet<>(backpedalling);
        actors.add(alex);
        // An actor stays in the set while the player is armed, she has no reaction, and she is
        // within 6 blocks (36 squared).
        for (AlexEntity actor : actors) {
            // A reaction (chase, strike back, escape) owns her movement and must not be overridden.
            if (armed && !actor.reaction().controlsMovement() && actor.distanceToSqr(player) <= 36.0) {
                actor.alexMovement().setBackpedalTarget(player);
                backpedalling.add(actor);
            } else if (backpedalling.remove(actor)) {
                // Only the backpedal set here is cleared; an event's own backpedal is left alone.
                actor.alexMovement().clearBackpedal();
            }
        }
    }
}
