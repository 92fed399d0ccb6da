// Plain stand-in for Minecraft: paths for wall climbers, which go up walls of up to 8 blocks.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.*;
import net.minecraft.world.level.*;

public class WallClimberNavigation extends GroundPathNavigation {
	public WallClimberNavigation(Mob mob, Level level) { super(mob, level); }

	@Override protected int maxClimb() { return 8; }
}
