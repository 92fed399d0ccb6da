/*
 * Runs a story-driven mob that can act as a human, sheep, spider, enderman, dolphin or salmon,
 * telling the forms apart by entity type and syncing its visible state to clients through entity
 * data accessors. A hit flows through hurtServer: a reaction variant is previewed before the
 * vanilla hit, held for knockback during it, then accepted, followed by a relationship penalty, a
 * possible low-health escape and an event or reaction-controller response. The reaction controller
 * ticks from server AI, or from tick while hidden. Encounter kind changes damage, death, saving
 * and pushing, while the spawn-pending and hidden flags together govern AI and gravity.
 */
package com.example.alex.entity;

import com.example.alex.AlexRuntime;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ContainerUser;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.EatBlockGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.ContainerOpenersCounter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * Implements ContainerUser so vanilla container opener counters can count this mob as an opener of
 * a chest it opens through openChest.
 */
public final class AlexEntity extends PathfinderMob implements ContainerUser {

    /**
     * Defaults to true in defineSynchedData, so a fresh Alex counts as pending until
     * setSpawnPending(false); while pending it makes no step or dolphin swim sounds, cannot be
     * pushed and hurtServer ignores hits.
     */
    private static final EntityDataAccessor<Boolean> SPAWN_PENDING =
            SynchedEntityData.defineId(AlexEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Hidden flag driven by the reaction; while true hurtServer ignores hits and tick drives the
     * reaction in place of server AI.
     */
    private static final EntityDataAccessor<Boolean> REACTION_HIDDEN =
            SynchedEntityData.defineId(AlexEntity.class, EntityDataSerializers.BOOLEAN);

    // The Minecraft hit callback supplies damage and knockback, but not the
    // negotiated story identity. Keep the chosen variant only for the duration
    // of that single callback.
    private AttackReactionVariant incomingReaction;

    /**
     * Created at the end of the constructor, so it is still null while the superclass constructor
     * runs; sheepIdle allows for that.
     */
    private final AlexReactionController reaction;

    public boolean isReactionHidden() {
        return entityData.get(REACTION_HIDDEN);
    }

    /**
     * AI stays off while either hidden or spawn-pending holds, and gravity also stays off for a
     * flying Alex; e.g. unhiding while the spawn is still pending leaves AI off. Hiding also drops
     * the current path and motion so the body does not drift.
     */
    public void setReactionHidden(boolean hidden) {
        entityData.set(REACTION_HIDDEN, hidden);
        setNoAi(hidden || isSpawnPending());
        setNoGravity(hidden || isSpawnPending() || isFlyingActor());
        if (hidden) {
            getNavigation().stop();
            setDeltaMovement(Vec3.ZERO);
        }
    }

    /**
     * NORMAL is a regular Alex; PHANTOM and AVENGER are temporary event encounters that skip
     * saving, pushing, knockback, server AI and ordinary damage handling.
     */
    public enum EncounterKind {
        NORMAL,
        PHANTOM,
        AVENGER
    }

    /**
     * Persisted by ordinal in addAdditionalSaveData, so reordering the constants changes how saved
     * entities load.
     */
    private EncounterKind encounterKind = EncounterKind.NORMAL;

    // Set by the event system; only a managed Alex reports its death to the
    // aftermath and reckoning.
    private boolean eventManaged;

    /**
     * Kept only in memory; die checks it so the aftermath and reckoning hear of this Alex's death
     * at most once even if die runs again.
     */
    private boolean killReported;

    public void setEventManaged(final boolean managed) {
        eventManaged = managed;
    }

    /**
     * Any non-normal kind resets max health to 20, heals to full and clears both the escape policy
     * and the departure callback; switching back to NORMAL restores none of these.
     */
    public void setEncounterKind(EncounterKind kind) {
        encounterKind = kind;
        // Event encounters get a fixed health pool and no low-health escape.
        if (kind != EncounterKind.NORMAL) {
            getAttribute(Attributes.MAX_HEALTH).setBaseValue(20.0d);
            setHealth(getMaxHealth());
            setLowHealthEscape(null, null);
        }
    }

    public boolean isPhantom() {
        return encounterKind == EncounterKind.PHANTOM;
    }

    public boolean isAvenger() {
        return encounterKind == EncounterKind.AVENGER;
    }

    @Override
    public boolean shouldBeSaved() {
        // Phantom and avenger encounters are temporary and are not saved with
        // the chunk.
        return !isPhantom() && !isAvenger() && super.shouldBeSaved();
    }

    /**
     * Index of an AlexSkin, written only on the server and only for the human type; other types
     * keep the NORMAL default.
     */
    private static final EntityDataAccessor<Integer> HUMAN_SKIN =
            SynchedEntityData.defineId(AlexEntity.class, EntityDataSerializers.INT);

    public boolean isHumanActor() {
        return getType() == AlexEntities.ALEX;
    }

    /**
     * Non-human types report NORMAL whatever index is stored.
     */
    public AlexSkin skin() {
        return isHumanActor()
                ? AlexSkin.fromIndex(entityData.get(HUMAN_SKIN))
                : AlexSkin.NORMAL;
    }

    public void setSkin(final AlexSkin skin) {
        if (isHumanActor() && !level().isClientSide()) {
            // The skin is synced by its ordinal.
            entityData.set(HUMAN_SKIN, skin.ordinal());
        }
    }

    /**
     * Synced so clients share the flying state; this class sets it only in enableFlight.
     */
    private static final EntityDataAccessor<Boolean> FLYING =
            SynchedEntityData.defineId(AlexEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Mirrors the eat goal's animation tick on every server AI step so clients can animate
     * grazing.
     */
    private static final EntityDataAccessor<Integer> SHEEP_EATING =
            SynchedEntityData.defineId(AlexEntity.class, EntityDataSerializers.INT);

    /**
     * Null until registerGoals assigns it, which is why setSheepIdle and customServerAiStep check
     * for null.
     */
    private EatBlockGoal sheepEat;

    // Only an idle sheep Alex grazes, wanders and looks around; setSheepIdle(false)
    // switches this off, as does movement owned by the reaction controller.
    private boolean sheepIdle = true;

    /**
     * Copied from horizontalCollision on each server AI step, so a spider Alex counts as climbing
     * exactly while it pushes into a wall.
     */
    private static final EntityDataAccessor<Boolean> SPIDER_CLIMBING =
            SynchedEntityData.defineId(AlexEntity.class, EntityDataSerializers.BOOLEAN);

    private static final EntityDataAccessor<Boolean> ENDERMAN_ANGRY =
            SynchedEntityData.defineId(AlexEntity.class, EntityDataSerializers.BOOLEAN);

    public boolean isEndermanActor() {
        return getType() == AlexEntities.ENDERMAN_ALEX;
    }

    /** Replicated only to the actor's tracking clients; none of this is NBT state. */
    public boolean endermanAngry() {
        return entityData.get(ENDERMAN_ANGRY);
    }

    public void setEndermanAngry(final boolean angry) {
        entityData.set(ENDERMAN_ANGRY, angry);
    }

    public boolean isDolphinActor() {
        return getType() == AlexEntities.DOLPHIN_ALEX;
    }

    public boolean isSalmonActor() {
        return getType() == AlexEntities.SALMON_ALEX;
    }

    /**
     * Dolphin and salmon forms never drown; every other form falls back to the vanilla rule.
     */
    @Override
    public boolean canBreatheUnderwater() {
        return isDolphinActor() || isSalmonActor() || super.canBreatheUnderwater();
    }

    @Override
    protected void travelInWater(
            final Vec3 input,
            final double gravity,
            final boolean falling,
            final double oldY) {
        // Only the dolphin form swims its own way: the vanilla water travel is bypassed, leaving
        // input-driven motion damped by 10 percent each tick, e.g. a speed of 1.0 falls to 0.9,
        // then 0.81.
        if (!isDolphinActor()) {
            super.travelInWater(input, gravity, falling, oldY);
            return;
        }
        moveRelative(getSpeed(), input);
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.9d));
    }

    @Override
    public void aiStep() {
        /* A stranded salmon Alex flops on land like a vanilla salmon, unless
           the reaction controller owns its movement. */
        if (!level().isClientSide()
                && isSalmonActor()
                && !isSpawnPending()
                && !reaction.controlsMovement()
                && !isInWater()
                && onGround()
                && verticalCollision) {
            // A random sideways nudge between -0.05 and 0.05 on X and Z plus an upward push of 0.4
            // makes the hop; clearing onGround lets it leave the ground this tick.
            double impulseX = (getRandom().nextDouble() * 2.0d - 1.0d) * 0.05d;
            double impulseZ = (getRandom().nextDouble() * 2.0d - 1.0d) * 0.05d;
            setDeltaMovement(getDeltaMovement().add(impulseX, 0.4d, impulseZ));
            setOnGround(false);
            // Raised so the hop's new motion is sent to clients.
            needsSync = true;
            level().playSound(
                    null,
                    getX(),
                    getY(),
                    getZ(),
                    SoundEvents.SALMON_FLOP,
                    getSoundSource(),
                    0.3f,
                    1.0f);
        }
        // The flop adds to motion before the vanilla step, which then moves the body with it.
        super.aiStep();
    }

    @Override
    protected void playSwimSound(final float volume) {
        // Pending spawns stay silent here; a dolphin Alex swaps the normal swim sound for the
        // dolphin's.
        if (isDolphinActor() && !isSpawnPending()) {
            level().playSound(
                    null,
                    getX(),
                    getY(),
                    getZ(),
                    SoundEvents.DOLPHIN_SWIM,
                    getSoundSource(),
                    volume,
                    1.0f);
            return;
        }
        super.playSwimSound(volume);
    }

    public boolean isSpiderActor() {
        return getType() == AlexEntities.SPIDER_ALEX;
    }

    /** A spider Alex climbs while it is pushing against a wall. */
    @Override
    public boolean onClimbable() {
        return (isSpiderActor() && entityData.get(SPIDER_CLIMBING)) || super.onClimbable();
    }

    private static final EntityDataAccessor<Integer> CREEPER_FUSE =
            SynchedEntityData.defineId(AlexEntity.class, EntityDataSerializers.INT);

    private static final EntityDataAccessor<Integer> CREEPER_FUSE_LENGTH =
            SynchedEntityData.defineId(AlexEntity.class, EntityDataSerializers.INT);

    /**
     * Kept only in synced data; addAdditionalSaveData does not write it, so it resets to false on
     * load.
     */
    private static final EntityDataAccessor<Boolean> VISIBLE_SPAWN =
            SynchedEntityData.defineId(AlexEntity.class, EntityDataSerializers.BOOLEAN);

    /* When set, handles player attacks instead of the reaction controller. */
    private BiConsumer<AlexEntity, ServerPlayer> eventAttack;

    /**
     * Asked for a penalty per attacking player UUID after each accepted player hit; replaceable
     * through setAttackScore.
     */
    private AlexAttackScore attackScore = new AlexAttackScore();
    /**
     * hurtServer tries an escape only when both this policy and emergencyDeparture are set.
     */
    private AlexLowHealthEscape lowHealthEscape;
    private Consumer<AlexEntity> emergencyDeparture;
    /**
     * Container this Alex currently holds open, paired with openedChestParts; null when none is
     * open.
     */
    private Container openedChest;

    public AlexLowHealthEscape lowHealthEscape() {
        return lowHealthEscape;
    }

    public void setLowHealthEscape(
            final AlexLowHealthEscape policy,
            final Consumer<AlexEntity> departure) {
        lowHealthEscape = policy;
        emergencyDeparture = departure;
    }

    public void setAttackScore(final AlexAttackScore score) {
        attackScore = score;
    }

    public void setEventAttack(
            final BiConsumer<AlexEntity, ServerPlayer> handler) {
        eventAttack = handler;
    }

    public boolean permitsVisibleSpawn() {
        return entityData.get(VISIBLE_SPAWN);
    }

    public void setPermitsVisibleSpawn(final boolean allowed) {
        entityData.set(VISIBLE_SPAWN, allowed);
    }

    public int creeperFuse() {
        return entityData.get(CREEPER_FUSE);
    }

    public void setCreeperFuse(final int ticks) {
        entityData.set(CREEPER_FUSE, ticks);
    }

    public int creeperFuseLength() {
        return entityData.get(CREEPER_FUSE_LENGTH);
    }

    public void setCreeperFuseLength(final int ticks) {
        // Clamped to at least 1, e.g. 0 or -5 become 1; the synced default is 30.
        entityData.set(CREEPER_FUSE_LENGTH, Math.max(1, ticks));
    }

    public boolean isSheepActor() {
        return getType() == AlexEntities.SHEEP_ALEX;
    }

    /**
     * Non-sheep types always answer false, so the grazing, strolling and looking goals never run
     * for them. A null controller counts as not owning movement, covering the time before the
     * constructor creates it.
     */
    public boolean sheepIdle() {
        return isSheepActor() && sheepIdle && !isSpawnPending()
                && (reaction == null || !reaction.controlsMovement());
    }

    /**
     * Turning idleness off stops a running eat goal at once instead of waiting for its next
     * canContinueToUse check.
     */
    public void setSheepIdle(final boolean idle) {
        sheepIdle = idle;
        if (!idle && sheepEat != null) {
            sheepEat.stop();
        }
    }

    public int sheepEatingTicks() {
        return entityData.get(SHEEP_EATING);
    }

    /**
     * Block positions of every part of the open container; cleared together with openedChest.
     */
    private final Set<BlockPos> openedChestParts = new HashSet<>();

    /*
     * Vanilla's ContainerOpenersCounter asks each opener whether a given block
     * is open, so the open state is answered per tracked block part.
     */
    @Override
    public double getContainerInteractionRange() {
        return 2.5d;
    }

    @Override
    public boolean hasContainerOpen(final ContainerOpenersCounter counter, final BlockPos pos) {
        return openedChest != null && openedChestParts.contains(pos);
    }

    /** The parts list every block of the container, e.g. both halves of a double chest. */
    public void openChest(final Container container, final List<BlockPos> parts) {
        // Closing first makes the previous container receive stopOpen before a new one opens, and
        // empties the parts set so positions of two containers never mix.
        closeChest();
        openedChest = container;
        openedChestParts.addAll(parts);
        // startOpen runs after both fields are set, so hasContainerOpen already answers true for
        // these parts if the counter asks during the call.
        container.startOpen(this);
    }

    public void closeChest() {
        if (openedChest == null) {
            return;
        }
        final Container previous = openedChest;
        // Fields are cleared before stopOpen, so any recount triggered by it no longer sees this
        // mob as an opener.
        openedChest = null;
        openedChestParts.clear();
        previous.stopOpen(this);
    }

    /* Temporary weapon reported by getWeaponItem while set. */
    private ItemStack attackWeapon = ItemStack.EMPTY;

    // Horizontal movement of the last tick; sprint particles only appear while
    // Alex actually moves.
    private double lastHorizontalDisplacementSquared;

    public AlexEntity(final EntityType<? extends AlexEntity> type, final Level level) {
        super(type, level);
        // Only the server rolls a random skin; clients receive it through HUMAN_SKIN.
        if (!level.isClientSide() && isHumanActor()) {
            entityData.set(HUMAN_SKIN, AlexSkin.random(getRandom()).ordinal());
        }
        // Persistence keeps Alex from despawning; silence mutes sounds that pass through the
        // entity's own playSound, while the step, swim and flop sounds here go straight to
        // level().playSound.
        setPersistenceRequired();
        setSilent(true);
        moveControl = new AlexMoveControl(this);
        // Dolphin and spider forms replace the default ground navigator before door opening is
        // enabled, so that setting lands on the navigator actually in use.
        if (isDolphinActor()) {
            navigation = new WaterBoundPathNavigation(this, level);
        }
        if (isSpiderActor()) {
            navigation = new AlexSpiderNavigation(this, level);
        }
        /* Lets paths lead through doors. */
        getNavigation().setCanOpenDoors(true);
        // Built last, once navigation and the move control exist, since the controller receives
        // the finished entity.
        reaction = new AlexReactionController(this);
    }

    public AlexMoveControl alexMovement() {
        return (AlexMoveControl) moveControl;
    }

    public boolean isFlyingActor() {
        return entityData.get(FLYING);
    }

    /**
     * Switches to flying movement and a flying navigator.
     */
    public void enableFlight() {
        // The old navigator is stopped before replacement so its path is dropped; gravity stays
        // off afterwards because setSpawnPending and setReactionHidden keep it off while FLYING
        // holds.
        entityData.set(FLYING, true);
        navigation.stop();
        navigation = new FlyingPathNavigation(this, level());
        setNoGravity(true);
    }

    @Override
    public void travel(final Vec3 input) {
        // A flying Alex uses the vanilla flying travel routine instead of walking physics.
        if (isFlyingActor()) {
            travelFlying(input, 0.08f);
        } else {
            super.travel(input);
        }
    }

    /**
     * Phantom and avenger never strike. Calling super directly skips this class's doHurtTarget
     * override.
     */
    public boolean ordinaryStrike(final ServerPlayer player) {
        if (isPhantom() || isAvenger()) {
            return false;
        }
        /* Plain vanilla strike with a swing, bypassing AlexDamage. */
        swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT, false);
        return super.doHurtTarget(player.level(), player);
    }

    public AlexReactionController reaction() {
        return reaction;
    }

    public boolean isSpawnPending() {
        return entityData.get(SPAWN_PENDING);
    }

    public void setSpawnPending(final boolean pending) {
        entityData.set(SPAWN_PENDING, pending);
        setNoAi(pending || isReactionHidden());
        // Keeps gravity off for a flying Alex when the pending spawn ends, and AI and gravity off
        // while the hidden flag still holds her.
        setNoGravity(pending || isReactionHidden() || isFlyingActor());
        // Starting a pending spawn also zeroes motion; ending one leaves motion untouched.
        if (pending) {
            setDeltaMovement(Vec3.ZERO);
        }
    }

    /**
     * Defaults: spawn pending, not hidden, normal skin, walking, no grazing, fuse at 0 with a
     * length of 30, no visible spawn, not climbing and not angry.
     */
    @Override
    protected void defineSynchedData(final SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(SPAWN_PENDING, true);
        builder.define(REACTION_HIDDEN, false);
        builder.define(HUMAN_SKIN, AlexSkin.NORMAL.ordinal());
        builder.define(FLYING, false);
        builder.define(SHEEP_EATING, 0);
        builder.define(CREEPER_FUSE, 0);
        builder.define(CREEPER_FUSE_LENGTH, 30);
        builder.define(VISIBLE_SPAWN, false);
        builder.define(SPIDER_CLIMBING, false);
        builder.define(ENDERMAN_ANGRY, false);
    }

    @Override
    public boolean isPushable() {
        // Temporary encounters, pending spawns and hidden reactions are not
        // pushed around.
        return !isAvenger()
                && !isPhantom()
                && !isSpawnPending()
                && !isReactionHidden()
                && super.isPushable();
    }

    /**
     * incomingReaction is set only while super.hurtServer runs, so the silent-stare check affects
     * only knockback caused by that very hit.
     */
    @Override
    public void knockback(
            final double power,
            final double x,
            final double z,
            final DamageSource source,
            final float damage,
            final boolean effect) {
        // Temporary encounters and a silent stare take no knockback.
        if (isAvenger()
                || isPhantom()
                || incomingReaction == AttackReactionVariant.SILENT_STARE) {
            return;
        }
        super.knockback(power, x, z, source, damage, effect);
    }

    @Override
    public void die(final DamageSource source) {
        // Movement is cancelled for every kind, including an avenger whose death is then ignored.
        reaction.cancelMovement();
        if (isAvenger()) {
            // An avenger ignores death.
            return;
        }
        // A phantom is removed without vanilla death handling, so no loot and no kill report
        // follow.
        if (isPhantom()) {
            discard();
            return;
        }
        if (!killReported && !isPhantom() && eventManaged) {
            killReported = true;
            AlexRuntime.get(level().getServer())
                    .aftermath().onAlexDeath(level().getRandom());
            // The killer is the player who dealt the killing blow, else the last player to hurt
            // Alex; if neither is a server player only the aftermath hears of the death.
            final Entity attacker = source.getEntity();
            final ServerPlayer killer = attacker instanceof ServerPlayer player
                    ? player
                    : getLastHurtByPlayer() instanceof ServerPlayer last ? last : null;
            if (killer != null) {
                AlexRuntime.get(level().getServer())
                        .reckoning().onAlexKilled(killer);
            }
        }
        super.die(source);
    }

    /*
     * The encounter kind and event management survive server restarts.
     */
    @Override
    protected void addAdditionalSaveData(final ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Stored by ordinal; readAdditionalSaveData maps an unknown ordinal back to NORMAL.
        output.putInt("AlexEncounterKind", encounterKind.ordinal());
        output.putBoolean("AlexEventManaged", eventManaged);
    }

    @Override
    protected void readAdditionalSaveData(final ValueInput input) {
        super.readAdditionalSaveData(input);
        // A missing key reads as 0, which is NORMAL, and an out-of-range ordinal also yields
        // NORMAL. The field is set directly, so loading does not reapply the 20-health pool that
        // setEncounterKind gives.
        final int kind = input.getIntOr("AlexEncounterKind", 0);
        encounterKind = kind >= 0 && kind < EncounterKind.values().length
                ? EncounterKind.values()[kind]
                : EncounterKind.NORMAL;
        eventManaged = input.getBooleanOr("AlexEventManaged", false);
    }

    /*
     * Sheep and spider Alex use their animal's step sound; others use the
     * surface's.
     */
    @Override
    protected void playStepSound(final BlockPos pos, final BlockState state) {
        // Pending and flying Alex make no footsteps.
        if (isSpawnPending() || isFlyingActor()) {
            return;
        }
        final SoundType surface = state.getSoundType();
        final SoundEvent sound = isSheepActor()
                ? SoundEvents.SHEEP_STEP
                : isSpiderActor() ? SoundEvents.SPIDER_STEP : surface.getStepSound();
        // Volume is 0.15 times the surface volume and pitch comes from the surface even when an
        // animal's step sound is chosen; e.g. a surface volume of 1.0 gives 0.15.
        level().playSound(
                null,
                getX(),
                getY(),
                getZ(),
                sound,
                getSoundSource(),
                0.15f * surface.getVolume(),
                surface.getPitch());
    }

    @Override
    public void playSound(final SoundEvent sound, final float volume, final float pitch) {
        // AlexEatingSounds gets the first chance at every sound; only when it returns false does
        // the normal path play it.
        if (!AlexEatingSounds.play(this, sound, volume, pitch)) {
            super.playSound(sound, volume, pitch);
        }
    }

    @Override
    protected void completeUsingItem() {
        final ItemStack food = getUseItem();
        // The count is read before super consumes the item so the two can be compared afterwards.
        final int before = food.getCount();
        /* Eating sounds only follow when a human Alex really consumed food
           from the stack. */
        final boolean eating = !isSpawnPending()
                && isHumanActor()
                && isUsingItem()
                && food.has(DataComponents.FOOD);

        super.completeUsingItem();

        // A drop in count shows food was consumed, e.g. 5 before and 4 after.
        if (eating && food.getCount() < before) {
            AlexEatingSounds.completed(this);
        }
    }

    @Override
    protected void customServerAiStep(final ServerLevel level) {
        // Phantom and avenger encounters run no server AI here.
        if (isPhantom() || isAvenger()) {
            return;
        }
        if (isSpiderActor()) {
            entityData.set(SPIDER_CLIMBING, horizontalCollision);
        }
        // The regular per-tick drive of the reaction controller; while hidden, tick drives it
        // instead.
        reaction.tick();
        if (sheepEat != null) {
            entityData.set(SHEEP_EATING, sheepEat.getEatAnimationTick());
        }
    }

    @Override
    public boolean canSpawnSprintParticle() {
        // The 1.0e-6 threshold on squared distance equals 0.001 blocks of horizontal movement in
        // the last tick.
        return super.canSpawnSprintParticle() && lastHorizontalDisplacementSquared > 1.0e-6d;
    }

    @Override
    public void tick() {
        // Position is sampled around super.tick so the displacement covers exactly this tick's
        // movement.
        final Vec3 displacementPreviousPosition = position();
        // Read before super.tick: the extra reaction tick runs only when Alex was hidden both
        // before and after, so hiding that starts during this tick's server AI does not tick the
        // reaction twice.
        final boolean wasHiddenBeforeVanillaTick = isReactionHidden();
        super.tick();
        lastHorizontalDisplacementSquared =
                position().subtract(displacementPreviousPosition).horizontalDistanceSqr();
        if (!level().isClientSide()
                && wasHiddenBeforeVanillaTick
                && isReactionHidden()
                && isAlive()
                && !isRemoved()) {
            // A hidden Alex has its AI switched off, so its reaction ticks here.
            reaction.tick();
        }
    }

    @Override
    public ItemStack getWeaponItem() {
        // While a non-empty temporary weapon is set it replaces the vanilla answer; setting
        // ItemStack.EMPTY restores the held weapon.
        return !attackWeapon.isEmpty() ? attackWeapon : super.getWeaponItem();
    }

    void setAttackWeapon(final ItemStack weapon) {
        attackWeapon = weapon;
    }

    /*
     * Players are struck through AlexDamage; other targets take vanilla damage.
     */
    @Override
    public boolean doHurtTarget(final ServerLevel level, final Entity target) {
        // Phantom and avenger never land a hit.
        if (isPhantom() || isAvenger()) {
            return false;
        }
        if (target instanceof ServerPlayer player) {
            return AlexDamage.strike(this, player, false);
        }
        return super.doHurtTarget(level, target);
    }

    /**
     * Base stats; setEncounterKind later overrides max health to 20 for event encounters.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return createMobAttributes()
                .add(Attributes.MAX_HEALTH, 40.0d)
                .add(Attributes.MOVEMENT_SPEED, 0.25d)
                .add(Attributes.FLYING_SPEED, 0.30d)
                .add(Attributes.FOLLOW_RANGE, 80.0d)
                .add(Attributes.STEP_HEIGHT, 1.0d)
                .add(Attributes.ATTACK_DAMAGE, 2.0d)
                .add(Attributes.ATTACK_KNOCKBACK, 0.0d);
    }

    /**
     * Lower priority numbers run first in the goal selector. Non-sheep Alex effectively get only
     * the float and door goals, since the other three require sheepIdle.
     */
    @Override
    protected void registerGoals() {
        // Dolphin and salmon Alex stay in the water, so they get no float goal.
        if (!isDolphinActor() && !isSalmonActor()) {
            goalSelector.addGoal(0, new FloatGoal(this));
        }
        // Phantoms never open doors.
        goalSelector.addGoal(1, new OpenDoorGoal(this, true) {
            @Override
            public boolean canUse() {
                return !AlexEntity.this.isPhantom()
                        && super.canUse();
            }
        });

        // Kept in a field so customServerAiStep can sync its animation tick and setSheepIdle can
        // stop it.
        this.sheepEat = new EatBlockGoal(this) {
            @Override
            public boolean canUse() {
                return AlexEntity.this.sheepIdle() && super.canUse();
            }

            @Override
            public boolean canContinueToUse() {
                return AlexEntity.this.sheepIdle() && super.canContinueToUse();
            }
        };
        goalSelector.addGoal(5, this.sheepEat);
        goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 1.0d) {
            @Override
            public boolean canUse() {
                return AlexEntity.this.sheepIdle() && super.canUse();
            }

            @Override
            public boolean canContinueToUse() {
                return AlexEntity.this.sheepIdle() && super.canContinueToUse();
            }
        });
        goalSelector.addGoal(8, new RandomLookAroundGoal(this) {
            @Override
            public boolean canUse() {
                return AlexEntity.this.sheepIdle() && super.canUse();
            }

            @Override
            public boolean canContinueToUse() {
                return AlexEntity.this.sheepIdle() && super.canContinueToUse();
            }
        });
    }

    @Override
    public boolean hurtServer(final ServerLevel level, final DamageSource source, final float amount) {
        // Avengers take no damage; a phantom vanishes when a player hits it.
        if (isAvenger()) {
            return false;
        }
        if (isPhantom()) {
            // Only positive damage from a server player removes a phantom; any other source is
            // rejected.
            if (amount > 0.0f && source.getEntity() instanceof ServerPlayer) {
                discard();
                return true;
            }
            return false;
        }
        // Pending or hidden Alex ignore the hit entirely and report no damage.
        if (!isSpawnPending() && !isReactionHidden()) {
            int negotiationScore = 0;
            /* Scores are read before the hit, so this attack's own penalty
               cannot alter the reaction chosen for it. */
            final int relationshipScore = source.getEntity() instanceof ServerPlayer attacker
                    ? AlexRuntime.get(level.getServer()).relationships().getScore(attacker)
                    : 0;
            // The controller negotiates only when no event handler is set; a set handler takes
            // over the whole response.
            final AlexAttackReaction negotiation = eventAttack == null ? reaction.attackReaction() : null;
            if (negotiation != null && source.getEntity() instanceof ServerPlayer) {
                negotiationScore = relationshipScore;
                // A relentless reaction negotiates with a score of at least 80, e.g. 30 becomes 80
                // while 95 stays 95.
                if (reaction.isRelentless()) {
                    negotiationScore = Math.max(negotiationScore, 80);
                }
                // Stored in incomingReaction so knockback, called during the vanilla hit, can see
                // the chosen variant.
                incomingReaction = negotiation.preview(
                        negotiationScore,
                        getRandom());
            }
            final boolean hit;
            try {
                hit = super.hurtServer(level, source, amount);
            } catch (final RuntimeException error) {
                // Cleared on failure as well, so a stale variant never affects a later knockback.
                incomingReaction = null;
                throw error;
            }
            final AttackReactionVariant acceptedReaction = incomingReaction;
            incomingReaction = null;
            /* Re-read aliveness: the hit may already have killed Alex. */
            if (hit && isAlive() && source.getEntity() instanceof ServerPlayer player) {
                if (negotiation != null) {
                    // The variant previewed before the hit is committed with the same score it was
                    // chosen with.
                    negotiation.accept(acceptedReaction, negotiationScore);
                    if (acceptedReaction == AttackReactionVariant.SILENT_STARE) {
                        // A silent stare keeps no queued motion.
                        setDeltaMovement(Vec3.ZERO);
                    }
                }
                // Asked once per accepted player hit; a zero or negative penalty leaves the
                // relationship unchanged.
                final int penalty = attackScore.nextPenalty(player.getUUID());
                if (penalty > 0) {
                    AlexRuntime.get(level.getServer()).relationships().addScore(player, penalty);
                }
                // Judged with the pre-hit relationship score, not the relentless-raised
                // negotiation score; when it fires, the attack is recorded, movement stops, the
                // departure callback runs and no further response follows.
                if (lowHealthEscape != null
                        && emergencyDeparture != null
                        && lowHealthEscape.afterAcceptedHit(
                        this,
                        player,
                        relationshipScore)) {
                    reaction.markAttacked();
                    reaction.cancelMovement();
                    emergencyDeparture.accept(this);
                    return true;
                }
                /* An event handler takes the attack if set; otherwise the
                   reaction controller responds. */
                if (eventAttack != null) {
                    reaction.markAttacked();
                    eventAttack.accept(this, player);
                } else if (isAlive()) {
                    reaction.attackedBy(player);
                }
            }
            return hit;
        }
        return false;
    }
}
