// Plain stand-in for Minecraft: now and then (1 in 120 ticks) a mob walks to a random dry spot within 10 blocks.
package net.minecraft.world.entity.ai.goal;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.world.entity.*;

public class WaterAvoidingRandomStrollGoal extends Goal {
	private final PathfinderMob mob;
	private final double speed;
	private BlockPos wanted;
	public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speed) { this.mob = mob; this.speed = speed; setFlags(EnumSet.of(Flag.MOVE)); }

	@Override public boolean canUse() {
		if (mob.getRandom().nextInt(120) != 0) return false;
		// Keeps the mob's height; Minecraft's stroll picks spots up to 7 blocks higher or lower
		// too.
		wanted = mob.blockPosition().offset(mob.getRandom().nextInt(21) - 10, 0, mob.getRandom().nextInt(21) - 10);
		return mob.level().getFluidState(wanted).isEmpty();
	}

	@Override public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }
	@Override public void start() { mob.getNavigation().moveTo(wanted.getX() + 0.5, wanted.getY(), wanted.getZ() + 0.5, speed); }
	@Override public void stop() { mob.getNavigation().stop(); }
}
