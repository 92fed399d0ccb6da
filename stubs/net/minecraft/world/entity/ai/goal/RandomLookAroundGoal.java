// Plain stand-in for Minecraft: now and then a mob looks in a random direction for 20-40 ticks.
package net.minecraft.world.entity.ai.goal;

import java.util.*;
import net.minecraft.world.entity.*;

public class RandomLookAroundGoal extends Goal {
	private final Mob mob;
	private double angle;
	private int lookTime;
	public RandomLookAroundGoal(Mob mob) { this.mob = mob; setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK)); }
	@Override public boolean canUse() { return mob.getRandom().nextFloat() < 0.02F; }
	@Override public boolean canContinueToUse() { return lookTime >= 0; }

	@Override public void start() { angle = Math.PI * 2 * mob.getRandom().nextDouble(); lookTime = 20 + mob.getRandom().nextInt(20); }

	@Override public void tick() { lookTime--; mob.getLookControl().setLookAt(mob.getX() + Math.cos(angle), mob.getEyeY(), mob.getZ() + Math.sin(angle)); }
}
