// Plain stand-in for Minecraft: walking paths; between columns the ground may rise by up to maxClimb() blocks or fall by up to 4.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.*;

public class GroundPathNavigation extends PathNavigation {
	public GroundPathNavigation(Mob mob, Level level) { super(mob, level); }
	protected int maxClimb() { return 1; }
	private boolean solid(int x, int y, int z) { return level.getBlockState(new BlockPos(x, y, z)).blocksMotion(); }

	@Override protected Integer nodeY(int x, int y, int z, int lineY) {
		for (int up = 0; up <= maxClimb(); up++) {
			if (!fits(x, y + up, z)) continue;
			int ground = y + up;
			for (int down = 0; down < 4 && !solid(x, ground - 1, z); down++) ground--;
			return solid(x, ground - 1, z) ? ground : null;
		}
		return null;
	}
}
