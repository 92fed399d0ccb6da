package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;
import com.example.alex.AlexRuntime;
import com.example.alex.entity.AlexDamage;
import com.example.alex.entity.AlexEndermanTeleport;
import com.example.alex.entity.AlexEntities;
import com.example.alex.entity.AlexEntity;
import com.example.alex.entity.AlexTeleportEffects;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.phys.Vec3;

/**
 * An enderman Alex stands still until stared at, then screams and teleports away (1), behind the
 * player to stare (2) or behind the player to strike once (3), then escapes.
 */
public final class EndermanMimicEvent extends VariantAlexEvent
{
    /**
     * angryTicks is -1 while she waits to be stared at. From the teleport on, it counts the ticks
     * since then.
     */
    private int angryTicks = -1;
    private boolean struck;

    public EndermanMimicEvent()
    {
        this(0);
    }

    public EndermanMimicEvent(int variant)
    {
        super("enderman_mimic", Set.of(AlexRelationshipTier.HOSTILE, AlexRelationshipTier.VERY_HOSTILE), 600, 12, 20, 3, variant);
    }

    @Override
    protected AlexEntity spawnActor(ServerPlayer player)
    {
        return AlexSpawnFinder.spawn(player.level(), spawnCenter(player), 12, 20, AlexEntities.ENDERMAN_ALEX);
    }

    @Override
    protected void tickActor(ServerPlayer player)
    {
        if (angryTicks < 0)
        {
            alex.getNavigation().stop();
            // Like an enderman she answers a straight look only, not a glance.
            Vec3 toEyes = alex.getEyePosition().subtract(player.getEyePosition()).normalize();
            // A dot product above 0.99 means the player is looking within about 8 degrees of her
            // eyes.
            if (player.getViewVector(1.0F).dot(toEyes) <= 0.99
                    || !AlexRuntime.get(player.level().getServer()).visibility().visibleTo(player, alex)) return;
            alex.setEndermanAngry(true);
            alex.level().playSound(null, alex.getX(), alex.getY(), alex.getZ(), SoundEvents.ENDERMAN_SCREAM, alex.getSoundSource(), 1.0F, 1.0F);
            if (variant() == 1)
            {
                // stop() discards her right after the effects.
                AlexEndermanTeleport.disappear(alex);
                stop();
                return;
            }
            // Variant 2 lands 3 blocks behind the player to stare. Variant 3 lands 1.2 blocks
            // behind, close enough to strike.
            teleportBehind(player, variant() == 2 ? 3.0 : 1.2);
            // This is set even when teleportBehind refuses the move, so the stare or strike
            // carries on from where she stands.
            angryTicks = 0;
        }
        angryTicks++;
        if (variant() == 3 && !struck && angryTicks < 60)
        {
            if (alex.isWithinMeleeAttackRange(player) && alex.getSensing().hasLineOfSight(player)) struck = AlexDamage.plainStrike(alex, player);
            else alex.getNavigation().moveTo(player, 1.2);
            // Once the strike lands, the tick falls through and she begins escaping on that same
            // tick.
            if (!struck) return;
        }
        // Variant 2 stares 60 ticks; variant 3 leaves after its strike or 60 ticks of missing.
        if (variant() == 3 || angryTicks >= 60) alex.reaction().beginEscape(player);
    }

    /**
     * Moves her distance blocks behind the player, or leaves her where she was if the spot would
     * collide.
     */
    private void teleportBehind(ServerPlayer player, double distance)
    {
        Vec3 from = alex.position();
        double yaw = Math.toRadians(player.getYRot());
        // Opposite the player's facing in Minecraft's yaw convention; she faces the same way as them.
        Vec3 to = player.position().add(Math.sin(yaw) * distance, 0, -Math.cos(yaw) * distance);
        alex.snapTo(to.x, to.y, to.z, player.getYRot(), 0.0F);
        // The check runs with her already at the target. On failure she is put back and no
        // teleport effects are played.
        if (!alex.level().noCollision(alex))
        {
            alex.snapTo(from.x, from.y, from.z);
            return;
        }
        // Effects are played both at the spot she left and at the spot she arrived.
        AlexTeleportEffects.at(alex, from);
        AlexTeleportEffects.at(alex, to);
    }
}
