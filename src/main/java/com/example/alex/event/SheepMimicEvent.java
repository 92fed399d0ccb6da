package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;
import com.example.alex.entity.AlexEntities;
import com.example.alex.entity.AlexEntity;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

/** A sheep Alex grazes near the player; once they come within 4 blocks she stops, stares 40 ticks and escapes. */
public final class SheepMimicEvent extends TimedAlexEvent
{
    /**
     * Below zero she is still grazing; from zero it counts the ticks of the stare.
     */
    private int stare = -1;

    public SheepMimicEvent()
    {
        super("sheep_mimic", Set.of(AlexRelationshipTier.CALM, AlexRelationshipTier.SLIGHTLY_FRIENDLY,
                AlexRelationshipTier.NEUTRAL), 600, 8, 16);
    }

    @Override
    protected AlexEntity spawnActor(ServerPlayer player)
    {
        return AlexSpawnFinder.spawn(player.level(), spawnCenter(player), 8, 16, AlexEntities.SHEEP_ALEX);
    }

    @Override
    protected void updateLook(ServerPlayer player)
    {
        // A grazing sheep does not watch the player; only the stare gives her away.
        if (stare >= 0) super.updateLook(player);
    }

    @Override
    protected void tickActor(ServerPlayer player)
    {
        if (stare < 0)
        {
            if (alex.distanceTo(player) > 4) return;
            alex.setSheepIdle(false);
            alex.getNavigation().stop();
            // Set to zero so the increment below makes this tick the first of the stare; the
            // escape is asked for on the 40th.
            stare = 0;
        }
        if (++stare >= 40) alex.reaction().beginEscape(player);
    }

    @Override
    protected boolean peacefulScriptFinished()
    {
        // The peaceful script is done once the escape has been asked for.
        return stare >= 40;
    }
}
