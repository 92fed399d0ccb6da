/*
 * Lets the entity fetch flowers thrown by a player whose relationship score is at most 59. It
 * tracks the nearest eligible flower item within 8 blocks and walks to it at speed 0.7 when idle.
 * On reaching it, the entity puts the whole stack in its main hand and removes the item. True
 * means the walk is under way; the pickup itself returns false.
 */
package com.example.alex.entity;

import com.example.alex.AlexRelationshipManager;
import com.example.alex.AlexRuntime;

import java.util.Comparator;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;

public final class AlexFlowerInteraction {
    private ItemEntity target;
    private boolean rewarded;

    public boolean tick(AlexEntity alex, ServerPlayer player, boolean idle) {
        AlexRelationshipManager relationships = AlexRuntime.get(player.level().getServer()).relationships();
        // Scores of 60 or more, or having been attacked, end the search.
        if (relationships.getScore(player) > 59 || alex.reaction().wasAttacked()) {
            target = null;
            return false;
        }
        if (!eligible(target, alex, player)) {
            target = alex.level().getEntitiesOfClass(ItemEntity.class, alex.getBoundingBox().inflate(8.0),
                            item -> eligible(item, alex, player)).stream()
                    .min(Comparator.comparingDouble(alex::distanceToSqr))
                    .orElse(null);
        }
        if (target == null) {
            return false;
        }
        // Within 1.5 blocks (2.25 squared) and in sight, the whole stack is taken at once.
        if (alex.distanceToSqr(target) <= 2.25 && alex.getSensing().hasLineOfSight(target)) {
            alex.take(target, target.getItem().getCount());
            alex.setItemSlot(EquipmentSlot.MAINHAND, target.getItem().copy());
            alex.setDropChance(EquipmentSlot.MAINHAND, 0.0F);
            target.discard();
            target = null;
            alex.getNavigation().stop();
            // The score is lowered by 3 only on the first pickup of this instance.
            if (!rewarded) {
                rewarded = true;
                relationships.removeScore(player, 3);
            }
            return false;
        }
        if (!idle) {
            return false;
        }
        alex.alexMovement().clearBackpedal();
        // If navigation cannot start a path the target is dropped, so the next tick searches
        // again.
        if (!alex.getNavigation().moveTo(target, 0.7)) {
            target = null;
            return false;
        }
        alex.getLookControl().setLookAt(target);
        return true;
    }

    private boolean eligible(ItemEntity item, AlexEntity alex, ServerPlayer player) {
        return item != null && item.isAlive() && item.level() == alex.level() && item.getOwner() != null
                && item.getOwner().getUUID().equals(player.getUUID())
                && item.getItem().is(BlockItemTags.FLOWERS.item())
                && alex.distanceToSqr(item) <= 64.0;
    }
}
