// Plain stand-in for Minecraft: a small fireball flying straight, speeding up toward 1.9 blocks a tick.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.*;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.phys.*;

public class SmallFireball extends Entity {
	private LivingEntity owner;
	public SmallFireball(EntityType<? extends SmallFireball> type, Level level) { super(type, level); }
	// Starts at the owner's feet; callers move it to where it is shot from.
	public SmallFireball(Level level, LivingEntity owner, Vec3 movement) {
		this(EntityType.SMALL_FIREBALL, level);
		this.owner = owner;
		setPos(owner.position());
		setDeltaMovement(movement.normalize().scale(0.1));
	}

	public LivingEntity getOwner() { return owner; }
	// Stand-in: fireballs are not kept over a restart.
	@Override public boolean shouldBeSaved() { return false; }

	// The first living entity met (not the owner) takes 5 and burns; a block met gets fire before it. Either ends the flight.
	@Override public void tick() {
		super.tick();
		ServerLevel level = (ServerLevel) level();
		Vec3 motion = getDeltaMovement(), last = position().add(0, getBbHeight() / 2, 0);
		var near = level.getEntitiesOfClass(LivingEntity.class, getBoundingBox().expandTowards(motion).inflate(1.0), e -> e != owner && e.isAlive());
		int steps = (int) Math.ceil(motion.length() / 0.2);
		for (int i = 1; i <= steps && tickCount <= 200; i++) {
			Vec3 point = last.add(motion.scale(1.0 / steps));
			for (LivingEntity living : near)
				if (living.getBoundingBox().inflate(0.3).contains(point)) {
					if (living.hurtServer(level, damageSources().fireball(this, owner), 5.0F))
						living.setRemainingFireTicks(Math.max(living.getRemainingFireTicks(), 100));
					steps = 0;
					break;
				}
			if (steps > 0 && !level.noCollision(new AABB(point.x, point.y, point.z, point.x, point.y, point.z).inflate(0.01))) {
				BlockPos fire = BlockPos.containing(last);
				// Fire is placed regardless of the mobGriefing rule, which Minecraft checks for
				// mob owners.
				if (level.getBlockState(fire).isAir()) level.setBlockAndUpdate(fire, BaseFireBlock.getState(level, fire));
				steps = 0;
			}
			last = point;
		}
		if (steps == 0 || tickCount > 200) { discard(); return; }
		setPos(position().add(motion));
		setDeltaMovement(motion.add(motion.normalize().scale(0.1)).scale(isInWater() ? 0.8 : 0.95));
	}
}
