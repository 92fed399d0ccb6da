package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.phys.Vec3;

/** Flies up about 6 blocks and shoots three volleys of small fireballs at the player, then escapes. */
public final class AirFireballEvent extends VariantAlexEvent
{
    private Vec3 hover;
    /**
     * ticks counts actor ticks; volleys counts volleys fired, plus escape attempts after the
     * third.
     */
    private int ticks, volleys;

    public AirFireballEvent()
    {
        this(0);
    }

    public AirFireballEvent(int variant)
    {
        // The variant is the number of fireballs per volley.
        super("air_fireballs", Set.of(AlexRelationshipTier.VERY_HOSTILE, AlexRelationshipTier.EXTREME),
                200, 10, 16, 3, variant);
    }

    @Override
    protected boolean automaticallyExpires()
    {
        return false;
    }

    @Override
    protected boolean onActorRevealed(ServerPlayer player)
    {
        alex.enableFlight();
        // Fixed at reveal, 6 blocks above where she appeared; it does not follow the player.
        hover = alex.position().add(0, 6, 0);
        return true;
    }

    @Override
    protected void tickActor(ServerPlayer player)
    {
        // Re-aimed now and then so a knock does not leave her drifting.
        if (ticks % 20 == 0) alex.getNavigation().moveTo(hover.x, hover.y, hover.z, 1.0);
        // Volleys at ticks 30, 60 and 90; the escape is first tried at tick 120.
        if (++ticks % 30 != 0) return;
        // After the third volley; retried every 30 ticks should the escape be refused.
        if (volleys++ >= 3)
        {
            alex.reaction().beginEscape(player);
            return;
        }
        Vec3 from = alex.getEyePosition();
        Vec3 dir = player.getEyePosition().subtract(from).normalize();
        for (int i = 0; i < variant(); i++)
        {
            // A little spread so several fireballs of one volley do not fly as one.
            Vec3 aim = dir.add((alex.getRandom().nextDouble() - 0.5) * 0.1 * i, 0, (alex.getRandom().nextDouble() - 0.5) * 0.1 * i);
            SmallFireball ball = new SmallFireball(alex.level(), alex, aim);
            // Starts a block out so it clears her own box.
            ball.setPos(from.x + dir.x, from.y + dir.y, from.z + dir.z);
            alex.level().addFreshEntity(ball);
        }
        // One sound per volley, not per fireball.
        alex.level().playSound(null, alex.getX(), alex.getY(), alex.getZ(), SoundEvents.BLAZE_SHOOT, alex.getSoundSource(), 1.0F, 1.0F);
    }
}
