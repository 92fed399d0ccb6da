package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;
import com.example.alex.AlexRuntime;
import com.example.alex.entity.AlexDamage;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

/** Moves toward the player only while unseen and freezes when seen; in melee range she strikes once and escapes. */
public final class LookChaseEvent extends TimedAlexEvent
{
    public LookChaseEvent()
    {
        super("look_chase", Set.of(AlexRelationshipTier.HOSTILE, AlexRelationshipTier.VERY_HOSTILE), 600, 16, 24);
    }

    @Override
    protected void tickActor(ServerPlayer player)
    {
        // Reach is checked before visibility, so she strikes even while being watched.
        if (alex.isWithinMeleeAttackRange(player) && alex.getSensing().hasLineOfSight(player))
        {
            // One swing only, landed or not, so a blocking player is not hit every tick.
            AlexDamage.plainStrike(alex, player);
            alex.reaction().beginEscape(player);
            return;
        }
        // Being seen freezes her in place. While unseen she repaths every 5 ticks, or at once when
        // her path ends.
        if (AlexRuntime.get(player.level().getServer()).visibility().visibleTo(player, alex)) alex.getNavigation().stop();
        else if (elapsedTicks() % 5 == 1 || alex.getNavigation().isDone()) alex.getNavigation().moveTo(player, 1.2);
    }
}
