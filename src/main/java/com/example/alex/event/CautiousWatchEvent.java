/*
 * Keeps an Alex backpedalling away from the player. Reaching it gives 4 score points and makes it
 * escape, and the event costs 2 points if it runs its course.
 */
package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;
import com.example.alex.AlexRuntime;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

/** Watches from a distance, backpedals once the player comes within 14 blocks, and escapes if reached. */
public final class CautiousWatchEvent extends TimedAlexEvent
{
    private boolean retreating;

    public CautiousWatchEvent()
    {
        super("cautious_watch", Set.of(AlexRelationshipTier.SLIGHTLY_FRIENDLY,
                AlexRelationshipTier.NEUTRAL,
                AlexRelationshipTier.UNEASY), 700, 24, 36);
    }

    @Override
    protected void tickActor(ServerPlayer player)
    {
        double distance = alex.distanceTo(player);
        // The 3-block check returns first, so the retreat logic is skipped once the player reaches
        // Alex.
        if (distance <= 3)
        {
            AlexRuntime.get(player.level().getServer()).relationships().addScore(player, 4);
            alex.reaction().beginEscape(player);
            return;
        }

        // Hysteresis: retreat starts under 14 blocks and ends at 16 or more, so a player at 15
        // keeps whichever state came before.
        if (distance < 14) retreating = true;
        if (distance >= 16) retreating = false;
        if (retreating) alex.alexMovement().setBackpedalTarget(player);
        else alex.alexMovement().clearBackpedal();
    }

    @Override
    protected void onNaturalCompletion(ServerPlayer player)
    {
        AlexRuntime.get(player.level().getServer()).relationships().removeScore(player, 2);
    }

    @Override
    protected boolean shouldStopForDistance(ServerPlayer player)
    {
        return false;
    }
}
