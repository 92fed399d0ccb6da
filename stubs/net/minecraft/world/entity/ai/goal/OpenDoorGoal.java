// Plain stand-in for Minecraft: the door-opening goal. Stand-in paths treat a closed door as solid and stop
// before it, so no door ever stands in a path for this goal to open.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class OpenDoorGoal extends Goal {
	public OpenDoorGoal(Mob mob, boolean closeDoor) {}

	@Override public boolean canUse() { return false; }
}
