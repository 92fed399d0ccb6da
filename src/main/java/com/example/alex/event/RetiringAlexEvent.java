package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;
import com.example.alex.AlexRuntime;
import com.example.alex.entity.AlexEndermanTeleport;
import com.example.alex.entity.AlexEntity;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

/**
 * Cleanup for an actor whose event has let go of her: she is removed once nobody else has seen
 * her for 10 ticks in a row, or teleports away after 600 ticks.
 */
public final class RetiringAlexEvent implements AlexEvent {
    private final AlexEntity actor;
    private int elapsed;
    private int hiddenTicks;
    private boolean finished;

    public RetiringAlexEvent(AlexEntity actor) {
        this.actor = actor;
    }

    @Override
    public void tick(ServerPlayer owner) {
        if (finished) return;
        // If the actor was already removed or died, the event just finishes without discarding her
        // again.
        if (actor.isRemoved() || !actor.isAlive()) {
            finished = true;
            return;
        }
        elapsed++;
        // Any tick on which she is seen resets the count, so only 10 hidden ticks in a row remove
        // her.
        hiddenTicks = AlexRuntime.get(actor.level().getServer()).visibility()
                .hiddenFromEveryone(owner, actor, false) ? hiddenTicks + 1 : 0;
        // The hidden check is tested first. At 600 ticks a hidden actor is removed quietly, while
        // a seen one teleports away with effects.
        if (hiddenTicks >= 10) {
            stop();
        } else if (elapsed >= 600) {
            AlexEndermanTeleport.disappear(actor);
            stop();
        }
    }

    @Override
    public void stop() {
        // The event is marked finished before the discard, so later ticks return at once.
        finished = true;
        actor.discard();
    }

    @Override
    public void requestStop() { stop(); }
    // Already detached from its event; the owner is only excluded from the visibility check.
    @Override
    public void detach() {}
    @Override
    public String id() { return "alex_retiring"; }
    @Override
    public Set<AlexRelationshipTier> tiers() { return Set.of(); }
    @Override
    public int elapsedTicks() { return elapsed; }
    @Override
    public boolean isFinished() { return finished; }
    /**
     * Cleanup counts as neither a success nor a cancellation.
     */
    @Override
    public boolean wasSuccessful() { return false; }
    @Override
    public boolean wasCancelled() { return false; }
    /**
     * canStart and start always refuse, because this event only wraps an actor that already
     * exists.
     */
    @Override
    public boolean canStart(ServerPlayer player) { return false; }
    @Override
    public boolean start(ServerPlayer player) { return false; }
    @Override
    public void onRespawn(ServerPlayer player) {}
    @Override
    public void onPlayerUnavailable(ServerPlayer player) {}
    @Override
    public String attackReactionName() { return "NONE"; }
    @Override
    public String survivalDebugInfo() { return "Alex HP: NONE"; }
}
