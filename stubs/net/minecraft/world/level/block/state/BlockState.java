// Plain stand-in for Minecraft: an immutable block with its property values.
package net.minecraft.world.level.block.state;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.properties.*;
import net.minecraft.world.level.material.*;

public final class BlockState {
	private final Block block;
	private final Map<Property<?>, Object> values;
	public BlockState(Block block, Map<Property<?>, Object> values) { this.block = block; this.values = Map.copyOf(values); }
	public Block getBlock() { return block; }
	public boolean is(Block other) { return block == other; }
	public boolean isAir() { return block == Blocks.AIR; }
	public SoundType getSoundType() { return block.getSoundType(); }
	public FluidState getFluidState() { return block == Blocks.WATER ? FluidState.WATER : FluidState.EMPTY; }
	public boolean blocksMotion() { return block.blocksMotion(this); }
	public boolean isCollisionShapeFullBlock(Level level, BlockPos pos) { return block.isFullBlock() && blocksMotion(); }
	public boolean canSurvive(Level level, BlockPos pos) { return block.canSurvive(this, level, pos); }

	@SuppressWarnings("unchecked")
	public <T> T getValue(Property<T> property) {
		if (!values.containsKey(property)) throw new IllegalArgumentException("No property " + property.name() + " on " + block);
		return (T) values.get(property);
	}

	/**
	 * Each call builds a new state, unlike Minecraft, where each property combination is one
	 * shared instance, so compare states here with equals, not ==.
	 */
	public <T, V extends T> BlockState setValue(Property<T> property, V value) {
		getValue(property);
		Map<Property<?>, Object> copy = new HashMap<>(values);
		copy.put(property, value);
		return new BlockState(block, copy);
	}

	@Override public boolean equals(Object o) { return o instanceof BlockState s && s.block == block && s.values.equals(values); }

	@Override public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }

	@Override public String toString() { return values.isEmpty() ? block.toString() : block + "" + values; }
}
