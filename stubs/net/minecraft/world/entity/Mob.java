// Plain stand-in for Minecraft: a living entity run by goals, a path navigation and move/look controls.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.server.level.*;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.ai.control.*;
import net.minecraft.world.entity.ai.goal.*;
import net.minecraft.world.entity.ai.navigation.*;
import net.minecraft.world.entity.ai.sensing.*;
import net.minecraft.world.entity.item.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;
import net.minecraft.world.phys.*;

public abstract class Mob extends LivingEntity {
	protected final GoalSelector goalSelector = new GoalSelector();
	protected MoveControl moveControl = new MoveControl(this);
	protected LookControl lookControl = new LookControl(this);
	protected PathNavigation navigation;
	private final Sensing sensing = new Sensing(this);
	private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
	private boolean noAi;

	protected Mob(EntityType<? extends Mob> type, Level level) {
		super(type, level);
		navigation = new GroundPathNavigation(this, level);
		registerGoals();
	}

	public static AttributeSupplier.Builder createMobAttributes() {
		return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.MOVEMENT_SPEED).add(Attributes.FOLLOW_RANGE, 16.0);
	}

	protected void registerGoals() {}
	public PathNavigation getNavigation() { return navigation; }
	public MoveControl getMoveControl() { return moveControl; }
	public LookControl getLookControl() { return lookControl; }
	public Sensing getSensing() { return sensing; }
	public void setNoAi(boolean noAi) { this.noAi = noAi; }
	/**
	 * Does nothing here; Minecraft marks the mob so it never despawns.
	 */
	public void setPersistenceRequired() {}
	public void setDropChance(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }
	// Walking input follows the speed, as for Minecraft's mobs.
	@Override public void setSpeed(float speed) { super.setSpeed(speed); setZza(speed); }

	@Override protected void serverAiStep() {
		setJumping(false);
		if (noAi) { xxa = yya = zza = 0; return; }
		goalSelector.tick();
		navigation.tick();
		customServerAiStep((ServerLevel) level());
		moveControl.tick();
		lookControl.tick();
	}

	protected void customServerAiStep(ServerLevel level) {}
	// The mob's box widened about 0.83 blocks sideways touches the target's.
	public boolean isWithinMeleeAttackRange(LivingEntity target) {
		AABB b = getBoundingBox();
		return new AABB(b.minX - 0.828, b.minY, b.minZ - 0.828, b.maxX + 0.828, b.maxY, b.maxZ + 0.828).intersects(target.getBoundingBox());
	}

	// A melee hit for ATTACK_DAMAGE; ATTACK_KNOCKBACK adds a shove along the mob's facing.
	public boolean doHurtTarget(ServerLevel level, Entity target) {
		float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
		DamageSource source = damageSources().mobAttack(this);
		// Damage is the bare ATTACK_DAMAGE value, without the weapon enchantment bonus Minecraft
		// adds.
		boolean hit = target.hurtServer(level, source, damage);
		double extra = getAttributeValue(Attributes.ATTACK_KNOCKBACK), yaw = Math.toRadians(getYRot());
		// Unlike Minecraft, a hit with knockback doesn't slow the attacker's own horizontal motion
		// to 0.6.
		if (hit && extra > 0 && target instanceof LivingEntity living)
			living.knockback(extra * 0.5, Math.sin(yaw), -Math.cos(yaw), source, damage, true);
		return hit;
	}

	// Held and worn stacks drop on death, each with its chance (0.085 unless set).
	@Override protected void dropEquipment() {
		for (EquipmentSlot slot : EquipmentSlot.values()) {
			ItemStack stack = getItemBySlot(slot);
			if (stack.isEmpty() || random.nextFloat() >= dropChances.getOrDefault(slot, 0.085F)) continue;
			level().addFreshEntity(new ItemEntity(level(), getX(), getY(), getZ(), stack));
			setItemSlot(slot, ItemStack.EMPTY);
		}
	}
}
