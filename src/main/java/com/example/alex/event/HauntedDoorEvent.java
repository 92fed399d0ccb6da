package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;
import com.example.alex.AlexRuntime;
import com.example.alex.network.AlexVisibilityRequestPayload;

import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Moves a door near the player while their client reports it off screen: 1 opens it once, 2 slams it
 * three times, 3 opens it and Alex stands in the doorway.
 */
public final class HauntedDoorEvent extends VariantAlexEvent
{
    // Door moves by variant.
    private static final int[] MOVES = {1, 3, 1};
    private BlockPos door;
    private UUID token;
    /**
     * moves counts door moves made. wait counts the ticks since the last answer.
     */
    private int moves, wait = 20; // the first ask goes out at once

    public HauntedDoorEvent()
    {
        this(0);
    }

    public HauntedDoorEvent(int variant)
    {
        super("haunted_door", Set.of(AlexRelationshipTier.UNEASY, AlexRelationshipTier.HOSTILE),
                600, 16, 24, 3, variant);
    }

    @Override
    public boolean canStart(ServerPlayer player)
    {
        if (!super.canStart(player)) return false;
        // The search is a sphere of radius 12 around the player, and the nearest matching door
        // wins.
        Level level = player.level();
        // Opening needs a shut door; a slam does with either.
        door = HauntedJukeboxEvent.nearest(player, 12, pos -> level.getBlockState(pos).getBlock() instanceof DoorBlock block
                && (variant() == 2 || !block.isOpen(level.getBlockState(pos))));
        return door != null;
    }

    @Override
    protected void tickActor(ServerPlayer player)
    {
        alex.getNavigation().stop();
        // The finished check comes before the door check, so a door broken after its last move no
        // longer stops the event.
        if (moves >= MOVES[variant() - 1])
        {
            // The door is done: she stays (variant 3 in the doorway) until seen.
            if (AlexRuntime.get(player.level().getServer()).visibility().visibleTo(player, alex)) alex.reaction().beginEscape(player);
            return;
        }
        // If the door is broken or replaced before its moves are done, the event ends.
        if (!(player.level().getBlockState(door).getBlock() instanceof DoorBlock))
        {
            requestStop();
            return;
        }
        // One question at a time; each answer, then 20 ticks, before the next with a fresh token.
        if (token != null || ++wait < 20) return;
        // ++wait only counts while no question is pending, because the token check comes first. An
        // answer on tick t leads to the next ask on tick t + 20.
        wait = 0;
        token = UUID.randomUUID();
        ServerPlayNetworking.send(player, new AlexVisibilityRequestPayload(token, door));
    }

    /** The client's answer; stale tokens are ignored, a hidden door moves. */
    public void acceptVisibility(ServerPlayer player, UUID token, boolean visible)
    {
        // An answer after the event ended, or one carrying an old token, changes nothing.
        if (isFinished() || this.token == null || !this.token.equals(token)) return;
        // The token is cleared even when the door was seen, so a fresh question follows 20 ticks
        // later.
        this.token = null;
        Level level = player.level();
        BlockState state = level.getBlockState(door);
        if (visible || !(state.getBlock() instanceof DoorBlock block)) return;
        moves++;
        if (variant() == 2)
        {
            // A slam: an open door shuts, a shut one is heard banging.
            if (block.isOpen(state)) block.setOpen(null, level, state, door, false);
            else level.playSound(null, door, SoundEvents.WOODEN_DOOR_CLOSE, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
        else block.setOpen(null, level, state, door, true);
        // Variant 3 never finishes here. She stays in the doorway, and tickActor ends it once she
        // is seen. Variant 1 finishes after 1 move, and variant 2 after 3.
        if (variant() == 3) alex.snapTo(door.getX() + 0.5, door.getY(), door.getZ() + 0.5);
        else if (moves >= MOVES[variant() - 1]) finishNaturally();
    }
}
