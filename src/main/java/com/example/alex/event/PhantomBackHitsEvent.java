package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;
import com.example.alex.AlexRuntime;
import com.example.alex.entity.AlexEndermanTeleport;
import com.example.alex.entity.AlexEntity;
import com.example.alex.entity.AlexPush;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;

/** A phantom Alex appears right behind the player and shoves them once per variant number, 20 ticks apart; vanishes when seen. */
public final class PhantomBackHitsEvent extends VariantAlexEvent
{
    /**
     * cooldown is the number of ticks left before the next shove is allowed.
     */
    private int shoves, cooldown;

    public PhantomBackHitsEvent()
    {
        this(0);
    }

    public PhantomBackHitsEvent(int variant)
    {
        super("phantom_back_hits", Set.of(AlexRelationshipTier.VERY_HOSTILE, AlexRelationshipTier.EXTREME),
                400, 0, 0.5, 3, variant);
    }

    @Override
    protected Vec3 spawnCenter(ServerPlayer player)
    {
        double yaw = Math.toRadians(player.getYRot());
        // 1.5 blocks opposite the player's facing, in Minecraft's yaw convention.
        return player.position().add(Math.sin(yaw) * 1.5, 0, -Math.cos(yaw) * 1.5);
    }

    @Override
    protected void onStarted(ServerPlayer player)
    {
        alex.setEncounterKind(AlexEntity.EncounterKind.PHANTOM);
    }

    @Override
    protected void tickActor(ServerPlayer player)
    {
        // The visibility check comes first, so being seen ends the event even between shoves.
        if (AlexRuntime.get(player.level().getServer()).visibility().visibleTo(player, alex))
        {
            // stop() discards her right after the effects.
            AlexEndermanTeleport.disappear(alex);
            stop();
            return;
        }
        // The cooldown runs down while she walks too, so 20 ticks is the longest gap between
        // shoves. Variant 1, 2 or 3 gives that many shoves.
        if (cooldown > 0) cooldown--;
        // With every shove given she lingers unseen until noticed or expired.
        if (shoves >= variant()) return;
        if (alex.distanceTo(player) > 2.0)
        {
            alex.getNavigation().moveTo(player, 1.2);
            return;
        }
        alex.getNavigation().stop();
        if (cooldown > 0) return;
        // Phantoms never strike: a shove away from her, without damage.
        alex.swing(InteractionHand.MAIN_HAND);
        // The direction runs from her to the player, so the shove always pushes them away from
        // her.
        AlexPush.push(player, player.position().subtract(alex.position()), 0.65, 0.2);
        shoves++;
        cooldown = 20;
    }
}
