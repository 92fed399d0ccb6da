/*
 * Runs one scripted, time-limited appearance of an Alex actor for a single player, driven by start
 * and then one tick call per server tick. start spawns the actor, gives it the event's shared
 * attack score, attack reaction and low-health escape, and holds it as spawn-pending; tick reveals
 * it only once no one can see it, then advances the script clock and runs the weapon, flesh and
 * flower interactions and the subclass's tickActor. The event then enters an ending phase through
 * expiry, a sustained escape, finishNaturally or requestStop. The actor is removed once it has
 * stayed hidden for 10 ticks, or after a 300-tick forced cleanup. Subclasses shape each phase
 * through the protected hooks, and stop is the single point that discards the actor.
 */
package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;
import com.example.alex.AlexRuntime;
import com.example.alex.entity.AlexAttackReaction;
import com.example.alex.entity.AlexAttackScore;
import com.example.alex.entity.AlexEndermanTeleport;
import com.example.alex.entity.AlexEntity;
import com.example.alex.entity.AlexEscapeNavigation;
import com.example.alex.entity.AlexFleshInteraction;
import com.example.alex.entity.AlexFlowerInteraction;
import com.example.alex.entity.AlexLowHealthEscape;
import com.example.alex.entity.AlexWeaponApproach;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The boolean flags select the branch tick takes, and each counter times one phase and is reset to
 * zero whenever that phase is interrupted.
 */
public abstract class TimedAlexEvent implements AlexEvent {
    private final String id;
    private final Set<AlexRelationshipTier> tiers;
    private final int duration;
    private final double minDistance;
    private final double maxDistance;
    protected AlexEntity alex;
    /**
     * Counts only ticks after the reveal, because the pending branch returns before the increment,
     * and it is compared against duration for expiry.
     */
    private int elapsed;
    private boolean finished;
    private boolean revealed;
    /**
     * Set by requestStop, finishNaturally, expiry or a sustained escape, and cleared only by
     * resumeScriptAfterAttack.
     */
    private boolean ending;
    /**
     * Decides whether onNaturalCompletion runs at cleanup, and it is forced false by any attack,
     * cancellation or stop request.
     */
    private boolean naturalCompletion;
    /**
     * Only ever set to true, by detach or by losing the owner in tick, and it disables weapons,
     * gifts and script resumption.
     */
    private boolean detached;
    private boolean cancelled;
    private int hiddenTicks;
    private int escapeTicks;
    private int spawnWait;
    private int cleanupTicks;
    private boolean departing;
    /**
     * Computed once in start from the relationship score and reapplied to the reaction on every
     * spawn-pending tick.
     */
    private boolean relentlessRetaliation;
    private AlexEscapeNavigation departure;
    private AlexEscapeNavigation cleanupDeparture;
    private final AlexWeaponApproach weapons = new AlexWeaponApproach();
    private final AlexFlowerInteraction flowers = new AlexFlowerInteraction();
    private final AlexFleshInteraction flesh = new AlexFleshInteraction();
    private final AlexAttackScore attackScore = new AlexAttackScore();
    private final AlexAttackReaction attackReaction = new AlexAttackReaction();
    /**
     * Fixed at construction and never null; it is handed to the actor only while
     * usesLowHealthEscape holds.
     */
    private final AlexLowHealthEscape lowHealthEscape;

    protected boolean usesAttackReactionVariants() {
        return true;
    }

    /**
     * Whether this event installs its low-health escape on the actor. Defaults to
     * {@link #usesAttackReactionVariants()}.
     */
    protected boolean usesLowHealthEscape() {
        return usesAttackReactionVariants();
    }

    /**
     * Can also be applied to companion actors so they feed the same score; spawnActor and start
     * both call it, which installs the same objects twice. When the escape is disabled, a null
     * pair clears any escape the actor already had.
     */
    protected final void shareAttackScoresWith(AlexEntity actor) {
        actor.setAttackScore(attackScore);
        actor.setEventManaged(true);
        if (usesAttackReactionVariants()) {
            actor.reaction().setAttackReaction(attackReaction);
        }
        actor.setLowHealthEscape(
                usesLowHealthEscape() ? lowHealthEscape : null,
                usesLowHealthEscape() ? this::emergencyEscape : null);
    }

    private void emergencyEscape(AlexEntity actor) {
        // Ignores late calls after the event has finished, calls from actors other than the
        // current one and calls for dead actors.
        if (finished || actor != alex || !actor.isAlive()) {
            return;
        }

        /* Cancel the script, teleport the actor away and end the event. */
        requestStop();
        AlexEndermanTeleport.disappear(actor);
        stop();
    }

    @Override
    public String attackReactionName() {
        // Reports "NONE" when there is no actor or no reaction variant has been selected yet.
        return alex == null || alex.reaction().selectedVariant() == null
                ? "NONE"
                : alex.reaction().selectedVariant().name();
    }

    @Override
    public String survivalDebugInfo() {
        if (alex == null) {
            return "Alex HP: NONE";
        }

        return "Alex HP: " + alex.getHealth()
                + " / " + alex.getMaxHealth()
                + " | Low HP Escape: " + (alex.lowHealthEscape() == null
                ? "DISABLED"
                : alex.lowHealthEscape().eligible(alex) ? "eligible" : "inactive");
    }

    @Override
    public void onPlayerUnavailable(ServerPlayer player) {
        if (alex != null) {
            alex.reaction().targetUnavailable(player);
        }
    }

    protected final void tickWeaponApproach(AlexEntity actor, ServerPlayer player) {
        weapons.tick(actor, player);
    }

    protected TimedAlexEvent(
            String id,
            Set<AlexRelationshipTier> tiers,
            int duration,
            double min,
            double max
    ) {
        this(id, tiers, duration, min, max, new AlexLowHealthEscape());
    }

    protected TimedAlexEvent(
            String id,
            Set<AlexRelationshipTier> tiers,
            int duration,
            double min,
            double max,
            AlexLowHealthEscape lowHealthEscape
    ) {
        this.id = id;
        // Set.copyOf keeps an unmodifiable copy, so later changes to the caller's set do not
        // affect the tiers, and null elements are rejected.
        this.tiers = Set.copyOf(tiers);
        this.duration = duration;
        minDistance = min;
        maxDistance = max;
        this.lowHealthEscape = Objects.requireNonNull(lowHealthEscape);
    }

    @Override
    public final String id() {
        return id;
    }

    @Override
    public final Set<AlexRelationshipTier> tiers() {
        return tiers;
    }

    @Override
    public final int elapsedTicks() {
        return elapsed;
    }

    @Override
    public final boolean isFinished() {
        return finished;
    }

    /**
     * Success means the actor was revealed at least once, whatever happened afterwards.
     */
    @Override
    public boolean wasSuccessful() {
        return revealed;
    }

    @Override
    public final boolean wasCancelled() {
        return cancelled;
    }

    @Override
    public boolean canStart(ServerPlayer player) {
        return player.isAlive() && !player.isSpectator();
    }

    protected Vec3 spawnCenter(ServerPlayer player) {
        return player.position();
    }

    /**
     * Returns null when no spawn position is found, and start then reports that the event could
     * not begin.
     */
    protected AlexEntity spawnActor(ServerPlayer player) {
        AlexEntity actor = AlexSpawnFinder.spawn(
                player.level(),
                spawnCenter(player),
                minDistance,
                maxDistance
        );
        if (actor != null) {
            shareAttackScoresWith(actor);
        }
        return actor;
    }

    protected void onStarted(ServerPlayer player) {
    }

    protected boolean canRevealActor(ServerPlayer player) {
        return true;
    }

    /**
     * Returning false ends the event at once through stop instead of completing the reveal.
     */
    protected boolean onActorRevealed(ServerPlayer player) {
        return true;
    }

    protected boolean allowFlowerApproach() {
        return true;
    }

    protected void onStopped() {
    }

    /**
     * Dereferences alex, so it must only be called while an actor is held, as tick ensures.
     */
    protected AABB visibilityBounds() {
        return alex.getBoundingBox();
    }

    /**
     * With the default of 100, a spawn still pending on its 101st pending tick stops the event;
     * zero or a negative value disables the timeout.
     */
    protected int spawnWaitTimeout() {
        return 100;
    }

    protected boolean walksAwayWhenExpired() {
        return false;
    }

    public final boolean isDeparting() {
        return departing;
    }

    protected boolean survivesOwnerDeath() {
        return false;
    }

    protected boolean automaticallyExpires() {
        return true;
    }

    protected boolean reactionInterruptsBehavior() {
        return true;
    }

    protected boolean escapeEndsEvent() {
        return true;
    }

    protected boolean peacefulScriptFinished() {
        return false;
    }

    /**
     * Returning true keeps the event alive for this tick despite a missing or dead actor; false
     * cancels and stops it.
     */
    protected boolean recoverMissingActor(ServerPlayer player) {
        return false;
    }

    protected boolean recoversDuringDeparture() {
        return false;
    }

    protected boolean permitsVisibleSpawn() {
        return false;
    }

    protected boolean playsStartSound() {
        return true;
    }

    protected void tickCompanions(ServerPlayer player, boolean ending) {
    }

    /**
     * The default of true means only the main actor's visibility gates the final cleanup.
     */
    protected boolean companionsHidden(ServerPlayer player, boolean includeOwner) {
        return true;
    }

    protected List<AlexEntity> cleanupActors() {
        return alex == null ? List.of() : List.of(alex);
    }

    protected boolean finalCleanupStarted() {
        // A sustained escape only counts as cleanup once escapeEndsEvent agrees, matching the
        // branch in tick that sets ending.
        return ending || (alex != null && alex.reaction().isEscaping() && escapeEndsEvent());
    }

    public final int cleanupTicks() {
        return cleanupTicks;
    }

    protected final boolean includesOwnerInVisibility() {
        return !detached;
    }

    protected void onForcedCleanup() {
        // Actors already removed are skipped, and each remaining one has its movement cancelled
        // and teleports away before being discarded.
        for (AlexEntity actor : cleanupActors()) {
            if (actor.isRemoved()) {
                continue;
            }

            actor.reaction().cancelMovement();
            AlexEndermanTeleport.disappear(actor);
            actor.discard();
        }
    }

    protected boolean immediatelyEnds(ServerPlayer player) {
        return false;
    }

    @Override
    public void onRespawn(ServerPlayer player) {
        requestStop();
    }

    /**
     * Hands the actor out without discarding it: the event is marked finished directly rather than
     * through stop, and the actor's low-health escape is cleared first.
     */
    final AlexEntity releaseActor() {
        AlexEntity actor = alex;
        if (actor != null) {
            actor.setLowHealthEscape(null, null);
        }
        alex = null;
        finished = true;
        return actor;
    }

    /**
     * The adopted actor gets no low-health escape from this event.
     */
    final void adoptActor(AlexEntity actor) {
        actor.setLowHealthEscape(null, null);
        alex = actor;
    }

    @Override
    public final boolean start(ServerPlayer player) {
        if (!canStart(player)) {
            return false;
        }
        alex = spawnActor(player);
        if (alex == null) {
            return false;
        }
        shareAttackScoresWith(alex);
        // A relationship score of 80 or more makes retaliation relentless; for example, 79 leaves
        // it off and 80 turns it on.
        relentlessRetaliation = AlexRuntime.get(player.level().getServer()).relationships().getScore(player) >= 80;
        alex.reaction().setRelentless(relentlessRetaliation);
        alex.setSpawnPending(true);
        alex.getLookControl().setLookAt(player, 30.0F, 30.0F);
        onStarted(player);
        return true;
    }

    @Override
    public final void tick(ServerPlayer player) {
        if (finished) {
            return;
        }
        // Checked before any actor state, so a subclass can end the event even when no actor is
        // present.
        if (immediatelyEnds(player)) {
            stop();
            return;
        }
        /* Tick the hidden reaction manually while the actor's chunk is not entity-ticking. */
        if (alex != null
                && alex.isAlive()
                && !alex.isRemoved()
                && alex.isReactionHidden()
                && !((ServerLevel) alex.level()).isPositionEntityTicking(alex.blockPosition())) {
            alex.reaction().tick();
        }
        if (alex == null || alex.isRemoved() || !alex.isAlive()) {
            /* The actor is gone: let the event try to recover it, otherwise cancel. */
            if ((ending && !recoversDuringDeparture()) || !recoverMissingActor(player)) {
                cancelled = true;
                stop();
            }
            return;
        }
        // These conditions only request a stop, and once cancelled is set they are not
        // re-evaluated.
        if (!cancelled && (!alex.isAlive()
                || (!player.isAlive() && !survivesOwnerDeath())
                || player.isSpectator()
                || alex.level() != player.level()
                || shouldStopForDistance(player))) {
            requestStop();
        }
        /* Owner death, spectating or a dimension change detach the event from its owner. */
        if ((!player.isAlive() && !survivesOwnerDeath())
                || player.isSpectator()
                || alex.level() != player.level()) {
            detached = true;
        }

        if (alex.isSpawnPending()) {
            alex.reaction().setRelentless(relentlessRetaliation);
            // Any ending request, or running past the timeout, stops the event while the actor is
            // still pending, so it never appears.
            if (ending || (spawnWaitTimeout() > 0 && ++spawnWait > spawnWaitTimeout())) {
                stop();
                return;
            }
            // Unless visible spawns are allowed, the reveal waits until the actor is hidden from
            // every player, owner included.
            if (!permitsVisibleSpawn() && !AlexRuntime.get(player.level().getServer()).visibility()
                    .hiddenFromEveryone(player, alex, true, visibilityBounds())) {
                return;
            }
            if (!canRevealActor(player)) {
                return;
            }
            if (!onActorRevealed(player)) {
                stop();
                return;
            }
            alex.setSpawnPending(false);
            // The start sound is played only on the first reveal.
            if (!revealed && playsStartSound()) {
                AlexEventSounds.playStart(player);
            }
            revealed = true;
        }

        elapsed++;
        // A detached actor whose reaction is not steering walks away from the nearest player in
        // its own level, or from the owner if that level is empty and the owner is there. If no
        // one qualifies, cleanupDeparture stays null and the search is retried next tick.
        if (detached && !alex.reaction().controlsMovement()) {
            if (cleanupDeparture == null) {
                AlexEntity actor = alex;
                ServerLevel level = (ServerLevel) actor.level();
                ServerPlayer threat = level.players().stream()
                        .min(Comparator.comparingDouble(actor::distanceToSqr))
                        .orElse(player.level() == actor.level() ? player : null);
                if (threat != null) {
                    cleanupDeparture = new AlexEscapeNavigation(actor);
                    cleanupDeparture.start(threat, 0.5D, false);
                }
            } else {
                cleanupDeparture.tick();
            }
        }
        // Companions may end the event or drop the actor here, hence the check right after.
        tickCompanions(player, ending);
        if (finished || alex == null) {
            return;
        }

        if (!detached) {
            weapons.tick(alex, player);
        }
        if (alex.reaction().wasAttacked()) {
            /* Being attacked rules out a natural completion. */
            naturalCompletion = false;
        }
        // Gifts need an attached owner, an event that is either still running or completing
        // naturally, and a reaction that is not steering.
        boolean giftsAllowed = !detached
                && (!ending || naturalCompletion)
                && !alex.reaction().controlsMovement();
        boolean fleshMovement = flesh.tick(alex, player, allowFlowerApproach(), giftsAllowed);
        if (fleshMovement) {
            /* Flesh interaction pauses the script clock. */
            elapsed--;
        }
        boolean giftMovement = fleshMovement
                || (giftsAllowed && flowers.tick(alex, player, allowFlowerApproach()));
        // The walk-away only advances while no gift movement or reaction steering competes with
        // it.
        if (departing && naturalCompletion && !alex.reaction().controlsMovement() && !giftMovement) {
            departure.tick();
        }
        // The script and look run before ending, or during a natural ending that is not walking
        // away, and never while a gift interaction moves the actor.
        if ((!ending || (naturalCompletion && !departing))
                && !giftMovement
                && (!reactionInterruptsBehavior() || !alex.reaction().controlsMovement())) {
            updateLook(player);
            tickActor(player);
        }
        if (finished || alex == null) {
            return;
        }

        // An escape must last 40 consecutive ticks; one tick without escaping resets escapeTicks
        // to 0.
        if (alex.reaction().isEscaping() && escapeEndsEvent()) {
            escapeTicks++;
            if (escapeTicks >= 40) {
                /* A sustained escape ends the event; it only counts as natural if the script says so. */
                naturalCompletion = !cancelled && peacefulScriptFinished() && !alex.reaction().wasAttacked();
                ending = true;
            }
        } else {
            escapeTicks = 0;
            // Expiry waits for the reaction to release movement, so an expired script with an
            // active reaction keeps running until the reaction ends.
            if (!ending
                    && automaticallyExpires()
                    && !alex.reaction().controlsMovement()
                    && elapsed >= duration) {
                ending = true;
                naturalCompletion = !alex.reaction().wasAttacked();
                if (naturalCompletion && walksAwayWhenExpired()) {
                    departing = true;
                    departure = new AlexEscapeNavigation(alex);
                    departure.start(player, 0.5D, false);
                } else {
                    holdPosition();
                }
            }
        }
        // Cleanup needs 10 consecutive hidden ticks, for example ticks 1 to 9 hidden, tick 10
        // visible, which restarts the count, while a sustained escape may count even when the
        // reaction steers.
        if (ending && (!alex.reaction().controlsMovement() || escapeTicks >= 40)) {
            boolean hidden = AlexRuntime.get(alex.level().getServer()).visibility()
                    .hiddenFromEveryone(player, alex, !detached, visibilityBounds());
            hidden &= companionsHidden(player, !detached);
            hiddenTicks = hidden ? hiddenTicks + 1 : 0;
            if (hiddenTicks >= 10) {
                completeCleanup(player);
            }
        } else {
            hiddenTicks = 0;
        }

        if (finished) {
            return;
        }
        // Avengers, phantoms and reactions that steer without escaping all hold back the
        // forced-cleanup timer.
        boolean activeReaction = cleanupActors().stream()
                .filter(actor -> !actor.isRemoved())
                .anyMatch(actor -> actor.isAvenger()
                        || actor.isPhantom()
                        || (actor.reaction().controlsMovement() && !actor.reaction().isEscaping()));
        if (finalCleanupStarted() && !activeReaction) {
            // After 300 ticks of stalled cleanup, every cleanup actor is forced away and the event
            // completes.
            if (++cleanupTicks >= 300) {
                onForcedCleanup();
                completeCleanup(player);
            }
        } else {
            cleanupTicks = 0;
        }
    }

    protected void updateLook(ServerPlayer player) {
        alex.getLookControl().setLookAt(player, 30.0F, 30.0F);
    }

    protected void onNaturalCompletion(ServerPlayer player) {
    }

    protected final void completeCleanup(ServerPlayer player) {
        // Guards against running the completion hook twice once stop has already run.
        if (finished) {
            return;
        }
        if (naturalCompletion && !cancelled) {
            onNaturalCompletion(player);
        }
        stop();
    }

    protected final boolean resumeScriptAfterAttack() {
        // Only a live, attached, uncancelled event can resume, and it clears every ending flag and
        // phase timer so the script continues as before.
        if (finished || cancelled || detached || alex == null || !alex.isAlive() || alex.isRemoved()) {
            return false;
        }
        ending = false;
        naturalCompletion = false;
        departing = false;
        hiddenTicks = 0;
        escapeTicks = 0;
        cleanupTicks = 0;
        return true;
    }

    protected final void finishNaturally() {
        ending = true;
        // Requires a held actor, and an earlier attack or cancellation makes this ending count as
        // non-natural.
        naturalCompletion = !cancelled && !alex.reaction().wasAttacked();
        holdPosition();
    }

    protected boolean shouldStopForDistance(ServerPlayer player) {
        // An attacked actor that is still reacting is never stopped for distance, so a chase can
        // take it far from the owner.
        if (alex.reaction().wasAttacked() && alex.reaction().controlsMovement()) {
            return false;
        }
        // Compares squared distances, so the limit is 80 blocks, which is 6400 squared.
        return alex.distanceToSqr(player) > 80.0D * 80.0D;
    }

    protected void tickActor(ServerPlayer player) {
    }

    @Override
    public final void requestStop() {
        cancelled = true;
        departing = false;
        ending = true;
        naturalCompletion = false;
        if (alex != null) {
            alex.closeChest();
        }
        if (alex != null) {
            flesh.cancel(alex);
        }
        if (alex != null && alex.reaction().selectedVariant() != null) {
            alex.reaction().cancelMovement();
        }
        // The actor is held in place only when its reaction is not already steering.
        if (alex != null && !alex.reaction().controlsMovement()) {
            holdPosition();
        }
    }

    @Override
    public final void detach() {
        detached = true;
        requestStop();
    }

    private void holdPosition() {
        alex.alexMovement().clearBackpedal();
        alex.getNavigation().stop();
    }

    @Override
    public final void stop() {
        // finished is set before the hook so that reentrant calls become no-ops, and the finally
        // block discards the actor even if onStopped throws.
        finished = true;
        try {
            onStopped();
        } finally {
            if (alex != null) {
                alex.setLowHealthEscape(null, null);
                flesh.cancel(alex);
                if (alex.reaction().selectedVariant() != null) {
                    alex.reaction().cancelMovement();
                }
                alex.getNavigation().stop();
                alex.discard();
                alex = null;
            }
        }
    }
}
