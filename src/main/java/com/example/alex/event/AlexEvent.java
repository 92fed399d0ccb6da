package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

/** One Alex event run against one owner; the manager drives it through these calls. */
public interface AlexEvent {
    String id();

    Set<AlexRelationshipTier> tiers();

    int elapsedTicks();

    boolean isFinished();

    boolean wasSuccessful();

    boolean wasCancelled();

    boolean canStart(ServerPlayer player);

    /**
     * May return false even after canStart passed; callers then stop the event.
     */
    boolean start(ServerPlayer player);

    void tick(ServerPlayer player);

    /** Ends at once and removes what the event placed. */
    void stop();

    /** Asks for an ending that still lets the actor leave unseen. */
    void requestStop();

    /** The owner is gone; the event ends without them. */
    void detach();

    void onRespawn(ServerPlayer player);

    void onPlayerUnavailable(ServerPlayer player);

    String attackReactionName();

    String survivalDebugInfo();

    /** Empty for an event without variants or before its variant is chosen. */
    default String variantId() {
        return "";
    }

    default String displayId() {
        // An id "x" with variant id "2" shows as "x 2".
        return variantId().isEmpty() ? id() : id() + " " + variantId();
    }
}
