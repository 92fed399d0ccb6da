/*
 * Drives how the entity reacts to being hit by players. With an attack reaction context set, a hit
 * picks a variant once from the player's relationship score and hands off to the variant reaction.
 * Without a context, a legacy path queues attackers, chases the first one, strikes once in melee
 * range and then flees. Tick must run each server tick and gives priority to variants, then
 * escape, then chasing the current attacker. The resolvingStrike flag makes hits that arrive
 * during the entity's own strike be recorded only.
 */
package com.example.alex.entity;

import com.example.alex.AlexRuntime;

import java.util.ArrayDeque;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Pose;

public final class AlexReactionController {
    private final AlexEntity alex;
    private final AlexEscapeNavigation escape;
    private final AlexChaseNavigation chase;
    private ServerPlayer attacker;
    /**
     * Players who hit while another is being chased; the first one becomes the attacker once the
     * current one is cleared.
     */
    private final ArrayDeque<ServerPlayer> pendingHits = new ArrayDeque<>();
    private boolean attacked;
    private boolean resolvingStrike;
    private boolean escaping;
    private int chaseTicks;
    /**
     * When set, the chase never times out and the entity strikes every 20 ticks instead of fleeing
     * after one hit.
     */
    private boolean relentless;
    private int attackCooldown;
    private AlexAttackReaction context;
    private final AlexVariantReaction variants;

    public AlexReactionController(AlexEntity alex) {
        this.alex = alex;
        this.escape = new AlexEscapeNavigation(alex);
        this.chase = new AlexChaseNavigation(alex);
        this.variants = new AlexVariantReaction(alex, this);
    }

    public boolean wasAttacked() {
        return attacked;
    }

    public boolean isEscaping() {
        return escaping;
    }

    /**
     * True while variants, escape or chase are steering the entity.
     */
    public boolean controlsMovement() {
        return variants.active() || escaping || attacker != null;
    }

    public void setAttackReaction(AlexAttackReaction context) {
        this.context = context;
    }

    public AlexAttackReaction attackReaction() {
        return context;
    }

    public AttackReactionVariant selectedVariant() {
        return context == null ? null : context.selected();
    }

    public ServerPlayer reactionTarget() {
        return variants.active() ? variants.target() : attacker;
    }

    public void targetUnavailable(ServerPlayer target) {
        var current = reactionTarget();
        if (context == null || current == null || !current.getUUID().equals(target.getUUID())) {
            return;
        }
        cancelMovement();
        beginEscape(target);
    }

    public boolean isChasing() {
        return attacker != null && !variants.active();
    }

    public boolean isRelentless() {
        return relentless;
    }

    public void setRelentless(boolean relentless) {
        // A relentless selected variant keeps the flag on even when false is passed.
        this.relentless = relentless || selectedVariant() != null && selectedVariant().relentless();
    }

    public void markAttacked() {
        attacked = true;
    }

    public void cancelMovement() {
        variants.cancel();
        clearLegacyMovement();
    }

    void clearLegacyMovement() {
        chase.reset();
        escaping = false;
        attacker = null;
        pendingHits.clear();
        alex.setSprinting(false);
        alex.getNavigation().stop();
    }

    public void attackedBy(ServerPlayer player) {
        if (context == null) {
            legacyAttack(player);
            return;
        }
        attacked = true;
        if (resolvingStrike) {
            return;
        }
        if (context.selected() == null) {
            var relationships = AlexRuntime.get(player.level().getServer()).relationships();
            int score = relationships.getScore(player);
            if (relentless) {
                // Relentless mode treats the score as at least 80 for the preview, and the chosen
                // variant then stays fixed for later hits.
                score = Math.max(score, 80);
            }
            context.accept(context.preview(score, alex.getRandom()), score);
        }
        relentless = context.selected().relentless();
        variants.hit(player, context.selected(), context.conflictScore());
    }

    void legacyAttack(ServerPlayer player) {
        attacked = true;
        if (resolvingStrike) {
            return;
        }
        // During a relentless chase, each new hitter is queued once and the current chase goes on.
        if (relentless && attacker != null) {
            if (player != attacker && !pendingHits.contains(player)) {
                pendingHits.add(player);
            }
            tick();
            return;
        }
        pendingHits.add(player);
        if (attacker != null) {
            return;
        }
        prepareAttacker();
        tick();
    }

    private void prepareAttacker() {
        escaping = false;
        alex.stopRiding();
        alex.closeChest();
        alex.stopUsingItem();
        alex.setShiftKeyDown(false);
        alex.setPose(Pose.STANDING);
        alex.setSprinting(relentless);
        attacker = pendingHits.removeFirst();
        chaseTicks = 0;
        chase.reset();
        attackCooldown = 0;
        alex.alexMovement().clearBackpedal();
        alex.getNavigation().stop();
    }

    public void beginEscape(ServerPlayer player) {
        if (prepareEscape(player)) {
            escape.start(player);
        }
    }

    public void beginEscape(ServerPlayer player, double speed) {
        if (prepareEscape(player)) {
            escape.start(player, speed, true);
        }
    }

    void beginCalmEscape(ServerPlayer player) {
        if (prepareEscape(player)) {
            escape.start(player, 0.5, false);
        }
    }

    public static boolean available(ServerPlayer player, AlexEntity alex) {
        // A player counts as available when alive, not spectating, in the same level and, if
        // connected, still the player registered under that UUID.
        return player != null && player.isAlive() && !player.isSpectator()
                && player.level() == alex.level()
                && (player.connection == null
                || player.level().getServer().getPlayerList().getPlayer(player.getUUID()) == player);
    }

    void reply(ServerPlayer player) {
        resolvingStrike = true;
        try {
            AlexDamage.strike(alex, player, false);
        } finally {
            resolvingStrike = false;
        }
    }

    private boolean prepareEscape(ServerPlayer player) {
        // A relentless chase of a live attacker in the same level is not broken off by escape
        // requests, and an escape already under way is not restarted.
        if (relentless && attacker != null && attacker.isAlive() && attacker.level() == alex.level()) {
            return false;
        }
        if (escaping) {
            return false;
        }
        escaping = true;
        attacker = null;
        return true;
    }

    public void tick() {
        if (!alex.isAlive() || alex.isRemoved()) {
            cancelMovement();
            return;
        }
        if (variants.active()) {
            variants.tick();
            return;
        }
        if (attacker == null && !pendingHits.isEmpty()) {
            prepareAttacker();
        }
        if (escaping) {
            escape.tick();
            return;
        }
        if (attacker == null) {
            return;
        }
        var player = attacker;
        if (!available(player, alex)) {
            attacker = null;
            pendingHits.clear();
            beginEscape(player);
            return;
        }
        if (attackCooldown > 0) {
            attackCooldown--;
        }
        boolean attackable = alex.isWithinMeleeAttackRange(player) && alex.getSensing().hasLineOfSight(player);
        // Each tick out of melee reach or sight adds to a count that is not reset on coming back
        // in reach; at 60 a non-relentless entity flees.
        if (!attackable && ++chaseTicks >= 60 && !relentless) {
            beginEscape(player);
            return;
        }
        followTarget(player);
        if (attackable && attackCooldown == 0) {
            resolvingStrike = true;
            try {
                AlexDamage.strike(alex, player, false);
            } finally {
                resolvingStrike = false;
                // Runs even if the strike throws: against a live player, a relentless entity waits
                // 20 ticks before striking again, and otherwise it flees.
                if (relentless && player.isAlive()) {
                    attackCooldown = 20;
                } else {
                    beginEscape(player);
                }
            }
        }
    }

    void followTarget(ServerPlayer player) {
        alex.getLookControl().setLookAt(player, 30.0F, 30.0F);
        chase.tick(player);
    }
}
