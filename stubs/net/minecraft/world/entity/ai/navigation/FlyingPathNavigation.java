// Plain stand-in for Minecraft: flying paths go straight through the air to the target's height.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.*;
import net.minecraft.world.level.*;

public class FlyingPathNavigation extends PathNavigation {
	public FlyingPathNavigation(Mob mob, Level level) { super(mob, level); }

	@Override protected Integer nodeY(int x, int y, int z, int lineY) { return fits(x, lineY, z) ? lineY : null; }
}
