/*
 * Runs a group appearance: 3 to 10 Alex actors are spawned at once in a ring around the player,
 * and tickCompanions drives every member each tick through the shared group list and tick maps. A
 * member vanishes when the player gets within 3 blocks. While the event is ending, idle stragglers
 * are discarded once hidden. The first living member takes over as primary actor whenever the
 * current one is gone.
 */
package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;
import com.example.alex.AlexRuntime;
import com.example.alex.AlexVisibilityManager;
import com.example.alex.entity.AlexEndermanTeleport;
import com.example.alex.entity.AlexEntities;
import com.example.alex.entity.AlexEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** Spawns several Alexes 12-28 blocks away, distributed around the player's facing direction. */
public final class AlexWatchersEvent extends TimedAlexEvent
{
    @Override
    protected boolean usesAttackReactionVariants()
    {
        return false;
    }

    /**
     * Kept in spawn order, and index 0 is returned as the primary actor; dead or removed members
     * stay listed, so loops skip them.
     */
    private final ArrayList<AlexEntity> group = new ArrayList<>();
    /**
     * Counts consecutive hidden ticks for each non-primary member while ending; 10 discards the
     * member, and being seen resets the count to 0.
     */
    private final Map<AlexEntity, Integer> hiddenTicks = new HashMap<>();
    /**
     * Counts consecutive escaping ticks for each member, reset to 0 on any tick it is not
     * escaping.
     */
    private final Map<AlexEntity, Integer> escapeTicks = new HashMap<>();
    private int approaches;
    private boolean attacked;

    @Override
    protected List<AlexEntity> cleanupActors()
    {
        // Immutable snapshot, unaffected when clearGroup empties the list.
        return List.copyOf(group);
    }

    public AlexWatchersEvent()
    {
        super("alex_watchers", EnumSet.range(AlexRelationshipTier.UNEASY, AlexRelationshipTier.VERY_HOSTILE), 600, 0, 0);
    }

    @Override
    protected AlexEntity spawnActor(ServerPlayer player)
    {
        // The upper bound is exclusive, so this gives 3 to 10 actors.
        int count = player.level().getRandom().nextInt(3, 11);
        // Adding a quarter turn makes (cos, sin) equal the facing vector (-sin yaw, cos yaw), so
        // actor 0 stands ahead of the player; with 4 actors the rest sit at 90, 180 and 270
        // degrees.
        double rotation = Math.toRadians(player.getYRot()) + Math.PI / 2;
        for (int i = 0; i < count; i++)
        {
            double angle = rotation + Math.TAU * i / count;
            double radius = 12 + player.level().getRandom().nextDouble() * 16;
            Vec3 center = player.position().add(Math.cos(angle) * radius, 0, Math.sin(angle) * radius);
            // Accepted positions must lie within 30 blocks of the player (900 is 30 squared).
            AlexEntity actor = AlexSpawnFinder.spawn(player.level(), center, 0, 1, AlexEntities.ALEX, pos -> Vec3.atBottomCenterOf(pos).distanceToSqr(player.position()) <= 900);
            if (actor == null)
            {
                // All-or-nothing: one failed placement discards every member placed so far.
                clearGroup();
                return null;
            }
            if (!group.isEmpty()) actor.setSkin(group.getFirst().skin());
            shareAttackScoresWith(actor);
            // Any hit sets attacked; the reaction is forwarded only to an actor that is still
            // alive.
            actor.setEventAttack((hitActor, hitPlayer) -> { attacked = true; if (hitActor.isAlive()) hitActor.reaction().attackedBy(hitPlayer); });
            group.add(actor);
        }
        return group.getFirst();
    }

    @Override
    protected boolean onActorRevealed(ServerPlayer player)
    {
        boolean relentless = AlexRuntime.get(player.level().getServer()).relationships().getScore(player) >= 80;
        for (AlexEntity actor : group)
        {
            actor.reaction().setRelentless(relentless);
            // Other members stay pending until tickCompanions finds them hidden from everyone.
            if (actor == alex || AlexRuntime.get(player.level().getServer()).visibility().hiddenFromEveryone(player, actor)) actor.setSpawnPending(false);
        }
        return true;
    }

    @Override
    protected boolean allowFlowerApproach()
    {
        return false;
    }

    @Override
    protected boolean shouldStopForDistance(ServerPlayer player)
    {
        return false;
    }

    @Override
    protected boolean recoversDuringDeparture()
    {
        return true;
    }

    @Override
    protected boolean recoverMissingActor(ServerPlayer player)
    {
        // Promotes the first living member in spawn order, and returns false once none remain.
        alex = group.stream().filter(actor -> !actor.isRemoved() && actor.isAlive()).findFirst().orElse(null);
        return alex != null;
    }

    @Override
    protected boolean companionsHidden(ServerPlayer player, boolean includeOwner)
    {
        AlexVisibilityManager visibility = AlexRuntime.get(player.level().getServer()).visibility();
        boolean hidden = true;
        for (AlexEntity actor : group)
        {
            if (actor.isRemoved()) continue;
            // Because && binds before ||, a member counts as gone if it is not steering itself or
            // has been escaping for 40 or more ticks, and it must also be hidden from everyone;
            // removed members are skipped, so an empty group reports true.
            hidden &= !actor.reaction().controlsMovement()
                    || actor.reaction().isEscaping() && escapeTicks.getOrDefault(actor, 0) >= 40;
            hidden &= visibility.hiddenFromEveryone(player, actor, includeOwner);
        }
        return hidden;
    }

    @Override
    protected void tickCompanions(ServerPlayer player, boolean ending)
    {
        AlexRuntime runtime = AlexRuntime.get(player.level().getServer());
        // The score is settled before the survivors teleport out.
        if (!ending && elapsedTicks() >= 600)
        {
            onNaturalCompletion(player);
            for (AlexEntity actor : group)
                if (actor.isAlive() && !actor.isRemoved()) teleportAway(player, actor);
            stop();
            return;
        }
        // Only the nearest released, living member runs the weapon approach.
        if (!ending) group.stream()
                .filter(actor -> actor.isAlive() && !actor.isRemoved() && !actor.isSpawnPending())
                .min(Comparator.comparingDouble(actor -> actor.distanceToSqr(player)))
                .ifPresent(actor -> tickWeaponApproach(actor, player));
        for (AlexEntity actor : group)
        {
            if (actor.isRemoved() || !actor.isAlive()) continue;
            if (actor.isSpawnPending())
            {
                // Pending members are dropped when ending, and otherwise released once hidden from
                // everyone.
                if (ending || elapsedTicks() >= 600) { actor.discard(); continue; }
                else if (!runtime.visibility().hiddenFromEveryone(player, actor)) continue;
                else actor.setSpawnPending(false);
            }
            escapeTicks.put(actor, actor.reaction().isEscaping() ? escapeTicks.getOrDefault(actor, 0) + 1 : 0);
            if (!actor.reaction().controlsMovement())
            {
                actor.getNavigation().stop();
                actor.setSprinting(false);
                actor.getLookControl().setLookAt(player, 30, 30);
            }
            // An unattacked member within 3 blocks (9 squared) with line of sight vanishes; a
            // fourth approach still removes the member but adds no score.
            if (!ending && elapsedTicks() <= 600 && !actor.reaction().wasAttacked()
                    && actor.distanceToSqr(player) <= 9 && actor.getSensing().hasLineOfSight(player))
            {
                approaches++;
                if (approaches <= 3) runtime.relationships().addScore(player, 1);
                teleportAway(player, actor);
            }
            else if (ending && actor != alex && !actor.reaction().controlsMovement())
            {
                int ticks = runtime.visibility().hiddenFromEveryone(player, actor) ? hiddenTicks.getOrDefault(actor, 0) + 1 : 0;
                hiddenTicks.put(actor, ticks);
                if (ticks >= 10) actor.discard();
            }
        }
        if (alex == null || alex.isRemoved() || !alex.isAlive())
        {
            // The event stops only when no member can take over.
            if (!recoverMissingActor(player)) stop();
        }
    }

    private void teleportAway(ServerPlayer player, AlexEntity actor)
    {
        AlexEndermanTeleport.disappear(actor);
        actor.discard();
    }

    @Override
    protected void onNaturalCompletion(ServerPlayer player)
    {
        // The penalty applies only when nobody came close and no member was hit.
        if (approaches == 0 && !attacked) AlexRuntime.get(player.level().getServer()).relationships().removeScore(player, 2);
    }

    private void clearGroup()
    {
        for (AlexEntity actor : group)
        {
            actor.setEventAttack(null);
            actor.discard();
        }
        group.clear();
        hiddenTicks.clear();
        escapeTicks.clear();
    }

    @Override
    protected void onStopped()
    {
        clearGroup();
    }
}
