// Plain stand-in for Minecraft: a door, one block tall here; open doors let entities and rays through.
package net.minecraft.world.level.block;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.sounds.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.block.state.properties.*;

public class DoorBlock extends Block {
	public static final Property<Boolean> OPEN = new Property<>("open");
	DoorBlock() { super("oak_door", false, true, true, SoundType.WOOD); }

	@Override protected Map<Property<?>, Object> defaultValues() { return Map.of(OPEN, false); }

	@Override public boolean blocksMotion(BlockState state) { return !isOpen(state); }
	public boolean isOpen(BlockState state) { return state.getValue(OPEN); }

	/**
	 * Unlike Minecraft, which also sends a block open or close game event, this stub only sets the
	 * state and plays the sound.
	 */
	public void setOpen(Entity entity, Level level, BlockState state, BlockPos pos, boolean open) {
		if (!state.is(this) || isOpen(state) == open) return;
		level.setBlock(pos, state.setValue(OPEN, open), 10);
		level.playSound(entity, pos, open ? SoundEvents.WOODEN_DOOR_OPEN : SoundEvents.WOODEN_DOOR_CLOSE, SoundSource.BLOCKS, 1.0F, 1.0F);
	}

	@Override public InteractionResult useWithoutItem(Level level, Player player, BlockPos pos) {
		BlockState state = level.getBlockState(pos);
		setOpen(player, level, state, pos, !isOpen(state));
		return InteractionResult.SUCCESS;
	}
}
