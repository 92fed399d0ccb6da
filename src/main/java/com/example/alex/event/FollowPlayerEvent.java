package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

/** Walks after the player when farther than 5 blocks, stops within 3, and walks away when the time is up. */
public final class FollowPlayerEvent extends TimedAlexEvent
{
    /**
     * This starts false, so she does not move until the player first gets more than 5 blocks away.
     */
    private boolean following;

    public FollowPlayerEvent()
    {
        super("follow_player", Set.of(AlexRelationshipTier.FRIENDLY, AlexRelationshipTier.TRUSTING,
                AlexRelationshipTier.CALM), 600, 16, 24);
    }

    @Override
    protected boolean walksAwayWhenExpired()
    {
        return true;
    }

    @Override
    protected void tickActor(ServerPlayer player)
    {
        double distance = alex.distanceTo(player);
        // Between 3 and 5 blocks the previous state holds, so she does not stutter at the edge.
        if (distance > 5) following = true;
        if (distance <= 3) following = false;
        // isDone also repaths at once after she arrives or a path fails, without waiting for the
        // 10-tick refresh.
        if (!following) alex.getNavigation().stop();
        // The path is refreshed every 10 ticks to keep up with a moving player.
        else if (elapsedTicks() % 10 == 1 || alex.getNavigation().isDone()) alex.getNavigation().moveTo(player, 0.7);
    }
}
