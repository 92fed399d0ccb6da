package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** Walks past the player to the point opposite her spawn, then finishes naturally. */
public final class WalkNearbyEvent extends TimedAlexEvent
{
    /**
     * Null until she is revealed.
     */
    private Vec3 target;
    /**
     * Set once arrival has been handled.
     */
    private boolean arrived;

    public WalkNearbyEvent()
    {
        super("walk_nearby", Set.of(AlexRelationshipTier.CALM, AlexRelationshipTier.SLIGHTLY_FRIENDLY,
                AlexRelationshipTier.NEUTRAL), 400, 12, 18);
    }

    /**
     * Example: player at (0, 64, 0), Alex revealed at (12, 64, 5); the target is (-12, 64, -5), 26
     * blocks from her.
     */
    @Override
    protected boolean onActorRevealed(ServerPlayer player)
    {
        // Her spawn mirrored through the player, so the walk passes right by them.
        target = player.position().scale(2).subtract(alex.position());
        return true;
    }

    @Override
    protected void tickActor(ServerPlayer player)
    {
        // The natural ending keeps running the script, so the arrival is only handled once.
        if (arrived) return;
        // A squared horizontal distance under 4 means within 2 blocks, whatever the height.
        if (target.subtract(alex.position()).horizontalDistanceSqr() < 4)
        {
            arrived = true;
            finishNaturally();
        }
        // An unreachable target is retried every 10 ticks rather than every tick; the duration caps it.
        else if (alex.getNavigation().isDone() && elapsedTicks() % 10 == 1)
            alex.getNavigation().moveTo(target.x, target.y, target.z, 0.6);
    }
}
