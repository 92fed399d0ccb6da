// Plain stand-in for Minecraft: a chest (no screen here); a double chest's halves pair through TYPE and FACING.
package net.minecraft.world.level.block;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.block.state.properties.*;

public class ChestBlock extends Block {
	public static final Property<ChestType> TYPE = new Property<>("type");
	public static final Property<Direction> FACING = new Property<>("facing");
	ChestBlock() { super("chest", false, true, false, SoundType.WOOD); }

	/**
	 * Minecraft's chest also has a waterlogged property; asking for it here throws.
	 */
	@Override protected Map<Property<?>, Object> defaultValues() { return Map.of(TYPE, ChestType.SINGLE, FACING, Direction.NORTH); }
	// Where the other half of a double chest lies.
	public static Direction getConnectedDirection(BlockState state) {
		Direction facing = state.getValue(FACING);
		return state.getValue(TYPE) == ChestType.LEFT ? facing.getClockWise() : facing.getCounterClockWise();
	}

	@Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos); }
}
