package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;
import com.example.alex.entity.AlexEntity;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

/** Watches the sleeping player, 1 from 6-10 blocks, 2 from the bedside, 3 from the bedside and wakes them; escapes once they are awake. */
public final class SleepWatchEvent extends VariantAlexEvent
{
    // Spawn ring around the bed, by variant.
    private static final double[] MIN = {6, 1.5, 1.5}, MAX = {10, 2.5, 2.5};
    /**
     * Kept from canStart so permitsVisibleSpawn can ask about the same player; it holds the last
     * player checked.
     */
    private ServerPlayer sleeper;

    public SleepWatchEvent()
    {
        // Variant 0 rolls one of the three when the event is checked.
        this(0);
    }

    public SleepWatchEvent(int variant)
    {
        super("sleep_watch", Set.of(AlexRelationshipTier.HOSTILE, AlexRelationshipTier.VERY_HOSTILE,
                AlexRelationshipTier.EXTREME), 600, 6, 10, 3, variant);
    }

    @Override
    public boolean canStart(ServerPlayer player)
    {
        sleeper = player;
        return super.canStart(player) && player.isSleeping() && NightSleepEvent.isNight(player);
    }

    @Override
    protected AlexEntity spawnActor(ServerPlayer player)
    {
        // Variants count from 1 and the arrays from 0: variant 2 spawns 1.5 to 2.5 blocks from the
        // bed.
        return AlexSpawnFinder.spawn(player.level(), NightSleepEvent.bed(player), MIN[variant() - 1], MAX[variant() - 1]);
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
        // The 600-tick check in tickActor stands in for expiry.
        return false;
    }

    @Override
    protected void tickActor(ServerPlayer player)
    {
        alex.getNavigation().stop();
        // Once variant 3 wakes the player, the next line sees them awake and starts her escape in
        // the same tick.
        if (variant() == 3 && elapsedTicks() >= 60 && player.isSleeping()) player.stopSleepInBed(true, true);
        // A sleep that outlasts the watch ends it too.
        if (!player.isSleeping() || elapsedTicks() >= 600) alex.reaction().beginEscape(player);
    }
}
