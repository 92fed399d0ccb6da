// Plain stand-in for Minecraft: swimming paths go straight through water only.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.*;
import net.minecraft.tags.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.*;

public class WaterBoundPathNavigation extends FlyingPathNavigation {
	public WaterBoundPathNavigation(Mob mob, Level level) { super(mob, level); }

	@Override protected Integer nodeY(int x, int y, int z, int lineY) {
		return level.getFluidState(new BlockPos(x, lineY, z)).is(FluidTags.WATER) ? super.nodeY(x, y, z, lineY) : null;
	}
}
