package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.Vec3;

/** Takes the first stack from a nearby chest; 1 escapes with it, 2 drops it at the player's feet and leaves. */
public final class ChestTheftEvent extends VariantAlexEvent
{
    private BlockPos chest;
    private int phase, ticks; // phase: 0 walking, 1 chest open, 2 bringing it back, 3 leaving

    public ChestTheftEvent()
    {
        this(0);
    }

    public ChestTheftEvent(int variant)
    {
        super("chest_theft", Set.of(AlexRelationshipTier.NEUTRAL, AlexRelationshipTier.UNEASY,
                AlexRelationshipTier.HOSTILE), 600, 8, 16, 2, variant);
    }

    @Override
    public boolean canStart(ServerPlayer player)
    {
        if (!super.canStart(player)) return false;
        // Cleared so a failed search never keeps an earlier chest.
        chest = null;
        BlockPos at = player.blockPosition();
        // Scans a 33-block cube (35,937 positions) per call; the distance test trims it to a
        // 16-block sphere.
        double best = 16 * 16;
        // The nearest chest within 16 blocks that still holds something to take.
        for (int x = -16; x <= 16; x++) for (int y = -16; y <= 16; y++) for (int z = -16; z <= 16; z++)
        {
            BlockPos pos = at.offset(x, y, z);
            // A chest with only empty slots is passed over; on equal distance the later position
            // wins.
            if (pos.distSqr(at) <= best && player.level().getBlockEntity(pos) instanceof ChestBlockEntity box && firstStack(box) >= 0)
            {
                best = pos.distSqr(at);
                chest = pos;
            }
        }
        return chest != null;
    }

    private static int firstStack(Container box)
    {
        // Lowest non-empty slot, or -1 when every slot is empty.
        for (int i = 0; i < box.getContainerSize(); i++) if (!box.getItem(i).isEmpty()) return i;
        return -1;
    }

    @Override
    protected boolean automaticallyExpires()
    {
        return false;
    }

    @Override
    protected void tickActor(ServerPlayer player)
    {
        // ticks counts within the current phase and is reset on entering phases 1 and 2.
        ticks++;
        // Retried while the escape has not taken hold.
        if (phase == 3)
        {
            leave(player);
            return;
        }
        if (phase == 2)
        {
            // Gives up walking after 200 ticks and drops it where the player stands anyway.
            if (alex.distanceTo(player) > 2 && ticks < 200)
            {
                alex.getNavigation().moveTo(player, 1.0);
                return;
            }
            // Dropped where the player stands, not where she is.
            player.level().addFreshEntity(new ItemEntity(player.level(), player.getX(), player.getY(), player.getZ(), alex.getMainHandItem()));
            alex.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
            leave(player);
            return;
        }
        // The chest may have been broken since the start.
        if (!(player.level().getBlockEntity(chest) instanceof ChestBlockEntity box))
        {
            leave(player);
            return;
        }
        if (phase == 0)
        {
            // Within 2.5 blocks of the chest centre (6.25 squared) counts as arrived.
            if (alex.distanceToSqr(Vec3.atCenterOf(chest)) > 2.5 * 2.5)
            {
                // The walk gives up after 300 ticks.
                if (ticks > 300) leave(player);
                else alex.getNavigation().moveTo(chest.getX() + 0.5, chest.getY(), chest.getZ() + 0.5, 1.0);
                return;
            }
            alex.getNavigation().stop();
            alex.openChest(box, List.of(chest));
            // Falls through with ticks at 0, so the take comes 20 ticks after opening.
            phase = 1;
            ticks = 0;
        }
        if (ticks < 20) return;
        int slot = firstStack(box);
        // Takes the whole stack from that slot.
        if (slot >= 0) alex.setItemSlot(EquipmentSlot.MAINHAND, box.removeItem(slot, box.getItem(slot).getCount()));
        alex.closeChest();
        ticks = 0;
        // Variant 2 only walks back if something was taken; a chest emptied in the meantime sends
        // her off instead.
        if (variant() == 2 && slot >= 0) phase = 2;
        else leave(player);
    }

    /**
     * Phase 3 makes every later tick retry the escape.
     */
    private void leave(ServerPlayer player)
    {
        phase = 3;
        alex.reaction().beginEscape(player);
    }

    @Override
    protected boolean peacefulScriptFinished()
    {
        // Variant 2 gave the stack back.
        return phase == 3 && variant() == 2 && alex.getMainHandItem().isEmpty();
    }

    @Override
    protected void onStopped()
    {
        // Nothing to clean up when no actor was placed.
        if (alex == null) return;
        alex.closeChest();
        // Variant 2 never keeps the stack, even when the event ends before she is back.
        if (phase == 2) alex.level().addFreshEntity(new ItemEntity(alex.level(), alex.getX(), alex.getY(), alex.getZ(), alex.getMainHandItem()));
    }
}
