// Plain stand-in for Minecraft: an entity with health, attributes, equipment, effects, item use and walking physics.
package net.minecraft.world.entity;

import java.util.*;
import net.fabricmc.fabric.api.entity.event.v1.*;
import net.fabricmc.fabric.api.object.builder.v1.entity.*;
import net.minecraft.core.*;
import net.minecraft.core.component.*;
import net.minecraft.server.level.*;
import net.minecraft.sounds.*;
import net.minecraft.world.*;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.component.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.storage.*;
import net.minecraft.world.phys.*;

/**
 * Keeps health, equipment, effects and item use, and moves with fixed walking physics; death only
 * drops equipment, with no loot table, and saves hold health alone, where Minecraft also saves
 * effects, attributes and equipment.
 */
public abstract class LivingEntity extends Entity {
	private final AttributeMap attributes;
	private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
	private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
	private float health, lastHurt, speed;
	private boolean dead, jumping;
	public int deathTime, invulnerableTime;
	private int lastHurtByPlayerMemory, noJumpDelay, useRemaining;
	private DamageSource lastDamageSource;
	private Player lastHurtByPlayer;
	public float xxa, yya, zza, yBodyRot;
	private ItemStack useItem = ItemStack.EMPTY;
	private InteractionHand usedHand = InteractionHand.MAIN_HAND;
	private BlockPos sleepingPos;

	protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
		super(type, level);
		attributes = new AttributeMap(FabricDefaultAttributeRegistry.get(type));
		health = getMaxHealth();
	}

	public AttributeInstance getAttribute(Attribute attribute) { return attributes.getInstance(attribute); }
	public double getAttributeValue(Attribute attribute) { return attributes.getValue(attribute); }
	public float getHealth() { return health; }
	public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
	public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(getMaxHealth(), health)); }
	public boolean isDeadOrDying() { return health <= 0.0F; }
	@Override public boolean isAlive() { return !isRemoved() && health > 0.0F; }
	@Override public float maxUpStep() { return (float) getAttributeValue(Attributes.STEP_HEIGHT); }
	@Override protected double getDefaultGravity() { return 0.08; }
	public DamageSource getLastDamageSource() { return lastDamageSource; }
	public Player getLastHurtByPlayer() { return lastHurtByPlayer; }
	public boolean canBreatheUnderwater() { return false; }
	// The stand-in world has no ladders or vines.
	public boolean onClimbable() { return false; }
	@Override public boolean isPushable() { return isAlive() && !isSpectator() && !onClimbable(); }
	// For 10 ticks after a hit only a stronger hit counts, for the difference. Knocks back away from the
	// attacker, dies at zero health, then fires Fabric's AFTER_DAMAGE.
	@Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		if (isRemoved() || isDeadOrDying()) return false;
		boolean fresh = invulnerableTime <= 10;
		if (!fresh && amount <= lastHurt) return false;
		float taken = fresh ? amount : amount - lastHurt;
		lastHurt = amount;
		if (fresh) invulnerableTime = 20;
		lastDamageSource = source;
		if (source.getEntity() instanceof Player player) { lastHurtByPlayer = player; lastHurtByPlayerMemory = 100; }
		// No armour, enchantment or effect reduces the damage here, unlike Minecraft, and no
		// Fabric ALLOW_DAMAGE or ALLOW_DEATH event can cancel it.
		setHealth(health - taken);
		Entity from = source.getDirectEntity() != null ? source.getDirectEntity() : source.getEntity();
		if (fresh && from != null) knockback(0.4, from.getX() - getX(), from.getZ() - getZ(), source, taken, true);
		if (isDeadOrDying()) die(source);
		// The raw amount goes in as both the base and the taken damage, even when only the
		// difference was applied; Minecraft passes the damage left after reductions as the second.
		ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount, amount, false);
		return true;
	}

	// Pushes away from the direction (x, z), less with knockback resistance.
	public void knockback(double power, double x, double z, DamageSource source, float damage, boolean effect) {
		power *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
		if (power <= 0) return;
		hurtMarked = true;
		Vec3 m = getDeltaMovement(), away = new Vec3(x, 0, z).normalize().scale(power);
		setDeltaMovement(m.x / 2 - away.x, onGround() ? Math.min(0.4, m.y / 2 + power) : m.y, m.z / 2 - away.z);
	}

	public void die(DamageSource source) { if (isRemoved() || dead) return; dead = true; dropEquipment(); }
	protected void dropEquipment() {}
	protected void tickDeath() { if (++deathTime >= 20) discard(); }
	// An effect replaces a weaker or shorter one of its kind.
	public boolean hasEffect(MobEffect effect) { return effects.containsKey(effect); }
	public boolean addEffect(MobEffectInstance effect) {
		MobEffectInstance old = effects.get(effect.getEffect());
		if (old != null && (old.getAmplifier() > effect.getAmplifier()
				|| old.getAmplifier() == effect.getAmplifier() && old.getDuration() >= effect.getDuration())) return false;
		effects.put(effect.getEffect(), effect);
		return true;
	}

	public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
	public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
	public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
	public ItemStack getWeaponItem() { return getMainHandItem(); }
	public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
	// Minecraft only shows the pickup to clients.
	public void take(Entity item, int count) {}
	/**
	 * Does nothing here; Minecraft starts the arm swing and tells clients.
	 */
	public void swing(InteractionHand hand) {}
	public void swing(InteractionHand hand, SwingAnimation animation, boolean updateSelf) { swing(hand); }
	// Food is eaten in 32 ticks; other items are held in use until stopped.
	public void startUsingItem(InteractionHand hand) {
		ItemStack stack = getItemInHand(hand);
		if (stack.isEmpty() || isUsingItem()) return;
		useItem = stack;
		usedHand = hand;
		useRemaining = stack.has(DataComponents.FOOD) ? 32 : 72000;
	}

	public boolean isUsingItem() { return !useItem.isEmpty(); }
	public ItemStack getUseItem() { return useItem; }
	public void stopUsingItem() { useItem = ItemStack.EMPTY; }
	/**
	 * Finishing food only shrinks the stack by one; Minecraft also applies the item's nutrition
	 * and effects.
	 */
	protected void completeUsingItem() { if (isUsingItem() && useItem.has(DataComponents.FOOD)) useItem.shrink(1); stopUsingItem(); }
	public boolean isSleeping() { return sleepingPos != null; }
	public Optional<BlockPos> getSleepingPos() { return Optional.ofNullable(sleepingPos); }

	public void startSleeping(BlockPos pos) {
		setPos(pos.getX() + 0.5, pos.getY() + 0.6875, pos.getZ() + 0.5);
		setPose(Pose.SLEEPING);
		setDeltaMovement(Vec3.ZERO);
		sleepingPos = pos;
	}

	public void stopSleeping() { sleepingPos = null; setPose(Pose.STANDING); }
	public float getSpeed() { return speed; }
	public void setSpeed(float speed) { this.speed = speed; }
	public void setXxa(float v) { xxa = v; }
	public void setYya(float v) { yya = v; }
	public void setZza(float v) { zza = v; }
	public void setJumping(boolean jumping) { this.jumping = jumping; }
	public void setYBodyRot(float rot) { yBodyRot = rot; }
	// A clear ray from eye to eye, at most 128 blocks.
	public boolean hasLineOfSight(Entity other) {
		Vec3 from = getEyePosition(), to = other.getEyePosition();
		return other.level() == level() && from.distanceTo(to) <= 128.0 && level().clip(new ClipContext(from, to,
				ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
	}

	@Override public void tick() {
		super.tick();
		if (invulnerableTime > 0) invulnerableTime--;
		if (lastHurtByPlayerMemory > 0 && --lastHurtByPlayerMemory == 0) lastHurtByPlayer = null;
		effects.values().removeIf(effect -> !effect.tick());
		if (isDeadOrDying()) tickDeath();
		if (isUsingItem() && getItemInHand(usedHand) != useItem) stopUsingItem();
		if (isUsingItem()) {
			if (useItem.has(DataComponents.FOOD) && useRemaining % 4 == 0) playSound(SoundEvents.GENERIC_EAT, 0.5F, 1.0F);
			if (--useRemaining <= 0) completeUsingItem();
		}
		if (!isRemoved() && !isSleeping()) aiStep();
		if (getDeltaMovement().horizontalDistanceSqr() > 6.0E-6) yBodyRot = getYRot();
	}

	// Mobs think here; players and other living entities do not.
	protected void serverAiStep() {}

	public void aiStep() {
		if (noJumpDelay > 0) noJumpDelay--;
		if (isDeadOrDying()) {
			jumping = false;
			xxa = yya = zza = 0;
		} else serverAiStep();
		if (!jumping) noJumpDelay = 0;
		else if (isInWater()) setDeltaMovement(getDeltaMovement().add(0, 0.04, 0));
		else if (onGround() && noJumpDelay == 0) { jumpFromGround(); noJumpDelay = 10; }
		xxa *= 0.98F;
		zza *= 0.98F;
		travel(new Vec3(xxa, yya, zza));
	}

	protected void jumpFromGround() {
		double yaw = Math.toRadians(getYRot()), boost = isSprinting() ? 0.2 : 0.0;
		Vec3 m = getDeltaMovement();
		// Jumps at a fixed 0.42, ignoring jump boost, block jump factors and any faster upward
		// speed Minecraft would keep.
		setDeltaMovement(m.x - Math.sin(yaw) * boost, 0.42, m.z + Math.cos(yaw) * boost);
		needsSync = true;
	}

	// Ground friction 0.546 with speed scaled to it, 0.02 control in the air, gravity, then drag 0.98.
	public void travel(Vec3 input) {
		if (isInWater()) { travelInWater(input, getGravity(), getDeltaMovement().y <= 0, getY()); return; }
		// Every block underfoot counts as friction 0.6 (0.546 with drag), so ice and slime don't
		// slide as in Minecraft.
		float friction = onGround() ? 0.546F : 0.91F;
		moveRelative(onGround() ? getSpeed() * (0.21600002F / (friction * friction * friction)) : 0.02F, input);
		move(MoverType.SELF, getDeltaMovement());
		Vec3 m = getDeltaMovement();
		setDeltaMovement(m.x * friction, (onClimbable() && horizontalCollision ? 0.2 : m.y - getGravity()) * 0.98, m.z * friction);
	}

	protected void travelInWater(Vec3 input, double gravity, boolean falling, double oldY) {
		moveRelative(0.02F, input);
		move(MoverType.SELF, getDeltaMovement());
		setDeltaMovement(getDeltaMovement().scale(0.8).add(0, -gravity / 16.0, 0));
	}

	protected void travelFlying(Vec3 input, float speed) {
		moveRelative(speed, input);
		move(MoverType.SELF, getDeltaMovement());
		setDeltaMovement(getDeltaMovement().scale(0.91));
	}

	@Override protected void addAdditionalSaveData(ValueOutput output) { output.putFloat("Health", health); }

	@Override protected void readAdditionalSaveData(ValueInput input) { setHealth(input.getFloatOr("Health", health)); }
}
