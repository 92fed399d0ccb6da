package com.example.alex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;

/** Drops of a burnt chest that must burn away when they lie in its fire. */
public final class AlexBurningDrops {
	private final List<ItemEntity> drops = new ArrayList<>();

	public void track(ItemEntity item) {
		// Drops are kept until they are removed or lie on fire.
		drops.add(item);
	}

	public void tick() {
		// Removed drops (picked up, despawned or burnt) are forgotten.
		drops.removeIf(item -> {
			if (item.isRemoved()) {
				return true;
			}
			// Only the drop's own block counts; a drop beside the fire is kept and checked again
			// next tick.
			if (item.level().getBlockState(item.blockPosition()).getBlock() != Blocks.FIRE) {
				return false;
			}
			item.discard();
			return true;
		});
	}
}
