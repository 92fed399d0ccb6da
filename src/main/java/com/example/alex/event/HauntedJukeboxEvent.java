package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;

/** Plays a record (13, 11 or cat) in an empty jukebox near the player while Alex watches from afar; the record never drops. */
public final class HauntedJukeboxEvent extends VariantAlexEvent
{
    /**
     * Indexed by variant - 1, so variant must be 1 to 3.
     */
    private static final Item[] DISC = {Items.MUSIC_DISC_13, Items.MUSIC_DISC_11, Items.MUSIC_DISC_CAT};
    private Level level;
    private BlockPos jukebox;
    private ItemStack record; // the very stack put in, so a player's own disc is never taken

    public HauntedJukeboxEvent()
    {
        this(0);
    }

    public HauntedJukeboxEvent(int variant)
    {
        super("haunted_jukebox", Set.of(AlexRelationshipTier.NEUTRAL, AlexRelationshipTier.UNEASY),
                600, 16, 24, 3, variant);
    }

    /** The nearest position within radius blocks of the player that passes test; null when none. */
    static BlockPos nearest(ServerPlayer player, int radius, Predicate<BlockPos> test)
    {
        BlockPos at = player.blockPosition(), best = null;
        // This is a cube scan filtered to a sphere. For radius 16 that means 33 cubed, 35937
        // positions.
        for (int x = -radius; x <= radius; x++) for (int y = -radius; y <= radius; y++) for (int z = -radius; z <= radius; z++)
        {
            BlockPos pos = at.offset(x, y, z);
            // The distance tests run before test, so test only sees positions that are in range
            // and strictly nearer than the best so far. On a tie, the first one scanned is kept.
            if (pos.distSqr(at) <= radius * radius && (best == null || pos.distSqr(at) < best.distSqr(at)) && test.test(pos)) best = pos;
        }
        return best;
    }

    private JukeboxBlockEntity box()
    {
        // Returns null when the block entity is gone or is no longer a jukebox.
        return level.getBlockEntity(jukebox) instanceof JukeboxBlockEntity box ? box : null;
    }

    @Override
    public boolean canStart(ServerPlayer player)
    {
        if (!super.canStart(player)) return false;
        level = player.level();
        // Only a jukebox with no item in it is picked, so the event never replaces a disc.
        jukebox = nearest(player, 16, pos -> level.getBlockEntity(pos) instanceof JukeboxBlockEntity box && box.getTheItem().isEmpty());
        return jukebox != null;
    }

    @Override
    protected boolean onActorRevealed(ServerPlayer player)
    {
        // The jukebox may have been filled or broken while she waited to appear.
        JukeboxBlockEntity box = box();
        if (box == null || !box.getTheItem().isEmpty()) return false;
        // The record exists only from the reveal on. Until then record is null, and tickActor,
        // take and onStopped all leave the jukebox alone.
        record = new ItemStack(DISC[variant() - 1]);
        box.setTheItem(record);
        return true;
    }

    @Override
    protected void tickActor(ServerPlayer player)
    {
        alex.getNavigation().stop();
        // The record was taken out or its jukebox broken: the haunting is over.
        JukeboxBlockEntity box = box();
        // The comparison is by identity. Any other stack, even the same disc, counts as the record
        // being gone.
        if (record != null && (box == null || box.getTheItem() != record)) end();
    }

    private void end()
    {
        // Cleared first so that any later take finds no record of its own to remove.
        record = null;
        finishNaturally();
    }

    /** Runs before the block's own use: stopping the record ends the event, and taking it first keeps it from dropping. */
    public void onInteraction(ServerPlayer player, BlockPos pos, BlockEntity original)
    {
        // Only the event's own record is taken out and ends the event. A jukebox holding anything
        // else is left to the normal use.
        if (original instanceof JukeboxBlockEntity box && take(box)) end();
    }

    /** Runs before the jukebox breaks: the event record vanishes instead of dropping. */
    public void discardEventRecord(JukeboxBlockEntity jukebox)
    {
        take(jukebox);
    }

    private boolean take(JukeboxBlockEntity box)
    {
        // This is an identity check, so only the stack this event inserted is ever removed.
        if (record == null || box.getTheItem() != record) return false;
        box.removeTheItem();
        return true;
    }

    @Override
    protected void onStopped()
    {
        // level is null when canStart never ran, and then there is no jukebox to clear.
        JukeboxBlockEntity box = level == null ? null : box();
        if (box != null) take(box);
        record = null;
    }
}
