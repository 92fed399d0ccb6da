/*
 * Darkens the player's surroundings one torch at a time. canStart scans a 25-block cube centred on
 * the player for standing and wall torches, and refuses to start if it finds none. Every 20
 * elapsed ticks, tickActor puts out the first listed torch that is still there, not already out,
 * and hidden from every viewer, and records its exact block state in out. onStopped uses that
 * record to relight the torches for variant 2.
 */
package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;
import com.example.alex.AlexRuntime;
import com.example.alex.AlexVisibilityManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Puts out one unseen torch near the player every 20 ticks; variant 2 relights them when the event stops. */
public final class TorchBlackoutEvent extends VariantAlexEvent
{
    /**
     * Candidates found at start, in scan order; the list is fixed then, so a torch placed inside
     * the cube later is never considered.
     */
    private final List<BlockPos> torches = new ArrayList<>();
    /**
     * Maps each removed torch's position to its former state, which keeps a wall torch's facing
     * for the relight.
     */
    private final Map<BlockPos, BlockState> out = new LinkedHashMap<>();
    private ServerLevel level;

    public TorchBlackoutEvent()
    {
        this(0);
    }

    public TorchBlackoutEvent(int variant)
    {
        super("torch_blackout", Set.of(AlexRelationshipTier.HOSTILE, AlexRelationshipTier.VERY_HOSTILE), 600, 16, 24, 2, variant);
    }

    @Override
    public boolean canStart(ServerPlayer player)
    {
        if (!super.canStart(player)) return false;
        // Kept in a field because torch() and onStopped receive no player.
        level = player.level();
        torches.clear();
        BlockPos at = player.blockPosition();
        for (int x = -12; x <= 12; x++) for (int y = -12; y <= 12; y++) for (int z = -12; z <= 12; z++)
            if (torch(at.offset(x, y, z))) torches.add(at.offset(x, y, z));
        return !torches.isEmpty();
    }

    private boolean torch(BlockPos pos)
    {
        Block block = level.getBlockState(pos).getBlock();
        return block == Blocks.TORCH || block == Blocks.WALL_TORCH;
    }

    @Override
    protected void tickActor(ServerPlayer player)
    {
        // Only multiples of 20 pass, and the return below limits each pass to one torch.
        if (elapsedTicks() % 20 != 0) return;
        AlexVisibilityManager visibility = AlexRuntime.get(level.getServer()).visibility();
        for (BlockPos pos : torches)
        {
            // A listed torch that has since been broken or replaced is skipped rather than
            // recorded.
            if (out.containsKey(pos) || !torch(pos)) continue;
            // Asked about the torch's box rather than hers: only a torch nobody sees goes out.
            if (!visibility.hiddenFromEveryone(player, alex, true, new AABB(pos))) continue;
            out.put(pos, level.getBlockState(pos));
            level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
            level.playSound(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.5F, 1.0F);
            return;
        }
    }

    @Override
    protected void onStopped()
    {
        // Only a spot still empty gets its torch back, so nothing placed there since is replaced.
        if (variant() == 2) out.forEach((pos, state) ->
        {
            if (level.getBlockState(pos).getBlock() == Blocks.AIR) level.setBlockAndUpdate(pos, state);
        });
    }
}
