// Plain stand-in for Minecraft: the door-opening goal; paths stop before closed doors, so it never has a door to open.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.*;

public class OpenDoorGoal extends Goal {
	public OpenDoorGoal(Mob mob, boolean closeDoor) {}
	/**
	 * Never runs, unlike Minecraft's.
	 */
	@Override public boolean canUse() { return false; }
}
