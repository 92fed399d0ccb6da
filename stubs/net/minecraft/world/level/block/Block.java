// Plain stand-in for Minecraft: a block kind. Stand-in shapes: a solid block fills its whole cell.
package net.minecraft.world.level.block;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.block.state.properties.*;

public class Block {
	private final String name;
	private final boolean full, solid, needsFloor;
	private final SoundType soundType;
	private BlockState defaultState;
	// full: a full cube; solid: blocks motion and rays; needsFloor: only survives on a full block.
	public Block(String name, boolean full, boolean solid, boolean needsFloor, SoundType soundType) {
		this.name = name;
		this.full = full;
		this.solid = solid;
		this.needsFloor = needsFloor;
		this.soundType = soundType;
	}

	// The property values a fresh state starts with; read lazily, after subclasses are built.
	protected Map<Property<?>, Object> defaultValues() { return Map.of(); }

	public final BlockState defaultBlockState() {
		if (defaultState == null) defaultState = new BlockState(this, defaultValues());
		return defaultState;
	}

	// The item of the same name, or air (fire, water).
	public Item asItem() { Item item = Items.byName(name); return item == null ? Items.AIR : item; }
	public SoundType getSoundType() { return soundType; }
	public boolean isFullBlock() { return full; }
	public boolean blocksMotion(BlockState state) { return solid; }

	/**
	 * Minecraft's Block.canSurvive returns true; this floor rule stands in for each block's own
	 * check.
	 */
	public boolean canSurvive(BlockState state, Level level, BlockPos pos) {
		return !needsFloor || level.getBlockState(pos.below()).isCollisionShapeFullBlock(level, pos.below());
	}

	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return null; }
	// Stand-in for a right click with an empty hand.
	public InteractionResult useWithoutItem(Level level, Player player, BlockPos pos) { return InteractionResult.PASS; }

	@Override public String toString() { return name; }
}
