package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;
import com.example.alex.AlexRuntime;

import java.util.ArrayDeque;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.phys.Vec3;

/** Keeps 3 blocks behind the player and echoes each of their steps from her spot 10 ticks later; escapes when seen. */
public final class FootstepsBehindEvent extends TimedAlexEvent
{
    /**
     * at is the elapsedTicks value on which the step is replayed.
     */
    private record Echo(int at, SoundEvent sound, float volume, float pitch) {}

    /**
     * Each echo is queued at its step tick plus a fixed 10, so the queue stays ordered by at. This
     * is why only its head needs checking.
     */
    private final ArrayDeque<Echo> echoes = new ArrayDeque<>();

    public FootstepsBehindEvent()
    {
        super("footsteps_behind", Set.of(AlexRelationshipTier.SLIGHTLY_FRIENDLY, AlexRelationshipTier.NEUTRAL,
                AlexRelationshipTier.UNEASY), 400, 4, 8);
    }

    /** A step of the owner, from AlexEventManager.onPlayerStep; steps before the reveal or during the escape are not echoed. */
    public void onStep(SoundEvent sound, float volume, float pitch)
    {
        if (alex != null && !alex.isSpawnPending() && !alex.reaction().isEscaping())
            echoes.add(new Echo(elapsedTicks() + 10, sound, volume, pitch));
    }

    @Override
    protected void tickActor(ServerPlayer player)
    {
        // Several steps can come due on one tick, and all of them are played before she moves.
        while (!echoes.isEmpty() && echoes.peek().at() <= elapsedTicks())
        {
            Echo echo = echoes.poll();
            alex.level().playSound(null, alex.getX(), alex.getY(), alex.getZ(),
                    echo.sound(), alex.getSoundSource(), echo.volume(), echo.pitch());
        }
        // Due echoes play before this check, so steps already due are still heard on the tick she
        // is seen.
        if (AlexRuntime.get(player.level().getServer()).visibility().visibleTo(player, alex))
        {
            // The queue is emptied because onStep stops queueing once she escapes, and the old
            // steps should not follow her.
            echoes.clear();
            alex.reaction().beginEscape(player);
            return;
        }
        // 3 blocks opposite the player's facing, in Minecraft's yaw convention.
        double yaw = Math.toRadians(player.getYRot());
        Vec3 behind = player.position().add(Math.sin(yaw) * 3, 0, -Math.cos(yaw) * 3);
        // A squared distance of 0.5 means she is within about 0.71 blocks of the spot.
        if (alex.position().distanceToSqr(behind) < 0.5) alex.getNavigation().stop();
        else if (elapsedTicks() % 5 == 1 || alex.getNavigation().isDone())
            alex.getNavigation().moveTo(behind.x, behind.y, behind.z, 1.0);
    }
}
