// Plain stand-in for Minecraft: a jukebox; using it pops its record out.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class JukeboxBlock extends Block {
	JukeboxBlock() {
		super("jukebox", true, true, false, SoundType.WOOD);
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new JukeboxBlockEntity(pos);
	}

	@Override
	public InteractionResult useWithoutItem(Level level, Player player, BlockPos pos) {
		if (!(level.getBlockEntity(pos) instanceof JukeboxBlockEntity jukebox) || jukebox.getTheItem().isEmpty())
			return InteractionResult.PASS;
		jukebox.popOutTheItem();
		return InteractionResult.SUCCESS;
	}
}
