/*
 * Delivers Alex's hits on players: strike and groupStrike hurt the player directly with a
 * mob-attack source, while plainStrike and unenchantedStrike go through the entity's ordinary
 * strike. killedByRevenge checks afterwards whether a dead player's last damage came from an Alex
 * the reckoning owns.
 */
package com.example.alex.entity;

import com.example.alex.AlexRuntime;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/** Alex's strikes on players. */
public final class AlexDamage {
    private AlexDamage() {
    }

    /** Never goes through doHurtTarget, which itself delegates player targets here. */
    public static boolean strike(AlexEntity actor, ServerPlayer player, boolean revenge) {
        actor.swing(InteractionHand.MAIN_HAND);
        // Revenge hits deal a flat 6 whatever her attack attribute says.
        float damage = revenge ? 6.0F : (float) actor.getAttributeValue(Attributes.ATTACK_DAMAGE);
        return player.hurtServer(player.level(), actor.damageSources().mobAttack(actor), damage);
    }

    public static boolean plainStrike(AlexEntity actor, ServerPlayer player) {
        return actor.ordinaryStrike(player);
    }

    /** A vanilla strike whose weapon carries no enchantments or other components. */
    public static boolean unenchantedStrike(AlexEntity actor, ServerPlayer player) {
        ItemStack held = actor.getMainHandItem();
        // A new stack built from the item alone carries none of the held stack's components.
        actor.setAttackWeapon(held.isEmpty() ? ItemStack.EMPTY : new ItemStack(held.getItem()));
        try {
            return actor.ordinaryStrike(player);
        } finally {
            // Cleared in finally so the temporary weapon never outlasts the strike, even when it
            // throws.
            actor.setAttackWeapon(ItemStack.EMPTY);
        }
    }

    /** One point of damage; a crowd of Alexes must not juggle the player around. */
    public static boolean groupStrike(AlexEntity actor, ServerPlayer target) {
        actor.swing(InteractionHand.MAIN_HAND);
        Vec3 motion = target.getDeltaMovement();
        boolean hit = target.hurtServer(target.level(), actor.damageSources().mobAttack(actor), 1.0F);
        // Restoring the motion undoes any knockback from the hit.
        target.setDeltaMovement(motion);
        return hit;
    }

    public static boolean killedByRevenge(ServerPlayer player) {
        DamageSource last = player.getLastDamageSource();
        // Requires a dead player, a known last damage source and an Alex as that source's entity.
        return !player.isAlive() && last != null && last.getEntity() instanceof AlexEntity actor
                && AlexRuntime.get(player.level().getServer()).reckoning().owns(actor);
    }
}
