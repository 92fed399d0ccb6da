package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;
import com.example.alex.AlexRuntime;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;

/** Creeps up while unseen; within 3 blocks she hisses and her creeper fuse fills, but no blast follows: she escapes. */
public final class CreeperMimicEvent extends TimedAlexEvent
{
    /**
     * Set once she comes within 3 blocks; from then on the fuse runs even if the player moves off
     * or looks at her.
     */
    private boolean primed;

    public CreeperMimicEvent()
    {
        super("creeper_mimic", Set.of(AlexRelationshipTier.NEUTRAL, AlexRelationshipTier.UNEASY), 400, 12, 18);
    }

    @Override
    protected boolean onActorRevealed(ServerPlayer player)
    {
        // A creeper's fuse: 30 ticks.
        alex.setCreeperFuseLength(30);
        alex.setCreeperFuse(0);
        return true;
    }

    @Override
    protected void tickActor(ServerPlayer player)
    {
        if (!primed)
        {
            if (alex.distanceTo(player) > 3)
            {
                // She freezes while seen and creeps in while unseen.
                if (AlexRuntime.get(player.level().getServer()).visibility().visibleTo(player, alex)) alex.getNavigation().stop();
                else if (elapsedTicks() % 5 == 1 || alex.getNavigation().isDone()) alex.getNavigation().moveTo(player, 0.8);
                return;
            }
            primed = true;
            alex.getNavigation().stop();
            // Played through the level because Alex herself is silent.
            alex.level().playSound(null, alex.getX(), alex.getY(), alex.getZ(),
                    SoundEvents.CREEPER_PRIMED, alex.getSoundSource(), 1.0F, 0.5F);
        }
        // One step per tick: full on the 30th tick after priming, at length 30.
        alex.setCreeperFuse(alex.creeperFuse() + 1);
        // At full fuse there is no explosion: the swell collapses and she runs off.
        if (alex.creeperFuse() >= alex.creeperFuseLength())
        {
            // Reset each time it fills, so a refused escape starts another 30-tick swell.
            alex.setCreeperFuse(0);
            alex.reaction().beginEscape(player);
        }
    }
}
