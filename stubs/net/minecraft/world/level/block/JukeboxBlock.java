// Plain stand-in for Minecraft: a jukebox; using it pops its record out.
package net.minecraft.world.level.block;

import net.minecraft.core.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;

public class JukeboxBlock extends Block {
	JukeboxBlock() { super("jukebox", true, true, false, SoundType.WOOD); }

	@Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new JukeboxBlockEntity(pos); }

	@Override public InteractionResult useWithoutItem(Level level, Player player, BlockPos pos) {
		// Minecraft checks the HAS_RECORD block property here; this stub, lacking it, checks the
		// stored item.
		if (!(level.getBlockEntity(pos) instanceof JukeboxBlockEntity jukebox) || jukebox.getTheItem().isEmpty())
			return InteractionResult.PASS;
		jukebox.popOutTheItem();
		return InteractionResult.SUCCESS;
	}
}
