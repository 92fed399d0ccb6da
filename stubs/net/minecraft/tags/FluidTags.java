// Plain stand-in for Minecraft: fluid tags.
package net.minecraft.tags;

import net.minecraft.world.level.material.*;

public final class FluidTags {
	public static final TagKey<Fluid> WATER = TagKey.of("water");
}
