package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;
import com.example.alex.entity.AlexDamage;
import com.example.alex.entity.AlexEntities;
import com.example.alex.entity.AlexEntity;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

/** A spider Alex crawls toward the player: 1 stops at 8 blocks and watches, 2 flees at 4, 3 strikes once and flees. */
public final class SpiderMimicEvent extends VariantAlexEvent
{
    /**
     * Set once she has begun escaping, so later ticks leave her alone.
     */
    private boolean fled;

    public SpiderMimicEvent()
    {
        this(0);
    }

    public SpiderMimicEvent(int variant)
    {
        super("spider_mimic", Set.of(AlexRelationshipTier.UNEASY, AlexRelationshipTier.HOSTILE), 400, 10, 16, 3, variant);
    }

    @Override
    protected AlexEntity spawnActor(ServerPlayer player)
    {
        return AlexSpawnFinder.spawn(player.level(), spawnCenter(player), 10, 16, AlexEntities.SPIDER_ALEX);
    }

    @Override
    protected void tickActor(ServerPlayer player)
    {
        if (fled) return;
        // Variant 3 needs striking range and sight of the player; the others only the distance, 8
        // blocks for 1 and 4 for 2.
        boolean reached = variant() == 3
                ? alex.isWithinMeleeAttackRange(player) && alex.getSensing().hasLineOfSight(player)
                : alex.distanceTo(player) <= (variant() == 1 ? 8 : 4);
        if (!reached)
        {
            // Reissued every tick until reached, so she tracks a player who moves.
            alex.getNavigation().moveTo(player, 1.0);
            return;
        }
        alex.getNavigation().stop();
        // Variant 1 watches from 8 blocks and never escapes on its own.
        if (variant() == 1) return;
        // A missed strike keeps her at the player until one lands or the event expires.
        if (variant() == 3 && !AlexDamage.plainStrike(alex, player)) return;
        fled = true;
        alex.reaction().beginEscape(player);
    }
}
