package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;
import com.example.alex.entity.AlexEscapeNavigation;

import java.util.Comparator;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Fights the monsters within 16 blocks of the player, bare-handed (1), with an iron sword (2) or an iron axe (3), then walks away. */
public final class CombatHelpEvent extends VariantAlexEvent
{
    /**
     * Indexed by variant - 1; null means bare-handed.
     */
    private static final Item[] WEAPON = {null, Items.IRON_SWORD, Items.IRON_AXE};
    private AlexEscapeNavigation leave;
    private int cooldown;

    public CombatHelpEvent()
    {
        this(0);
    }

    public CombatHelpEvent(int variant)
    {
        super("combat_help", Set.of(AlexRelationshipTier.FRIENDLY), 1200, 6, 10, 3, variant);
    }

    public static boolean hostile(Entity entity)
    {
        return entity instanceof Monster;
    }

    /** The live monster within 16 blocks of the player nearest to from; null when none is left. */
    private static Monster target(ServerPlayer player, Entity from)
    {
        // The box is a cube; the squared test trims it to a 16-block sphere around the player,
        // while the nearest is taken from from.
        return player.level().getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(16),
                        mob -> mob.isAlive() && mob.distanceToSqr(player) <= 16 * 16)
                .stream().min(Comparator.comparingDouble(from::distanceToSqr)).orElse(null);
    }

    @Override
    public boolean canStart(ServerPlayer player)
    {
        // Measured from the player here; during the fight it is measured from her.
        return super.canStart(player) && target(player, player) != null;
    }

    @Override
    protected void onStarted(ServerPlayer player)
    {
        if (WEAPON[variant() - 1] != null) alex.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(WEAPON[variant() - 1]));
    }

    @Override
    protected boolean walksAwayWhenExpired()
    {
        return true;
    }

    @Override
    protected void tickActor(ServerPlayer player)
    {
        // The natural ending keeps running the script, which by then only walks away.
        if (leave != null)
        {
            leave.tick();
            return;
        }
        // Chosen afresh every tick, so she switches to whichever monster is nearest to her.
        Monster mob = target(player, alex);
        if (mob == null)
        {
            // Once no monster is left the event ends as a success and she walks away.
            finishNaturally();
            leave = new AlexEscapeNavigation(alex);
            leave.start(player, 0.5, false);
            return;
        }
        alex.getLookControl().setLookAt(mob, 30.0F, 30.0F);
        // The cooldown falls while she walks too, so she can strike as soon as she arrives.
        if (cooldown > 0) cooldown--;
        if (!alex.isWithinMeleeAttackRange(mob))
        {
            alex.getNavigation().moveTo(mob, 1.2);
            return;
        }
        alex.getNavigation().stop();
        // One blow a second, like a vanilla melee attacker.
        if (cooldown > 0) return;
        alex.swing(InteractionHand.MAIN_HAND);
        alex.doHurtTarget((ServerLevel) alex.level(), mob);
        cooldown = 20;
    }
}
