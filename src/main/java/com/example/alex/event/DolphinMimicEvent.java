package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;
import com.example.alex.entity.AlexEntity;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

/** A dolphin Alex swims by the player: 1 circles them, 2 follows them, 3 leaps beside them and leaves. */
public final class DolphinMimicEvent extends VariantAlexEvent
{
    /**
     * leapAt stays -1 until the leap; afterwards it holds the tick the leap began, and each later
     * tick only checks whether 20 ticks have passed.
     */
    private int ticks, leapAt = -1;

    public DolphinMimicEvent()
    {
        this(0);
    }

    public DolphinMimicEvent(int variant)
    {
        super("dolphin_mimic", Set.of(AlexRelationshipTier.TRUSTING, AlexRelationshipTier.CALM), 400, 4, 8, 3, variant);
    }

    @Override
    public boolean canStart(ServerPlayer player)
    {
        if (!super.canStart(player)) return false;
        // The water spawn finder looks 4-8 blocks out and 3 up or down, so that is where water must be.
        BlockPos at = player.blockPosition();
        // Scans a 17 by 7 by 17 box, 2023 positions, and returns at the first water it finds.
        for (int x = -8; x <= 8; x++) for (int y = -3; y <= 3; y++) for (int z = -8; z <= 8; z++)
            if (AlexWaterSpawnFinder.waterAt(player.level(), at.offset(x, y, z))) return true;
        return false;
    }

    @Override
    protected AlexEntity spawnActor(ServerPlayer player)
    {
        return AlexWaterSpawnFinder.spawn(player.level(), player.position());
    }

    @Override
    protected void tickActor(ServerPlayer player)
    {
        ticks++;
        // After the leap nothing steers her any more, and peacefulScriptFinished already reports
        // true.
        if (leapAt >= 0)
        {
            // Lets the leap play out before she swims off.
            if (ticks >= leapAt + 20) alex.reaction().beginEscape(player);
            return;
        }
        if (variant() == 1)
        {
            // A point 5 blocks out that goes once around the player every ~125 ticks.
            double angle = ticks * 0.05;
            // The path is re-aimed only on ticks 1, 11, 21 and so on, toward where the moving
            // point is then. The y stays at her own height, so the circle never pulls her up or
            // down.
            if (ticks % 10 == 1) alex.getNavigation().moveTo(player.getX() + Math.cos(angle) * 5, alex.getY(),
                    player.getZ() + Math.sin(angle) * 5, 1.0);
            return;
        }
        boolean near = alex.distanceTo(player) <= 3;
        // Variant 2 always takes this branch. Variant 3 swims up for at most 100 ticks and leaps
        // once within 3 blocks or once that time runs out, even if she is still far away.
        if (variant() == 2 || (!near && ticks < 100))
        {
            if (near) alex.getNavigation().stop();
            else alex.getNavigation().moveTo(player, 1.0);
            return;
        }
        // Variant 3: a leap up and along the player's side.
        alex.getNavigation().stop();
        // The push is a flat unit direction toward the player scaled to 0.4, plus 0.8 upward. With
        // the player due east this gives (0.4, 0.8, 0).
        alex.setDeltaMovement(player.position().subtract(alex.position()).multiply(1, 0, 1).normalize().scale(0.4).add(0, 0.8, 0));
        leapAt = ticks;
    }

    @Override
    protected boolean peacefulScriptFinished()
    {
        // Only variant 3 sets leapAt, so variants 1 and 2 never report their script finished here.
        return leapAt >= 0;
    }
}
