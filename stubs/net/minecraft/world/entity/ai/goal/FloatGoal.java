// Plain stand-in for Minecraft: a mob in water keeps swimming up.
package net.minecraft.world.entity.ai.goal;

import java.util.*;
import net.minecraft.world.entity.*;

public class FloatGoal extends Goal {
	private final Mob mob;
	public FloatGoal(Mob mob) { this.mob = mob; setFlags(EnumSet.of(Flag.JUMP)); }
	/**
	 * Ignores lava, unlike Minecraft.
	 */
	@Override public boolean canUse() { return mob.isInWater(); }
	@Override public void tick() { if (mob.getRandom().nextFloat() < 0.8F) mob.setJumping(true); }
}
