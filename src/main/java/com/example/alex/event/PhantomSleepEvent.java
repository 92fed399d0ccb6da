package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;
import com.example.alex.entity.AlexEndermanTeleport;
import com.example.alex.entity.AlexEntity;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Pose;

/** A phantom Alex lies asleep near the player and vanishes once they come within 3 blocks. */
public final class PhantomSleepEvent extends TimedAlexEvent
{
    public PhantomSleepEvent()
    {
        super("phantom_sleep", Set.of(AlexRelationshipTier.UNEASY, AlexRelationshipTier.HOSTILE), 600, 8, 14);
    }

    @Override
    protected void onStarted(ServerPlayer player)
    {
        alex.setEncounterKind(AlexEntity.EncounterKind.PHANTOM);
        // The pose is set once here, and tickActor never changes it.
        alex.setPose(Pose.SLEEPING);
    }

    @Override
    protected void updateLook(ServerPlayer player)
    {
        // A sleeper does not follow the player with her eyes.
    }

    @Override
    protected void tickActor(ServerPlayer player)
    {
        alex.getNavigation().stop();
        // The player must come within 3 blocks of her, measured from her own position, before she
        // vanishes.
        if (alex.distanceTo(player) > 3) return;
        // stop() discards her right after the effects.
        AlexEndermanTeleport.disappear(alex);
        stop();
    }
}
