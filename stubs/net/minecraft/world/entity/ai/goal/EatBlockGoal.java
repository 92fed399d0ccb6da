// Plain stand-in for Minecraft: a grazing mob now and then (1 in 1000 ticks) pauses 40 ticks; bare stone has no grass to use up.
package net.minecraft.world.entity.ai.goal;

import java.util.*;
import net.minecraft.world.entity.*;

public class EatBlockGoal extends Goal {
	private final Mob mob;
	private int eatAnimationTick;
	public EatBlockGoal(Mob mob) { this.mob = mob; setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP)); }
	/**
	 * No grass check, unlike Minecraft; nothing is eaten.
	 */
	@Override public boolean canUse() { return mob.onGround() && mob.getRandom().nextInt(1000) == 0; }
	@Override public boolean canContinueToUse() { return eatAnimationTick > 0; }
	@Override public void stop() { eatAnimationTick = 0; }
	@Override public void tick() { eatAnimationTick = Math.max(0, eatAnimationTick - 1); }
	public int getEatAnimationTick() { return eatAnimationTick; }

	@Override public void start() { eatAnimationTick = 40; mob.getNavigation().stop(); }
}
