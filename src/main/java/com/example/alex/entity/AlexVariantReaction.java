/*
 * Runs one non-relentless reaction per Alex, advanced once per tick by tick() after hit() records
 * it. A relentless hit goes to the controller's legacy attack, and FLEE starts an escape at once.
 * The other variants store the variant, target and strike count; a non-null variant marks the
 * reaction as active. Each variant ends in finish(), which hands over to a calm escape. If the
 * target becomes unavailable, the reaction is cancelled and a normal escape begins instead.
 */
package com.example.alex.entity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Runs the selected non-relentless reaction variant until its work is done; then the controller's
 * escape takes over. RELENTLESS goes straight to the controller's legacy chase.
 */
public final class AlexVariantReaction {
    private static final int STARE_TICKS = 60;
    private static final int HIDDEN_TICKS = 40;
    private static final int FOLLOW_TICKS = 100;
    private static final int STRIKE_INTERVAL = 20;

    private final AlexEntity alex;
    private final AlexReactionController controller;
    private ServerPlayer target;
    private AttackReactionVariant variant;
    private int ticks;
    private int strikesLeft;
    private int cooldown;

    public AlexVariantReaction(AlexEntity alex, AlexReactionController controller) {
        this.alex = alex;
        this.controller = controller;
    }

    public void hit(ServerPlayer player, AttackReactionVariant variant, int conflictScore) {
        if (variant.relentless()) {
            controller.legacyAttack(player);
            return;
        }
        // Later hits neither restart a running reaction nor turn an escape around.
        if (active() || controller.isEscaping()) {
            return;
        }
        controller.clearLegacyMovement();
        if (variant == AttackReactionVariant.FLEE) {
            controller.beginEscape(player);
            return;
        }
        this.variant = variant;
        target = player;
        ticks = 0;
        cooldown = 0;
        // A score of 60 or more earns two replies; for example 75 gives two and 59 gives one.
        strikesLeft = conflictScore >= 60 ? 2 : 1;
        if (variant == AttackReactionVariant.VANISH) {
            alex.setReactionHidden(true);
        }
    }

    public void tick() {
        if (!active()) {
            return;
        }
        ServerPlayer player = target;
        // cancel() runs first, so the variant is cleared and a hidden vanish is made visible
        // before the escape takes over.
        if (!AlexReactionController.available(player, alex)) {
            cancel();
            controller.beginEscape(player);
            return;
        }
        // Counting starts at 1 on the first tick after the hit, so a stare ends on tick 60 and a
        // vanish on tick 40.
        ticks++;
        switch (variant) {
            case SILENT_STARE -> {
                alex.getNavigation().stop();
                alex.getLookControl().setLookAt(player, 30.0F, 30.0F);
                if (ticks >= STARE_TICKS) {
                    finish(player);
                }
            }
            case STRIKE_BACK -> strikeBack(player);
            case VANISH -> {
                if (ticks >= HIDDEN_TICKS) {
                    reappearBehind(player);
                    finish(player);
                }
            }
            // Any variant without its own case finishes on its first tick.
            default -> finish(player);
        }
    }

    private void strikeBack(ServerPlayer player) {
        // A reply sets the cooldown to 20 and it counts down before the check, so the next reply
        // can land 20 ticks later at the earliest.
        if (cooldown > 0) {
            cooldown--;
        }
        controller.followTarget(player);
        if (cooldown == 0 && alex.isWithinMeleeAttackRange(player) && alex.getSensing().hasLineOfSight(player)) {
            controller.reply(player);
            // The 100-tick give-up window restarts from each reply.
            ticks = 0;
            cooldown = STRIKE_INTERVAL;
            if (--strikesLeft <= 0 || !player.isAlive()) {
                finish(player);
            }
        } else if (ticks >= FOLLOW_TICKS) {
            // Out of reach for too long: give up the reply.
            finish(player);
        }
    }

    private void reappearBehind(ServerPlayer player) {
        Vec3 from = alex.position();
        // The spot is 2 blocks back along the player's horizontal look direction, at the player's
        // height.
        Vec3 behind = player.position().subtract(player.getLookAngle().multiply(1, 0, 1).normalize().scale(2.0));
        // A wall behind the player leaves her where she vanished.
        Vec3 to = alex.level().noCollision(alex, alex.getBoundingBox().move(behind.x - from.x, behind.y - from.y, behind.z - from.z)) ? behind : from;
        // This yaw makes her face the player from wherever she lands, using the same formula as
        // the backpedal facing.
        float yaw = (float) (Math.atan2(player.getZ() - to.z, player.getX() - to.x) * 180.0 / Math.PI) - 90.0F;
        AlexTeleportEffects.at(alex, from);
        alex.snapTo(to.x, to.y, to.z, yaw, 0.0F);
        AlexTeleportEffects.at(alex, to);
        alex.setReactionHidden(false);
    }

    private void finish(ServerPlayer player) {
        // Clearing the state first makes active() false before the controller's escape begins.
        variant = null;
        target = null;
        controller.beginCalmEscape(player);
    }

    public boolean active() {
        return variant != null;
    }

    public ServerPlayer target() {
        return target;
    }

    public void cancel() {
        // A cancelled vanish must not leave her invisible with AI off.
        if (variant == AttackReactionVariant.VANISH && alex.isReactionHidden()) {
            alex.setReactionHidden(false);
        }
        variant = null;
        target = null;
    }
}
