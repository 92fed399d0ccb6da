package com.example.alex.event;

import com.example.alex.AlexRuntime;
import com.example.alex.entity.AlexDamage;
import com.example.alex.entity.AlexEndermanTeleport;
import com.example.alex.entity.AlexEntity;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;

/**
 * Alex's revenge on the player who killed her: the chosen scenes run one after another as
 * ordinary events against the target, then an avenger hunts the target until it dies.
 */
public final class AlexRevengeEncounter {
    /**
     * Scene ids in run order, fixed at construction.
     */
    private final List<String> scenes;
    private ServerPlayer target;
    /**
     * Kept from start, so inLevel answers for the level the encounter began in.
     */
    private Level level;
    private AlexEvent scene;
    private AlexEntity avenger;
    // next is the index of the next scene to try, so it is also the running scene's number.
    private int next, elapsed, strikeCooldown;

    public AlexRevengeEncounter(List<String> scenes) {
        this.scenes = List.copyOf(scenes);
    }

    public void start(ServerPlayer target) {
        this.target = target;
        level = target.level();
        // Fails only when no scene can start and no avenger can be placed.
        if (!startNextScene() && !summonAvenger(null)) {
            throw new IllegalStateException("No revenge scene or avenger could be placed");
        }
    }

    /** Scenes that cannot start here are skipped. */
    private boolean startNextScene() {
        AlexEventRegistry registry = AlexRuntime.get(target.level().getServer()).events().registry();
        while (next < scenes.size()) {
            // next advances even for a scene that fails, so each id is tried at most once.
            AlexEvent event = registry.create(scenes.get(next++));
            // An unknown id is skipped.
            if (event == null) continue;
            if (event.canStart(target) && event.start(target)) {
                scene = event;
                return true;
            }
            // A refused scene is stopped so anything it placed is removed.
            event.stop();
        }
        return false;
    }

    /** Turns the given actor, or a fresh one near the target, into the avenger. */
    private boolean summonAvenger(AlexEntity actor) {
        // A dolphin cannot leave the water to hunt, so she gives way to a fresh Alex.
        if (actor != null && actor.isDolphinActor()) {
            AlexEndermanTeleport.disappear(actor);
            actor.discard();
        }
        // Covers a discarded dolphin as well as a dead or missing actor.
        if (actor == null || actor.isRemoved() || !actor.isAlive()) {
            actor = AlexSpawnFinder.spawn(target.level(), target.position(), 8.0D, 16.0D);
            if (actor == null) return false;
        }
        // Any reaction movement she was running is cancelled before she turns relentless.
        actor.reaction().cancelMovement();
        // A scene's actor may still hold a chest open or lie in a phantom's sleep.
        actor.closeChest();
        actor.setPose(Pose.STANDING);
        actor.setReactionHidden(false);
        actor.setEncounterKind(AlexEntity.EncounterKind.AVENGER);
        actor.setSpawnPending(false);
        actor.reaction().setRelentless(true);
        avenger = actor;
        return true;
    }

    public void tick(ServerPlayer target) {
        // Counts scene ticks and hunt ticks alike.
        elapsed++;
        if (scene != null) {
            scene.tick(target);
            // The last scene hands over its actor as soon as its ending begins, before cleanup
            // would discard her; releaseActor also marks the scene finished.
            AlexEntity actor = next >= scenes.size() && scene instanceof TimedAlexEvent timed
                    && !timed.isFinished() && (timed.cleanupTicks() > 0 || timed.isDeparting())
                    ? timed.releaseActor() : null;
            if (!scene.isFinished()) return;
            // Runs the scene's own cleanup; an actor it still discards is replaced by a fresh one.
            scene.stop();
            scene = null;
            // After the last scene startNextScene fails, so the released actor, or a fresh Alex
            // when it is null, becomes the avenger.
            if (!startNextScene()) summonAvenger(actor);
            return;
        }
        // A lost avenger is replaced; until one can be placed the hunt waits.
        if ((avenger == null || avenger.isRemoved()) && !summonAvenger(null) || !target.isAlive()) return;
        avenger.getLookControl().setLookAt(target, 30.0F, 30.0F);
        // Repaths every 10 ticks or when the path ends.
        if (elapsed % 10 == 0 || avenger.getNavigation().isDone()) avenger.getNavigation().moveTo(target, 1.3D);
        if (strikeCooldown > 0) strikeCooldown--;
        // At most one strike per 20 ticks; the cooldown only drops while hunting.
        if (strikeCooldown == 0 && avenger.isWithinMeleeAttackRange(target)) {
            AlexDamage.strike(avenger, target, true);
            strikeCooldown = 20;
        }
    }

    /** A living avenger is left to the event manager, which removes her once nobody sees her. */
    public void stop() {
        if (scene != null) scene.stop();
        scene = null;
        if (avenger != null && avenger.isAlive() && !avenger.isRemoved()) {
            avenger.getNavigation().stop();
            AlexRuntime.get(target.level().getServer()).events().retireActor(target, avenger);
        }
        avenger = null;
    }

    public String displayId() {
        // next is the running scene's number, e.g. "alex_revenge 2/3 chest_theft".
        return scene == null ? "alex_revenge avenger"
                : "alex_revenge " + next + "/" + scenes.size() + " " + scene.id();
    }

    public int elapsedTicks() {
        return elapsed;
    }

    public boolean inLevel(Level level) {
        return this.level == level;
    }

    public boolean targetIs(ServerPlayer player) {
        return target == player;
    }

    public boolean owns(AlexEntity actor) {
        // Also claims the actors the running timed scene will clean up.
        return actor != null && (actor == avenger || scene instanceof TimedAlexEvent timed && timed.cleanupActors().contains(actor));
    }
}
