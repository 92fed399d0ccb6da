// Plain stand-in for Minecraft: one behaviour of a mob; goals sharing a flag do not run together.
package net.minecraft.world.entity.ai.goal;

import java.util.*;

public abstract class Goal {
	public enum Flag { MOVE, LOOK, JUMP, TARGET }
	private EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);
	public abstract boolean canUse();
	public boolean canContinueToUse() { return canUse(); }
	public void start() {}
	public void stop() {}
	public void tick() {}
	public void setFlags(EnumSet<Flag> flags) { this.flags = EnumSet.copyOf(flags); }
	public EnumSet<Flag> getFlags() { return flags; }
}
