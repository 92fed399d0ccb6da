// Plain stand-in for Minecraft: something that can hold a container open.
package net.minecraft.world.entity;

import net.minecraft.core.*;
import net.minecraft.world.level.block.entity.*;

public interface ContainerUser {
	boolean hasContainerOpen(ContainerOpenersCounter counter, BlockPos pos);
	double getContainerInteractionRange();
}
