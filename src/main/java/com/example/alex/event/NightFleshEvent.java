/*
 * Keeps Alex walking toward the player at night with rotten flesh in her hand, then makes her act
 * on it and leave. canStart adds the night check from NightSleepEvent, and onStarted hands her the
 * flesh. tickActor then runs a small phase machine. Phase 0 walks her to within 2 blocks, then
 * drops the flesh, eats it, or both, by variant. Phase 1 waits for the eating to finish, and then
 * she escapes.
 */
package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** At night comes up holding rotten flesh; 1 drops one at the player's feet, 2 eats it before them, 3 does both. */
public final class NightFleshEvent extends VariantAlexEvent
{
    private int phase; // 0 walking up, 1 eating, 2 leaving

    public NightFleshEvent()
    {
        this(0);
    }

    public NightFleshEvent(int variant)
    {
        super("night_flesh", Set.of(AlexRelationshipTier.UNEASY, AlexRelationshipTier.HOSTILE,
                AlexRelationshipTier.VERY_HOSTILE), 600, 12, 18, 3, variant);
    }

    @Override
    public boolean canStart(ServerPlayer player)
    {
        return super.canStart(player) && NightSleepEvent.isNight(player);
    }

    @Override
    protected void onStarted(ServerPlayer player)
    {
        alex.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.ROTTEN_FLESH));
    }

    @Override
    protected boolean automaticallyExpires()
    {
        // With no timed expiry, her escape is what ends the event, and the 300-tick walking cap
        // keeps phase 0 from lasting forever.
        return false;
    }

    @Override
    protected void tickActor(ServerPlayer player)
    {
        if (phase == 0)
        {
            // Gives up walking after 300 ticks and leaves.
            if (alex.distanceTo(player) > 2.0 && elapsedTicks() < 300)
            {
                if (elapsedTicks() % 10 == 1 || alex.getNavigation().isDone()) alex.getNavigation().moveTo(player, 0.8);
                return;
            }
            alex.getNavigation().stop();
            phase = 2;
            // On giving up, nothing is dropped or eaten; phase is already 2, so the next tick
            // falls straight through to the escape.
            if (elapsedTicks() >= 300) return;
            if (variant() != 2)
            {
                player.level().addFreshEntity(new ItemEntity(player.level(), player.getX(), player.getY(), player.getZ(), new ItemStack(Items.ROTTEN_FLESH)));
                // Variant 3 keeps the flesh in hand so she can still eat it.
                if (variant() == 1) alex.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
            }
            if (variant() != 1)
            {
                // The food-use ticking plays the eating sounds and the burp.
                alex.startUsingItem(InteractionHand.MAIN_HAND);
                phase = 1;
            }
        }
        // Variant 1 never enters phase 1, so it escapes on this same tick.
        if (phase == 1 && alex.isUsingItem()) return;
        phase = 2;
        alex.reaction().beginEscape(player);
    }
}
