// Plain stand-in for Minecraft: counts who holds a container open; the first opens the lid, the last closes it.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.*;
import net.minecraft.sounds.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.state.*;

public class ContainerOpenersCounter {
	private int openCount;

	public void incrementOpeners(ContainerUser user, Level level, BlockPos pos, BlockState state) {
		// Fixed chest sounds; Minecraft leaves them to each container.
		if (openCount++ == 0) level.playSound(null, pos, SoundEvents.CHEST_OPEN, SoundSource.BLOCKS, 0.5F, 1.0F);
	}

	public void decrementOpeners(ContainerUser user, Level level, BlockPos pos, BlockState state) {
		if (openCount > 0 && --openCount == 0) level.playSound(null, pos, SoundEvents.CHEST_CLOSE, SoundSource.BLOCKS, 0.5F, 1.0F);
	}
}
