// Plain stand-in for Minecraft: a zombie; it walks to whoever last hurt it, else the nearest player, and hits once a second.
package net.minecraft.world.entity.monster;

import java.util.*;
import net.minecraft.server.level.*;
import net.minecraft.world.*;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.ai.goal.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.level.*;

public class Zombie extends Monster {
	private int cooldown;
	private LivingEntity revengeTarget;

	public Zombie(EntityType<? extends Zombie> type, Level level) {
		super(type, level);
		getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.23);
		getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(3.0);
		getAttribute(Attributes.FOLLOW_RANGE).setBaseValue(35.0);
		goalSelector.addGoal(0, new FloatGoal(this));
	}

	@Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		if (source.getEntity() instanceof LivingEntity attacker && attacker != this) revengeTarget = attacker;
		return super.hurtServer(level, source, amount);
	}

	@Override protected void customServerAiStep(ServerLevel level) {
		if (cooldown > 0) cooldown--;
		// Only players are hunted; Minecraft's zombie also targets villagers, iron golems and baby
		// turtles.
		LivingEntity target = revengeTarget != null && revengeTarget.isAlive() && !revengeTarget.isRemoved() ? revengeTarget : level.getEntitiesOfClass(Player.class, getBoundingBox().inflate(getAttributeValue(Attributes.FOLLOW_RANGE)),
				p -> p.isAlive() && !p.isSpectator()).stream().min(Comparator.comparingDouble(this::distanceToSqr)).orElse(null);
		if (target == null) return;
		getLookControl().setLookAt(target, 30.0F, 30.0F);
		if (tickCount % 10 == 0 || getNavigation().isDone()) getNavigation().moveTo(target, 1.0);
		if (cooldown == 0 && isWithinMeleeAttackRange(target) && getSensing().hasLineOfSight(target)) {
			swing(InteractionHand.MAIN_HAND);
			doHurtTarget(level, target);
			cooldown = 20;
		}
	}
}
