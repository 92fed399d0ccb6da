/*
 * Runs an EXTREME-tier event that spawns ten Alex actors in a ring around the player and moves
 * them each tick by variant. PASSIVE walks in and ends at 300 ticks, or 600 after a late hit.
 * DELAYED_ATTACK starts attacking at 120 ticks, and CHAOS_ESCAPE scatters at 120 and flees at 320.
 * The group list is shared by spawning, the common hit callback, visibility checks, primary-actor
 * recovery and cleanup. During the ending, actors hidden from everyone for 10 straight ticks are
 * discarded. A finish with no player hit and all actors more than 3 blocks away removes 2
 * relationship score.
 */
package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;
import com.example.alex.AlexRuntime;
import com.example.alex.AlexVisibilityManager;
import com.example.alex.entity.AlexDamage;
import com.example.alex.entity.AlexEntity;
import com.example.alex.entity.AlexEscapeNavigation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public final class AlexSurroundEvent extends TimedAlexEvent {
    public enum Variant {
        PASSIVE("1"), DELAYED_ATTACK("2"), CHAOS_ESCAPE("3");
        private final String id;
        Variant(String id) { this.id = id; }
        public String id() { return id; }
    }

    /**
     * Null means onStarted picks a random variant.
     */
    private final Variant forcedVariant;
    private Variant variant;
    /**
     * Filled only when CHAOS_ESCAPE begins fleeing, with one escape navigator per live actor.
     */
    private final Map<AlexEntity, AlexEscapeNavigation> escapes = new HashMap<>();
    private final ArrayList<AlexEntity> group = new ArrayList<>();
    /**
     * The elapsed tick from which each actor may strike again. A missing entry means it can strike
     * now.
     */
    private final Map<AlexEntity, Integer> nextAttack = new HashMap<>();
    /**
     * Consecutive ticks each actor has been hidden from everyone during the ending. The count
     * resets to 0 whenever the actor is seen.
     */
    private final Map<AlexEntity, Integer> unseenTicks = new HashMap<>();
    /**
     * The player the group chases and strikes. It is set by a hit, or by DELAYED_ATTACK at 120
     * ticks, and null means the group only walks up.
     */
    private ServerPlayer attacker;
    private boolean playerAttacked;
    private boolean peacefulEscape;
    /**
     * Set by a PASSIVE hit at or after 300 ticks, which stretches the PASSIVE duration to 600.
     */
    private boolean latePassiveAttack;
    private boolean fleeing;
    /**
     * Elapsed tick when fleeing began. The 40-tick grace periods for hiding and discarding are
     * measured from it.
     */
    private int fleeStarted;

    @Override
    protected boolean usesAttackReactionVariants() {
        return false;
    }

    @Override
    protected List<AlexEntity> cleanupActors() { return List.copyOf(group); }

    @Override
    protected boolean recoversDuringDeparture() {
        return true;
    }

    public AlexSurroundEvent() { this(null); }
    public AlexSurroundEvent(Variant forcedVariant) {
        super("alex_surround", Set.of(AlexRelationshipTier.EXTREME), 600, 0.0, 0.0);
        this.forcedVariant = forcedVariant;
    }

    @Override
    protected void onStarted(ServerPlayer player) {
        // With no forced variant, each of the three is equally likely.
        variant = forcedVariant == null
                ? Variant.values()[player.level().getRandom().nextInt(Variant.values().length)]
                : forcedVariant;
    }

    @Override
    public String variantId() { return variant == null ? "" : variant.id(); }

    @Override
    protected boolean permitsVisibleSpawn() { return true; }

    @Override
    protected AlexEntity spawnActor(ServerPlayer player) {
        // A random starting angle, then ten points 36 degrees apart and 8 blocks out, each
        // searched within 1.5 blocks.
        double offset = player.level().getRandom().nextDouble() * Math.PI * 2.0;
        for (int i = 0; i < 10; i++) {
            double angle = offset + Math.PI * 2.0 * i / 10.0;
            Vec3 center = player.position().add(Math.cos(angle) * 8.0, 0.0, Math.sin(angle) * 8.0);
            AlexEntity actor = AlexSpawnFinder.spawn(player.level(), center, 0.0, 1.5);
            // One failed spawn discards every actor already placed, so the ring is never partial.
            if (actor == null) {
                group.forEach(Entity::discard);
                group.clear();
                return null;
            }
            actor.setPermitsVisibleSpawn(true);
            // Every later actor copies the first actor's skin.
            if (!group.isEmpty()) actor.setSkin(group.getFirst().skin());
            shareAttackScoresWith(actor);
            // One callback shared by the whole group. In PASSIVE, a hit is ignored unless
            // resumeScriptAfterAttack allows it. An accepted hit cancels the peaceful escape and
            // the unseen counts, and a hit at tick 300 or later marks the attack as late.
            actor.setEventAttack((hitActor, hitPlayer) -> {
                if (variant == Variant.PASSIVE) {
                    if (!resumeScriptAfterAttack()) return;
                    latePassiveAttack |= elapsedTicks() >= 300;
                    peacefulEscape = false;
                    unseenTicks.clear();
                }
                attacker = hitPlayer;
                playerAttacked = true;
                // Marks every member's reaction as attacked, not only the actor that was hit.
                group.forEach(member -> member.reaction().markAttacked());
            });
            group.add(actor);
        }
        // The first actor becomes the event's primary actor.
        return group.getFirst();
    }

    @Override
    protected boolean onActorRevealed(ServerPlayer player) {
        // Applies 60 ticks of darkness and blindness, then clears pending on all ten actors at
        // once.
        player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 60, 0, false, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 60, 0, false, false, true));
        group.forEach(actor -> actor.setSpawnPending(false));
        return true;
    }

    @Override
    protected boolean companionsHidden(ServerPlayer player, boolean includeOwner) {
        // True only when every other live actor is hidden. While fleeing, it also waits 40 ticks
        // after fleeing starts.
        boolean hidden = true;
        AlexVisibilityManager visibility = AlexRuntime.get(player.level().getServer()).visibility();
        for (AlexEntity actor : group) {
            if (actor != alex && !actor.isRemoved()) {
                hidden &= visibility.hiddenFromEveryone(player, actor, includeOwner);
            }
        }
        return hidden && (!fleeing || elapsedTicks() - fleeStarted >= 40);
    }

    @Override
    protected boolean recoverMissingActor(ServerPlayer player) {
        // Promotes the first live actor to primary, so the event continues while any member is
        // left.
        for (AlexEntity actor : group) {
            if (!actor.isRemoved() && actor.isAlive()) {
                alex = actor;
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean shouldStopForDistance(ServerPlayer player) {
        return false;
    }

    @Override
    protected boolean automaticallyExpires() {
        return false;
    }

    @Override
    protected void tickCompanions(ServerPlayer player, boolean ending) {
        // Fleeing actors keep following their escape paths even while ending. Otherwise, the
        // ending halts all movement.
        if (fleeing) {
            escapes.forEach((actor, escape) -> {
                if (!actor.isRemoved()) escape.tick();
            });
        } else if (ending) {
            group.forEach(actor -> {
                actor.getNavigation().stop();
                actor.setSprinting(false);
            });
        }
        // Unseen counting runs only during the ending, and not in the first 40 ticks of a flee.
        if (!ending || (fleeing && elapsedTicks() - fleeStarted < 40)) {
            return;
        }
        AlexVisibilityManager visibility = AlexRuntime.get(player.level().getServer()).visibility();
        for (AlexEntity actor : group) {
            if (actor.isRemoved()) continue;
            int unseen = visibility.hiddenFromEveryone(player, actor, includesOwnerInVisibility())
                    ? unseenTicks.getOrDefault(actor, 0) + 1 : 0;
            unseenTicks.put(actor, unseen);
            // After 10 consecutive hidden ticks, the actor is removed from the visibility tracker
            // and discarded.
            if (unseen >= 10) {
                visibility.forgetActor(actor.getUUID());
                actor.discard();
            }
        }
        // If the primary was discarded and no member remains to take its place, cleanup finishes
        // the event.
        if (alex.isRemoved() && !recoverMissingActor(player)) {
            completeCleanup(player);
        }
    }

    @Override
    protected void updateLook(ServerPlayer player) {
        if (!fleeing) super.updateLook(player);
    }

    @Override
    protected void tickActor(ServerPlayer player) {
        if (fleeing) return;
        // At tick 320, CHAOS_ESCAPE records whether the end was peaceful, finishes, and starts an
        // escape for each live actor.
        if (variant == Variant.CHAOS_ESCAPE && elapsedTicks() >= 320) {
            peacefulEscape = !playerAttacked && safelyAway(player);
            fleeing = true;
            fleeStarted = elapsedTicks();
            finishNaturally();
            for (AlexEntity actor : group) {
                if (!actor.isAlive() || actor.isRemoved()) continue;
                AlexEscapeNavigation escape = new AlexEscapeNavigation(actor);
                escapes.put(actor, escape);
                escape.start(player);
            }
            return;
        }
        // Example: PASSIVE with no late hit ends at tick 300. Every other case, including PASSIVE
        // hit at tick 350, runs to 600.
        int duration = variant == Variant.PASSIVE && !latePassiveAttack ? 300 : 600;
        if (elapsedTicks() >= duration) {
            peacefulEscape = !playerAttacked && safelyAway(player);
            group.forEach(actor -> {
                actor.getNavigation().stop();
                actor.setSprinting(false);
            });
            finishNaturally();
            return;
        }
        // DELAYED_ATTACK turns on the player at tick 120 even if nobody has hit the group.
        if (variant == Variant.DELAYED_ATTACK && elapsedTicks() >= 120 && attacker == null) {
            attacker = player;
        }
        // Scattering lasts until the player hits an actor. After that, the chase below takes over.
        if (variant == Variant.CHAOS_ESCAPE && elapsedTicks() >= 120 && !playerAttacked) {
            tickChaos(player);
            return;
        }
        // Without an attacker the group walks up to the player; once one is
        // set it sprints in and strikes.
        ServerPlayer target = attacker == null ? player : attacker;
        // Stops the event if the target is dead or in another level.
        if (!target.isAlive() || target.level() != player.level()) {
            requestStop();
            return;
        }
        for (AlexEntity actor : group) {
            if (actor.isRemoved() || !actor.isAlive()) continue;
            actor.setSprinting(attacker != null);
            actor.getLookControl().setLookAt(target, 30f, 30f);
            // A squared distance of 1.0 means walking actors stop within one block of the target.
            if (attacker == null && actor.distanceToSqr(target) <= 1.0) {
                actor.getNavigation().stop();
            } else if (elapsedTicks() % 5 == 0 || actor.getNavigation().isDone()) {
                actor.getNavigation().moveTo(target, attacker == null ? 0.55 : 1.7);
            }
            if (attacker == null || elapsedTicks() < nextAttack.getOrDefault(actor, 0)
                    || !actor.isWithinMeleeAttackRange(target) || !actor.hasLineOfSight(target)) {
                continue;
            }
            AlexDamage.groupStrike(actor, target);
            // Each actor waits 20 ticks between strikes. A killed target stops the whole event.
            nextAttack.put(actor, elapsedTicks() + 20);
            if (!target.isAlive()) {
                requestStop();
                break;
            }
        }
    }

    private boolean safelyAway(ServerPlayer player) {
        // True when every remaining actor is more than 3 blocks away (squared distance 9).
        return group.stream().filter(actor -> !actor.isRemoved())
                .allMatch(actor -> actor.distanceToSqr(player) > 9.0);
    }

    private void tickChaos(ServerPlayer player) {
        for (AlexEntity actor : group) {
            if (actor.isRemoved() || !actor.isAlive()) continue;
            actor.setSprinting(true);
            // Picks a new destination every 10 ticks or when idle. It tries up to four random
            // points 5 blocks away, in loaded chunks and with a fully reachable path.
            if (elapsedTicks() % 10 != 0 && !actor.getNavigation().isDone()) continue;
            for (int attempt = 0; attempt < 4; attempt++) {
                double angle = player.level().getRandom().nextDouble() * Math.PI * 2.0;
                BlockPos destination = BlockPos.containing(actor.position()
                        .add(Math.cos(angle) * 5.0, 0.0, Math.sin(angle) * 5.0));
                if (!player.level().getChunkSource().hasChunk(destination.getX() >> 4, destination.getZ() >> 4)) continue;
                Path path = actor.getNavigation().createPath(destination, 0);
                if (path != null && path.canReach()) {
                    actor.getNavigation().moveTo(path, 1.8);
                    actor.getLookControl().setLookAt(Vec3.atBottomCenterOf(destination));
                    break;
                }
            }
        }
    }

    @Override
    protected void onNaturalCompletion(ServerPlayer player) {
        if (peacefulEscape) {
            AlexRuntime.get(player.level().getServer()).relationships().removeScore(player, 2);
        }
    }

    @Override
    protected void onStopped() {
        // Clears each callback before discarding, so a removed actor cannot run the hit logic
        // again.
        for (AlexEntity actor : group) {
            actor.setEventAttack(null);
            actor.discard();
        }
        group.clear();
        nextAttack.clear();
        escapes.clear();
        unseenTicks.clear();
    }
}
