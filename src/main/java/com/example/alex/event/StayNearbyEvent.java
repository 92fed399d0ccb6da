package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

/** Stands facing the player and walks back to within 6 blocks whenever they get more than 12 away. */
public final class StayNearbyEvent extends TimedAlexEvent
{
    /**
     * True from passing 12 blocks until back within 6; between the two she keeps doing what she
     * was doing.
     */
    private boolean returning;

    public StayNearbyEvent()
    {
        super("stay_nearby", Set.of(AlexRelationshipTier.FRIENDLY, AlexRelationshipTier.TRUSTING), 500, 6, 10);
    }

    @Override
    protected void tickActor(ServerPlayer player)
    {
        double distance = alex.distanceTo(player);
        // She sets off only past 12 blocks and keeps walking until she is within 6 again.
        if (distance > 12) returning = true;
        if (distance <= 6) returning = false;
        // The path is renewed every 10 ticks or when it runs out, so she follows a moving player.
        if (!returning) alex.getNavigation().stop();
        else if (elapsedTicks() % 10 == 1 || alex.getNavigation().isDone()) alex.getNavigation().moveTo(player, 0.7);
    }
}
