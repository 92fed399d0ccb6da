package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;
import com.example.alex.entity.AlexEscapeNavigation;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/** Walks up to the player, sets a cake on free ground beside them, then walks away. */
public final class CushionCakeEvent extends TimedAlexEvent
{
    private AlexEscapeNavigation leave;

    public CushionCakeEvent()
    {
        super("cushion_cake", Set.of(AlexRelationshipTier.FRIENDLY, AlexRelationshipTier.TRUSTING), 400, 8, 12);
    }

    @Override
    public boolean canStart(ServerPlayer player)
    {
        // Without free ground beside the player there is nowhere to set the cake.
        return super.canStart(player) && spot(player, player.position()) != null;
    }

    @Override
    protected boolean walksAwayWhenExpired()
    {
        return true;
    }

    /**
     * Once leaving, she no longer uses the default look.
     */
    @Override
    protected void updateLook(ServerPlayer player)
    {
        if (leave == null) super.updateLook(player);
    }

    @Override
    protected void tickActor(ServerPlayer player)
    {
        // The natural ending keeps running the script, which by then only walks away.
        if (leave != null)
        {
            leave.tick();
            return;
        }
        // Repaths every 10 ticks or when the path ends.
        if (alex.distanceTo(player) > 2.5)
        {
            if (elapsedTicks() % 10 == 1 || alex.getNavigation().isDone()) alex.getNavigation().moveTo(player, 0.6);
            return;
        }
        // Rechecked from where she stands; if no spot is free now, no cake is placed but the event
        // still ends naturally.
        BlockPos pos = spot(player, alex.position());
        if (pos != null) player.level().setBlockAndUpdate(pos, Blocks.CAKE.defaultBlockState());
        finishNaturally();
        leave = new AlexEscapeNavigation(alex);
        leave.start(player, 0.5, false);
    }

    /** The free spot beside the player, nearest to from, where a cake can stand; null when none. */
    private static BlockPos spot(ServerPlayer player, Vec3 from)
    {
        BlockPos feet = player.blockPosition(), best = null;
        // Only the four side neighbours at the player's foot level.
        for (BlockPos pos : new BlockPos[] {feet.north(), feet.south(), feet.east(), feet.west()})
        {
            // The spot must be air, and a cake there needs a solid block beneath.
            if (!player.level().getBlockState(pos).isAir()
                    || !Blocks.CAKE.defaultBlockState().canSurvive(player.level(), pos)) continue;
            // On a tie the first in north, south, east, west order is kept.
            if (best == null || Vec3.atBottomCenterOf(pos).distanceToSqr(from) < Vec3.atBottomCenterOf(best).distanceToSqr(from))
                best = pos;
        }
        return best;
    }
}
