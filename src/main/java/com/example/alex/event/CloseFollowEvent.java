package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;
import com.example.alex.AlexRuntime;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** Keeps 2-3 blocks behind the player while unseen; once seen, variant 1 freezes and stares 40 ticks first, 2 escapes at once. */
public final class CloseFollowEvent extends VariantAlexEvent
{
    // Ticks of frozen staring before the escape, by variant.
    private static final int[] STARE = {40, 0};
    /**
     * -1 while following, then counts frozen ticks.
     */
    private int stare = -1;

    public CloseFollowEvent()
    {
        this(0);
    }

    public CloseFollowEvent(int variant)
    {
        super("close_follow", Set.of(AlexRelationshipTier.UNEASY, AlexRelationshipTier.HOSTILE),
                400, 10, 14, 2, variant);
    }

    @Override
    protected void tickActor(ServerPlayer player)
    {
        if (stare < 0 && !AlexRuntime.get(player.level().getServer()).visibility().visibleTo(player, alex))
        {
            // 2.5 blocks opposite the player's facing, in Minecraft's yaw convention.
            double yaw = Math.toRadians(player.getYRot());
            // Yaw 0 faces +Z, so this gives an offset of (0, 0, -2.5), directly behind.
            Vec3 behind = player.position().add(Math.sin(yaw) * 2.5, 0, -Math.cos(yaw) * 2.5);
            // Within about 0.7 blocks (0.5 squared) she stops instead of repathing.
            if (alex.position().distanceToSqr(behind) < 0.5) alex.getNavigation().stop();
            else if (elapsedTicks() % 5 == 1 || alex.getNavigation().isDone())
                alex.getNavigation().moveTo(behind.x, behind.y, behind.z, 1.0);
            return;
        }
        // Once seen she never resumes following.
        if (stare < 0)
        {
            stare = 0;
            alex.getNavigation().stop();
        }
        // Variant 1 escapes on the 41st seen tick, variant 2 on the first; the escape is retried
        // every tick after that.
        if (stare++ >= STARE[variant() - 1]) alex.reaction().beginEscape(player);
    }
}
