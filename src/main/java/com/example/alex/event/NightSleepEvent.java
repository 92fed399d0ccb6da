package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;
import com.example.alex.entity.AlexDamage;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** Appears at the bedside of the sleeping player, wakes them after 60 ticks, strikes once and escapes. */
public final class NightSleepEvent extends TimedAlexEvent
{
    /**
     * Kept from canStart because permitsVisibleSpawn receives no player.
     */
    private ServerPlayer sleeper;
    private boolean struck;

    public NightSleepEvent()
    {
        super("night_sleep", Set.of(AlexRelationshipTier.EXTREME), 400, 1.5, 2.5);
    }

    /** The game's night: day time 13000 to 23000. */
    public static boolean isNight(ServerPlayer player)
    {
        // Day time keeps counting across days, so it is reduced mod 24000. For example, 37000
        // becomes 13000, which is night.
        long time = player.level().getDayTime() % 24000L;
        return time >= 13000L && time < 23000L;
    }

    /** Where the sleeper lies; shared with SleepWatchEvent. */
    static Vec3 bed(ServerPlayer player)
    {
        // Falls back to the player's own position when no sleeping position is set.
        return player.getSleepingPos().map(Vec3::atBottomCenterOf).orElse(player.position());
    }

    @Override
    public boolean canStart(ServerPlayer player)
    {
        // Stored before any test, so it is set even when canStart returns false.
        sleeper = player;
        return super.canStart(player) && player.isSleeping() && isNight(player);
    }

    @Override
    protected Vec3 spawnCenter(ServerPlayer player)
    {
        return bed(player);
    }

    @Override
    protected boolean permitsVisibleSpawn()
    {
        // A sleeper's eyes are closed, though the visibility check knows nothing of sleep.
        return sleeper.isSleeping();
    }

    @Override
    protected boolean automaticallyExpires()
    {
        return false;
    }

    @Override
    protected void tickActor(ServerPlayer player)
    {
        alex.getNavigation().stop();
        // She stands silently at the bedside for the first 60 ticks.
        if (elapsedTicks() < 60) return;
        if (player.isSleeping()) player.stopSleepInBed(true, true);
        // Gives up the strike after 100 ticks of missing.
        if (!struck && elapsedTicks() < 160)
        {
            if (alex.isWithinMeleeAttackRange(player) && alex.getSensing().hasLineOfSight(player)) struck = AlexDamage.plainStrike(alex, player);
            else alex.getNavigation().moveTo(player, 1.2);
            // Until the strike lands she keeps closing in. Once it lands, the escape begins on the
            // same tick.
            if (!struck) return;
        }
        alex.reaction().beginEscape(player);
    }
}
