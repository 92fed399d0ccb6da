// Plain stand-in for Minecraft: the fluid in a block; water or none.
package net.minecraft.world.level.material;

import net.minecraft.tags.*;

public record FluidState(TagKey<Fluid> tag) {
	public static final FluidState EMPTY = new FluidState(null), WATER = new FluidState(FluidTags.WATER);
	public boolean isEmpty() { return tag == null; }
	public boolean is(TagKey<Fluid> tag) { return tag.equals(this.tag); }
}
