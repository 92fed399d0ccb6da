/*
 * Plays a prank in stages across tickActor calls. An Alex spawned 1.2 blocks behind the player
 * chases it and strikes once, then waits still until the player sees it, crouches twice and
 * escapes. Variant 2 adds a faster second strike before escaping. Both chase stages give up after
 * 60 ticks, and fled ends the script for peacefulScriptFinished.
 */
package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;
import com.example.alex.AlexRuntime;
import com.example.alex.entity.AlexDamage;
import com.example.alex.entity.AlexEntities;
import com.example.alex.entity.AlexEntity;
import com.example.alex.entity.AlexPush;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.phys.Vec3;

/** Strikes the player from behind, crouches repeatedly once noticed, then flees (variant 2 strikes once more first). */
public final class BackPrankEvent extends VariantAlexEvent
{
    /**
     * Stage flags, set in order: struck, noticed, then secondStrike (variant 2 only) or fled.
     */
    private boolean struck, noticed, fled, secondStrike;
    private int secondChaseTicks;
    private int crouchTicks;
    private int chaseTicks;

    public BackPrankEvent()
    {
        this(0);
    }

    public BackPrankEvent(int variant)
    {
        super("back_prank", Set.of(AlexRelationshipTier.FRIENDLY, AlexRelationshipTier.TRUSTING,
                AlexRelationshipTier.CALM, AlexRelationshipTier.SLIGHTLY_FRIENDLY,
                AlexRelationshipTier.NEUTRAL), 1, 0, 0, 2, variant);
    }

    @Override
    protected boolean automaticallyExpires()
    {
        return false;
    }

    @Override
    protected boolean allowFlowerApproach()
    {
        return false;
    }

    @Override
    protected AlexEntity spawnActor(ServerPlayer player)
    {
        AlexEntity actor = AlexEntities.ALEX.create(player.level(), EntitySpawnReason.EVENT);
        if (actor == null) return null;
        double yaw = Math.toRadians(player.getYRot());
        // The reverse of the facing vector (-sin yaw, cos yaw), scaled to 1.2 blocks.
        Vec3 behind = new Vec3(Math.sin(yaw), 0, -Math.cos(yaw)).scale(1.2);
        actor.setPos(player.position().add(behind));
        // Refuses a spot that collides, leaves the world border or sits in fluid.
        if (!player.level().noCollision(actor) || !player.level().getWorldBorder().isWithinBounds(actor.getBoundingBox())
                || !player.level().getFluidState(actor.blockPosition()).isEmpty()) return null;
        return player.level().addFreshEntity(actor) ? actor : null;
    }

    @Override
    protected void tickActor(ServerPlayer player)
    {
        if (fled) return;
        if (secondStrike)
        {
            clearCrouch();
            // Gives up after 60 ticks; a failed strike keeps the chase going at speed 1.55.
            if (++secondChaseTicks > 60) { requestStop(); return; }
            if (alex.isWithinMeleeAttackRange(player) && alex.getSensing().hasLineOfSight(player))
            {
                if (AlexDamage.plainStrike(alex, player))
                {
                    if (player.isAlive()) AlexPush.push(player, player.position().subtract(alex.position()), 0.65, 0.20);
                    flee(player);
                }
            }
            else alex.getNavigation().moveTo(player, 1.55);
            return;
        }

        // After the first hit, Alex is held in place for the rest of the script.
        if (struck) alex.getNavigation().stop();
        if (!struck)
        {
            // A 60-tick chase limit applies to the first strike, with the approach at speed 0.7.
            if (++chaseTicks > 60) { requestStop(); return; }
            if (alex.isWithinMeleeAttackRange(player) && alex.getSensing().hasLineOfSight(player))
            {
                // A strike that does not land leaves struck false, so chasing continues next tick.
                struck = AlexDamage.plainStrike(alex, player);
                if (struck && player.isAlive()) AlexPush.push(player, player.position().subtract(alex.position()), 0.65, 0.20);
            }
            else alex.getNavigation().moveTo(player, 0.7);
            if (!struck) return;
            alex.getNavigation().stop();
        }

        // Once the player has seen Alex, noticed stays true without rechecking visibility.
        if (!noticed)
            noticed = AlexRuntime.get(player.level().getServer()).visibility().visibleTo(player, alex);
        if (!noticed) return;

        // Toggles every 8 ticks: crouched for ticks 0-7 and 16-23, standing for 8-15 and 24-31, so
        // 32 ticks give two crouches.
        boolean crouch = (crouchTicks / 8) % 2 == 0;
        alex.setShiftKeyDown(crouch);
        alex.setPose(crouch ? Pose.CROUCHING : Pose.STANDING);
        if (++crouchTicks >= 32)
        {
            clearCrouch();
            // Posture is reset before variant 2 starts its second chase or the other variants
            // escape.
            if (variant() == 2) secondStrike = true;
            else flee(player);
        }
    }

    private void flee(ServerPlayer player)
    {
        // Setting fled first makes every later tickActor call return at once.
        fled = true;
        alex.reaction().beginEscape(player);
    }

    private void clearCrouch()
    {
        alex.setShiftKeyDown(false);
        alex.setPose(Pose.STANDING);
    }

    @Override
    protected boolean peacefulScriptFinished()
    {
        return fled;
    }

    @Override
    protected void onNaturalCompletion(ServerPlayer player)
    {
        AlexRuntime.get(player.level().getServer()).relationships().removeScore(player, 2);
    }

    @Override
    protected void onStopped()
    {
        // Restores standing posture so no crouch outlives the event.
        if (alex != null) clearCrouch();
    }
}
