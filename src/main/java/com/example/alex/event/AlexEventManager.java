/*
 * Runs a single server-wide slot for Alex events: at most one active event with an owner, a list
 * of retiring actors, and at most one pending context request. tickServer drives the slot each
 * tick. It ages logins, ticks retiring actors and rebinds the owner to the live player object. It
 * then turns queued combat and chest contexts into starts and ticks the active event, or starts
 * the pending request, or counts down the cooldown and rolls a random start. Game hooks such as
 * onSleep, onCombatDamage and onChestOpen only queue or start contexts. While the reckoning blocks
 * events, most entry points return early.
 */
package com.example.alex.event;

import com.example.ExampleMod;
import com.example.alex.AlexConfig;
import com.example.alex.AlexReckoning;
import com.example.alex.AlexRelationshipManager;
import com.example.alex.AlexRuntime;
import com.example.alex.entity.AlexEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;

public final class AlexEventManager {
    /**
     * Per-player bookkeeping, created lazily by state() and dropped on disconnect, so a player who
     * rejoins starts again with loginAge 0.
     */
    private static final class PlayerState {
        private int loginAge;
        private String lastEvent = "none";
        private int lastDelta;
    }

    /**
     * Keyed by UUID rather than player object, so the entry survives respawn replacing the
     * ServerPlayer instance.
     */
    private final Map<UUID, PlayerState> states = new HashMap<>();
    private final AlexRelationshipManager relationships;
    private final MinecraftServer server;
    private final AlexEventRegistry registry;

    private AlexEvent active;
    private ServerPlayer owner;
    /**
     * detached marks an active event that was told to detach (owner left, or a pending context is
     * replacing it); harmfulAction is set by onRelationshipPenalty and denies the peaceful streak
     * in finish.
     */
    private boolean detached, harmfulAction;
    /**
     * initialScore is the owner's score before start, used by finish for lastDelta; cooldown and
     * nextAttempt are tick counters that both gate random starts.
     */
    private int initialScore, cooldown, nextAttempt;
    /**
     * Set only when an event reports success; eligiblePlayers uses it to prefer other players next
     * time.
     */
    private UUID lastOwner;
    private record Retired(AlexEvent event, ServerPlayer owner) {}
    /**
     * A non-empty list keeps the slot occupied, so no new event starts until every retiring actor
     * reports finished.
     */
    private final ArrayList<Retired> retired = new ArrayList<>();
    private record ChestOpen(ServerLevel level, BlockPos pos) {}
    /**
     * One chest per player; putIfAbsent keeps the first chest opened until processContexts
     * consumes it.
     */
    private final Map<UUID, ChestOpen> openedChests = new LinkedHashMap<>();
    private final Set<UUID> combatRequests = new LinkedHashSet<>();
    private record Pending(ServerPlayer player, AlexEvent event, ServerLevel level) {}
    /**
     * Set only by startContext, while the same player's current event detaches to make room.
     */
    private Pending pending;

    private boolean blocked(ServerPlayer player) {
        return AlexRuntime.get(player.level().getServer()).reckoning().blocksEvents();
    }

    private PlayerState state(ServerPlayer player) {
        return states.computeIfAbsent(player.getUUID(), ignored -> new PlayerState());
    }

    private boolean owns(ServerPlayer player) {
        return owner != null && owner.getUUID().equals(player.getUUID());
    }

    /**
     * The slot counts as busy while any of the three holders is set, including cleanup-only
     * retired entries.
     */
    public boolean occupied() { return active != null || !retired.isEmpty() || pending != null; }

    public UUID lastOwnerId() { return lastOwner; }

    public UUID ownerId() { return owner == null ? null : owner.getUUID(); }

    /**
     * 1200 ticks is one minute at the normal 20 ticks per second; the count is advanced in
     * tickServer.
     */
    public boolean eligible(ServerPlayer player) {
        return state(player).loginAge >= 1200 && player.isAlive() && !player.isSpectator();
    }

    public void onLogin(ServerPlayer player) { state(player).loginAge = 0; }

    /**
     * Reports the active event first, then leftover retiring actors, then a pending request.
     */
    public String slotDescription() {
        if (owner != null && active != null)
            return active.displayId() + " | Owner: " + owner.getGameProfile().name()
                    + (detached ? " (leaving)" : "");
        if (!retired.isEmpty()) return "previous Alex is still leaving; waiting until nobody sees her";
        return pending == null ? "none" : "pending " + pending.event.displayId()
                + " | Owner: " + pending.player.getGameProfile().name();
    }

    public int serverElapsedTicks() {
        return active == null ? 0 : active.elapsedTicks();
    }

    public String attackReactionName() {
        return active == null ? "NONE" : active.attackReactionName();
    }

    public String survivalDebugInfo() {
        return active == null ? "Alex HP: NONE" : active.survivalDebugInfo();
    }

    private String busyMessage() {
        return "Alex event slot is occupied: " + slotDescription()
                + ". Wait for safe cleanup or let its owner use /alex event stop.";
    }

    /**
     * Stops everything without scheduling a cooldown; stopSafely keeps one failing cleanup from
     * blocking the rest.
     */
    public void suspendAll() {
        if (active != null) stopSafely(active);
        active = null; owner = null; detached = false; pending = null;
        retired.forEach(entry -> stopSafely(entry.event)); retired.clear();
        combatRequests.clear(); openedChests.clear();
    }

    /**
     * After a reckoning the slot gets a full random cooldown and the target's summary records the
     * revenge with a delta of 0.
     */
    public void afterReckoning(ServerPlayer target) {
        scheduleCooldown(AlexConfig.eventCooldown(target.level().getRandom()));
        PlayerState state = state(target);
        state.lastEvent = "alex_revenge";
        state.lastDelta = 0;
    }

    public void recordAlexKill(ServerPlayer killer, int actualDelta) {
        onRelationshipPenalty(killer);
        PlayerState state = state(killer);
        state.lastEvent = "alex_killed"; state.lastDelta = actualDelta;
    }

    /**
     * Any penalty breaks the peaceful streak; if the player owns the running event, finish will
     * also skip the streak bonus.
     */
    public void onRelationshipPenalty(ServerPlayer player) {
        AlexPeacefulStreak.reset(player);
        if (active != null && owns(player)) harmfulAction = true;
    }

    /**
     * Either the player damaged a hostile victim or a hostile source damaged the player. Blocked
     * or zero damage never counts.
     */
    public void onCombatDamage(LivingEntity victim, DamageSource source, float taken,
            boolean blocked) {
        if (AlexRuntime.get(victim.level().getServer()).reckoning().blocksEvents()
                || blocked || taken <= 0) return;
        ServerPlayer player = null;
        if (source.getEntity() instanceof ServerPlayer attacker && CombatHelpEvent.hostile(victim))
            player = attacker;
        else if (victim instanceof ServerPlayer defender && CombatHelpEvent.hostile(source.getEntity()))
            player = defender;
        // Only low-relationship players (score 19 or less), a free slot and no cooldown qualify;
        // each player holds at most one request.
        if (player == null || !player.isAlive() || player.isSpectator()
                || relationships.getScore(player) > 19 || occupied() || cooldown > 0
                || combatRequests.contains(player.getUUID())) return;
        // A 5% roll per qualifying hit; processContexts re-checks slot, cooldown and score before
        // starting.
        if (player.level().getRandom().nextFloat() < 0.05F) combatRequests.add(player.getUUID());
    }

    public void onChestOpen(ServerPlayer player, BlockPos pos) {
        if (!blocked(player))
            openedChests.putIfAbsent(player.getUUID(), new ChestOpen(player.level(), pos.immutable()));
    }

    public void onJukeboxInteraction(ServerPlayer player, BlockPos pos, BlockEntity original) {
        if (owns(player) && !player.isSpectator() && active instanceof HauntedJukeboxEvent event)
            event.onInteraction(player, pos, original);
    }

    /**
     * Without a server, tickServer skips its server-level reckoning check and relies on blocked()
     * of the first online player or the owner.
     */
    public AlexEventManager(
            AlexRelationshipManager relationships,
            AlexEventRegistry registry) {
        this(null, relationships, registry);
    }

    public AlexEventManager(
            MinecraftServer server,
            AlexRelationshipManager relationships,
            AlexEventRegistry registry) {
        this.server = server;
        this.relationships = relationships;
        this.registry = registry;
    }

    public AlexEventRegistry registry() { return registry; }

    public void onPlayerStep(ServerPlayer player, SoundEvent sound, float volume, float pitch) {
        if (!blocked(player) && owns(player)
                && active instanceof FootstepsBehindEvent event) {
            event.onStep(sound, volume, pitch);
        }
    }

    public void discardEventJukeboxRecord(
            JukeboxBlockEntity source) {
        if (active instanceof HauntedJukeboxEvent event)
            event.discardEventRecord(source);
    }

    public void acceptBlockVisibility(ServerPlayer player, UUID token, boolean visible) {
        if (owns(player) && active instanceof HauntedDoorEvent event)
            event.acceptVisibility(player, token, visible);
    }

    /**
     * During a reckoning, the target sees the first word of the reckoning's display id and
     * everyone else sees none.
     */
    public String currentId(ServerPlayer player) {
        AlexReckoning revenge = AlexRuntime.get(player.level().getServer()).reckoning();
        if (revenge.blocksEvents())
            return revenge.isTarget(player) ? revenge.displayId(player).split(" ")[0] : "none";
        return owns(player) && active != null ? active.id() : "none";
    }

    public int elapsedTicks(ServerPlayer player) {
        AlexReckoning revenge = AlexRuntime.get(player.level().getServer()).reckoning();
        if (revenge.blocksEvents()) return revenge.elapsedTicks(player);
        return owns(player) && active != null ? active.elapsedTicks() : 0;
    }

    public String currentDisplayId(ServerPlayer player) {
        AlexReckoning revenge = AlexRuntime.get(player.level().getServer()).reckoning();
        if (revenge.blocksEvents()) return revenge.displayId(player);
        return owns(player) && active != null ? active.displayId() : "none";
    }

    public String lastEventId(ServerPlayer player) {
        return state(player).lastEvent;
    }

    public int lastScoreDelta(ServerPlayer player) {
        return state(player).lastDelta;
    }

    /**
     * During a reckoning this reports the reckoning's remaining time instead of the event
     * cooldown.
     */
    public int cooldownTicks(ServerPlayer player) {
        AlexReckoning revenge = AlexRuntime.get(player.level().getServer()).reckoning();
        return revenge.blocksEvents() ? revenge.remainingTicks() : cooldown;
    }

    /**
     * Score 97 or more always picks NightSleepEvent; 70 to 96 picks SleepWatchEvent half the time.
     * For example, score 80 starts nothing on a failed roll.
     */
    public void onSleep(ServerPlayer player) {
        if (blocked(player) || !player.isAlive()) return;
        int score = relationships.getScore(player);
        if (score < 70 || !NightSleepEvent.isNight(player)
                || !player.isSleeping() || player.isSpectator()) return;
        // A busy slot only allows the owner of a non-detached, non-sleep event, whose event
        // startContext will then queue.
        if (occupied() && (!owns(player) || detached || active instanceof NightSleepEvent
                || active instanceof SleepWatchEvent)) return;
        AlexEvent event;
        if (score >= 97) event = new NightSleepEvent();
        else if (score <= 96 && player.level().getRandom().nextFloat() < 0.5F)
            event = new SleepWatchEvent();
        else return;
        startContext(player, event);
    }

    /**
     * Records the current event first, so an id equal to the player's last event is skipped even
     * when it is still running.
     */
    private void startContext(ServerPlayer player, AlexEvent event) {
        rememberActive();
        if (AlexEventHistory.last(player).equals(event.id())) return;
        // If the slot is free, start now. If the player owns the live event and nothing is queued,
        // queue this one and detach the current one. Anyone else is ignored.
        if (!occupied()) { tryStartAutomatic(player, event); return; }
        if (owns(player) && !detached && pending == null) {
            pending = new Pending(player, event, player.level());
            active.detach(); detached = true;
        }
    }

    /**
     * Respawn creates a new player object; the event is rebound to it so later ticks act on the
     * living player.
     */
    public void onRespawn(ServerPlayer player) {
        if (!owns(player) || active == null) return;
        owner = player; active.onRespawn(player);
    }

    public void retireActor(ServerPlayer player, AlexEntity actor) {
        retired.add(new Retired(new RetiringAlexEvent(actor), player));
    }

    /**
     * A cleanup that throws is asked to stop, and its entry is removed once it reports finished.
     */
    public void tickRetired() {
        retired.removeIf(entry -> {
            try { entry.event.tick(entry.owner); }
            catch (RuntimeException error) {
                ExampleMod.LOGGER.error("Alex cleanup failed", error);
                entry.event.requestStop();
            }
            return entry.event.isFinished();
        });
    }

    public void tickServer(List<ServerPlayer> online) {
        for (ServerPlayer player : online) {
            PlayerState state = state(player);
            // Capped at 1200, the value eligible() requires.
            if (state.loginAge < 1200) state.loginAge++;
        }
        if (server != null && AlexRuntime.get(server).reckoning().blocksEvents()) return;
        // Reads as (first online player blocked) or (owner blocked); either stops the whole tick.
        if (!online.isEmpty() && blocked(online.getFirst())
                || owner != null && blocked(owner)) return;
        tickRetired();
        // Finds the owner's current object in the online list; if the owner is absent they are
        // treated as disconnected and the event detaches.
        if (active != null && !detached) {
            ServerPlayer currentOwner = online.stream().filter(this::owns).findFirst().orElse(null);
            if (currentOwner == null) disconnect(owner); else owner = currentOwner;
        }
        processContexts(online);
        if (active != null) { tickActive(); return; }
        // Retiring actors keep the slot closed, so pending and random starts wait until they
        // finish.
        if (!retired.isEmpty()) return;
        if (pending != null) {
            Pending request = pending; pending = null;
            // The queued player must still be online, in the same level instance, and still meet
            // the context's score rule.
            ServerPlayer target = online.stream().filter(p -> p.getUUID().equals(request.player.getUUID())).findFirst().orElse(null);
            if (target != null && target.level() == request.level && contextStillEligible(target, request.event))
                tryStartAutomatic(target, request.event);
            else scheduleFailedStart();
            return;
        }
        // Both counters count down only while the slot is empty.
        if (cooldown > 0) cooldown--;
        if (nextAttempt > 0)
            nextAttempt--;
        if (cooldown > 0 || nextAttempt > 0)
            return;
        List<ServerPlayer> candidates = eligiblePlayers(online);
        if (candidates.isEmpty())
            return;
        // Retry every 20 ticks with a 5% chance per roll, which averages about 20 rolls, or 400
        // ticks, per random start.
        nextAttempt = 20;
        RandomSource random = candidates.getFirst().level().getServer().overworld().getRandom();
        if (random.nextFloat() >= 0.05F)
            return;
        ServerPlayer target = candidates.get(random.nextInt(candidates.size()));
        startRandom(target, false);
    }

    /**
     * Drops the last successful owner only if another candidate remains. For example [A(last), B]
     * gives [B], and [A] stays [A].
     */
    public List<ServerPlayer> eligiblePlayers(List<ServerPlayer> online) {
        ArrayList<ServerPlayer> candidates = new ArrayList<>(online.stream().filter(this::eligible).toList());
        if (candidates.size() > 1 && candidates.stream().anyMatch(p -> !p.getUUID().equals(lastOwner)))
            candidates.removeIf(p -> p.getUUID().equals(lastOwner));
        return List.copyOf(candidates);
    }

    /**
     * Score may change while a request waits, so the same thresholds used to create it are checked
     * again.
     */
    private boolean contextStillEligible(ServerPlayer player, AlexEvent event) {
        int score = relationships.getScore(player);
        if (event instanceof NightSleepEvent && score < 97) return false;
        if (event instanceof SleepWatchEvent && (score < 70 || score > 96)) return false;
        if (event instanceof ChestFireEvent && score < 90) return false;
        return event.canStart(player);
    }

    private void processContexts(List<ServerPlayer> online) {
        for (ServerPlayer player : online) {
            // The request is consumed whether or not it starts, so each hit gets one chance.
            boolean help = combatRequests.remove(player.getUUID());
            if (help && !occupied() && cooldown == 0 && relationships.getScore(player) <= 19)
                tryStartAutomatic(player, new CombatHelpEvent());
            ChestOpen chest = openedChests.remove(player.getUUID());
            // A chest fire needs score 90 or more, a free slot or the owner's non-detached event
            // that is not a night sleep or chest fire, and a 2% roll.
            if (chest != null && chest.level == player.level() && relationships.getScore(player) >= 90
                    && player.isAlive() && !player.isSpectator()
                    && (!occupied() || (owns(player) && !detached && !(active instanceof NightSleepEvent)
                            && !(active instanceof ChestFireEvent)))
                    && player.level().getRandom().nextFloat() < 0.02F) {
                ChestFireEvent event = new ChestFireEvent(chest.pos);
                if (event.canStart(player)) startContext(player, event);
            }
        }
        // Drops queued contexts for players who are no longer online.
        Set<UUID> ids = online.stream().map(Entity::getUUID).collect(Collectors.toSet());
        combatRequests.retainAll(ids); openedChests.keySet().retainAll(ids);
    }

    /**
     * Runs after every tick, so the history follows the running event; lastOwner updates once the
     * event reports success.
     */
    private void rememberActive() {
        if (active == null || owner == null) return;
        AlexEventHistory.remember(owner, active);
        if (active.wasSuccessful()) lastOwner = owner.getUUID();
    }

    /**
     * A throwing event is asked to stop and is checked for finish on a later tick.
     */
    private void tickActive() {
        try {
            active.tick(owner);
            rememberActive();
            if (active.isFinished()) finish();
        } catch (RuntimeException error) {
            ExampleMod.LOGGER.error("Alex event failed for {}", owner.getUUID(), error);
            active.requestStop();
        }
    }

    /**
     * Only this player counts as online, so an active event owned by someone else is handled as if
     * its owner had left.
     */
    public void tick(ServerPlayer player) { tickServer(List.of(player)); }

    /**
     * Keeps a detached event winding down when no regular tick reaches it.
     */
    public void tickOffline() { if (active != null && detached && !blocked(owner)) tickActive(); }

    /**
     * Returns null on success, otherwise a message for the caller.
     */
    public String startRandom(ServerPlayer player, boolean ignoreCooldown) {
        if (blocked(player))
            return "Alex revenge locks all events on this server until the encounter ends.";
        if (occupied() || pending != null) return busyMessage();
        if (!ignoreCooldown && cooldown > 0) return "Alex is on the server-wide cooldown.";
        ArrayList<String> candidates = new ArrayList<>(
                registry.pool(relationships.getRelationshipTier(player)));
        candidates.removeIf(AlexEventHistory.last(player)::equals);
        // Fisher–Yates shuffle, then the first candidate that actually starts wins.
        for (int i = candidates.size() - 1; i > 0; i--)
            Collections.swap(candidates, i,
                    player.level().getRandom().nextInt(i + 1));
        for (String id : candidates)
            if (tryStartAutomatic(player, registry.create(id)))
                return null;
        scheduleFailedStart();
        return "No different eligible event could start here. The previous event is excluded; some events require ground, water, rain, a chest or open sky.";
    }

    public String startSpecific(ServerPlayer player, String id) {
        return startSpecific(player, id, null);
    }

    /**
     * Unlike random starts, this ignores cooldown and the last-event history because it calls
     * tryStart directly.
     */
    public String startSpecific(ServerPlayer player, String id, String variant) {
        if (blocked(player))
            return "Alex revenge locks all events on this server until the encounter ends.";
        if (occupied() || pending != null) return busyMessage();
        if (!registry.ids().contains(id)) return "Unknown event: " + id;
        AlexEvent event = registry.create(id, variant);
        if (event == null) return "Unknown variant: " + variant + ". Available: " + registry.variants(id);
        return tryStart(player, event) ? null : "Event conditions failed or no safe loaded spawn position was found.";
    }

    /**
     * Automatic starts never repeat the player's last event, and a repeat still costs the failure
     * cooldown.
     */
    private boolean tryStartAutomatic(ServerPlayer player, AlexEvent event) {
        if (AlexEventHistory.last(player).equals(event.id())) {
            scheduleFailedStart();
            return false;
        }
        return tryStart(player, event);
    }

    /**
     * The score is read before start() because start may change it, and finish measures lastDelta
     * from this value.
     */
    private boolean tryStart(ServerPlayer player, AlexEvent event) {
        if (occupied()) return false;
        try {
            int before = relationships.getScore(player);
            if (!event.canStart(player) || !event.start(player)) {
                stopSafely(event);
                scheduleFailedStart();
                return false;
            }
            // A successful start clears any cooldown; finish sets the next one.
            active = event; owner = player; detached = false; harmfulAction = false;
            initialScore = before; cooldown = 0; rememberActive(); return true;
        } catch (RuntimeException error) {
            ExampleMod.LOGGER.error("Could not start Alex event {}", event.id(), error);
            stopSafely(event);
            scheduleFailedStart(); return false;
        }
    }

    /**
     * Setting both counters means random starts wait the full period after cooldown and retry
     * timers.
     */
    private void scheduleCooldown(int ticks) { cooldown = ticks; nextAttempt = ticks; }

    /**
     * No cooldown is set while something else holds the slot, so a busy slot is not delayed
     * further.
     */
    private void scheduleFailedStart() { if (!occupied()) scheduleCooldown(200); }

    /**
     * Also drops any queued context, so nothing starts right after the owner stops the event.
     */
    public boolean stop(ServerPlayer player) {
        if (blocked(player) || !owns(player) || active == null) return false;
        pending = null; active.requestStop(); return true;
    }

    private void finish() {
        rememberActive();
        // Only a clean success by an owner who stayed present, alive and not spectating completes
        // the streak; a positive result goes to removeScore.
        if (active.wasSuccessful() && !active.wasCancelled() && !harmfulAction
                && !detached && owner.isAlive() && !owner.isSpectator()) {
            int bonus = AlexPeacefulStreak.complete(owner);
            if (bonus > 0) relationships.removeScore(owner, bonus);
        }
        PlayerState state = state(owner);
        // For example, a score of 50 at start and 55 now records a delta of 5.
        state.lastEvent = active.displayId(); state.lastDelta = relationships.getScore(owner) - initialScore;
        // A success waits a random configured cooldown; anything else waits 200 ticks.
        int delay = active.wasSuccessful() ? AlexConfig.eventCooldown(owner.level().getRandom()) : 200;
        // The finally block clears the slot and sets the cooldown even if cleanup throws.
        try { stopSafely(active); }
        finally { active = null; owner = null; detached = false; scheduleCooldown(delay); }
    }

    /**
     * Removes the player's queues, state and pending request. If they owned the event, it detaches
     * and keeps being ticked by tickOffline.
     */
    public void disconnect(ServerPlayer player) {
        if (active != null) active.onPlayerUnavailable(player);
        combatRequests.remove(player.getUUID()); openedChests.remove(player.getUUID());
        states.remove(player.getUUID());
        if (pending != null && pending.player.getUUID().equals(player.getUUID())) pending = null;
        if (owns(player) && active != null) { active.detach(); detached = true; }
    }

    public void shutdown() { suspendAll(); states.clear(); }

    /**
     * Logs cleanup failures instead of throwing, so callers can always clear their fields
     * afterwards.
     */
    private void stopSafely(AlexEvent event) {
        try { event.stop(); } catch (RuntimeException error) {
            ExampleMod.LOGGER.error("Could not clean up Alex event {}", event.id(), error);
        }
    }
}
