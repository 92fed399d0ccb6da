package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;

import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.PrimedTnt;

/** Primes TNT at the player's feet (A) or around them (B), or only hisses (E, a dud), then escapes. */
public final class TntAmbushEvent extends TimedAlexEvent
{
    public enum Variant { A, B, E }

    /**
     * Null means a variant is rolled when the event starts.
     */
    private final Variant forced;
    private Variant variant;
    /**
     * Counts actor ticks; the ambush fires on exactly the 20th.
     */
    private int ticks;

    public TntAmbushEvent()
    {
        this(null);
    }

    public TntAmbushEvent(Variant forced)
    {
        super("tnt_ambush", Set.of(AlexRelationshipTier.VERY_HOSTILE, AlexRelationshipTier.EXTREME), 200, 6, 10);
        this.forced = forced;
    }

    @Override
    protected void onStarted(ServerPlayer player)
    {
        // Uniform over A, B and E, so a dud comes up one start in three.
        variant = forced != null ? forced : Variant.values()[player.getRandom().nextInt(Variant.values().length)];
    }

    @Override
    public String variantId()
    {
        // Empty until the event has started and a variant is set.
        return variant == null ? "" : variant.name();
    }

    @Override
    protected boolean automaticallyExpires()
    {
        return false;
    }

    @Override
    protected void tickActor(ServerPlayer player)
    {
        // Shows herself for a second before the ambush; the escape is retried until it takes hold.
        if (++ticks < 20) return;
        if (ticks == 20)
        {
            ServerLevel level = player.level();
            // E primes nothing, though the hiss below still plays.
            int count = variant == Variant.A ? 1 : variant == Variant.B ? 3 : 0;
            for (int i = 0; i < count; i++)
            {
                // B spreads its three 2 blocks out, a third of a turn apart.
                double angle = Math.TAU * i / 3, radius = count == 1 ? 0 : 2;
                // With one TNT the radius is 0, so it lands at the player's feet; Alex is passed
                // as its owner.
                PrimedTnt tnt = new PrimedTnt(level, player.getX() + Math.cos(angle) * radius, player.getY(),
                        player.getZ() + Math.sin(angle) * radius, alex);
                // 80 ticks is four seconds at 20 ticks a second.
                tnt.setFuse(80);
                level.addFreshEntity(tnt);
            }
            level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.TNT_PRIMED, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
        alex.reaction().beginEscape(player);
    }
}
