/*
 * Lets a humanoid entity pick up and eat rotten flesh thrown by a player whose relationship score
 * is 60 to 89. Each tick first handles a meal in progress, then finds the nearest eligible item
 * within 8 blocks. It eats the item once within 1.5 blocks or walks to it when idle. Eating puts
 * one item in the main hand and remembers the old hand item, which both finishing and cancel put
 * back. True is returned while this interaction is driving movement or eating.
 */
package com.example.alex.entity;

import com.example.alex.AlexRelationshipManager;
import com.example.alex.AlexRuntime;

import java.util.Comparator;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class AlexFleshInteraction {
    private ItemEntity target;
    private ItemStack previousHand = ItemStack.EMPTY;
    private ItemStack meal;
    /**
     * Set after the first finished meal, so the score is lowered only once per instance however
     * many items are eaten.
     */
    private boolean rewarded;

    public boolean tick(AlexEntity alex, ServerPlayer player, boolean idle, boolean humanVisual) {
        // Any of these conditions abandons the interaction and gives back the hand item if a meal
        // was under way.
        if (!humanVisual || !alex.isHumanActor() || alex.reaction().wasAttacked()) {
            cancel(alex);
            return false;
        }
        AlexRelationshipManager relationships = AlexRuntime.get(player.level().getServer()).relationships();
        if (meal != null) {
            // An empty meal stack means it was used up, so the hand is restored before the score
            // is lowered.
            if (meal.isEmpty()) {
                restore(alex);
                if (!rewarded) {
                    rewarded = true;
                    relationships.removeScore(player, 3);
                }
                return false;
            }
            // Stopping use before the stack empties restores the hand without changing the score.
            if (!alex.isUsingItem()) {
                cancel(alex);
                return false;
            }
            alex.getNavigation().stop();
            alex.getLookControl().setLookAt(player, 30.0F, 30.0F);
            return true;
        }
        int score = relationships.getScore(player);
        if (score < 60 || score > 89) {
            target = null;
            return false;
        }
        if (!eligible(target, alex, player)) {
            target = alex.level().getEntitiesOfClass(ItemEntity.class, alex.getBoundingBox().inflate(8.0), item -> eligible(item, alex, player))
                    .stream()
                    .min(Comparator.comparingDouble(alex::distanceToSqr))
                    .orElse(null);
        }
        if (target != null && alex.distanceToSqr(target) <= 2.25 && alex.hasLineOfSight(target)) {
            alex.stopUsingItem();
            // One item is split off as the meal; the rest stays on the ground, or the item entity
            // is discarded when that was the last one.
            previousHand = alex.getMainHandItem().copy();
            ItemStack remainder = target.getItem().copy();
            meal = remainder.split(1);
            alex.take(target, 1);
            if (remainder.isEmpty()) {
                target.discard();
            } else {
                target.setItem(remainder);
            }
            target = null;
            alex.setItemSlot(EquipmentSlot.MAINHAND, meal);
            alex.setDropChance(EquipmentSlot.MAINHAND, 0.0F);
            alex.alexMovement().clearBackpedal();
            alex.getNavigation().stop();
            alex.startUsingItem(InteractionHand.MAIN_HAND);
            return true;
        }
        if (target != null && idle && !alex.isUsingItem()) {
            alex.alexMovement().clearBackpedal();
            if (!alex.getNavigation().moveTo(target, 0.7)) {
                target = null;
                return false;
            }
            alex.getLookControl().setLookAt(target);
            return true;
        }
        return false;
    }

    private boolean eligible(ItemEntity item, AlexEntity alex, ServerPlayer player) {
        // Only live rotten flesh in the same level, thrown by this player and within 8 blocks (64
        // squared), qualifies.
        return item != null && item.isAlive() && item.level() == alex.level() && item.getOwner() != null
                && item.getOwner().getUUID().equals(player.getUUID())
                && item.getItem().is(Items.ROTTEN_FLESH)
                && alex.distanceToSqr(item) <= 64.0;
    }

    private void restore(AlexEntity alex) {
        alex.stopUsingItem();
        alex.setItemSlot(EquipmentSlot.MAINHAND, previousHand);
        previousHand = ItemStack.EMPTY;
        meal = null;
    }

    public void cancel(AlexEntity alex) {
        target = null;
        if (meal != null) {
            restore(alex);
        }
    }
}
