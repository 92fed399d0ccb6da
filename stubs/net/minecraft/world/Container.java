// Plain stand-in for Minecraft: a block or entity holding item slots.
package net.minecraft.world;

import net.minecraft.world.entity.ContainerUser;
import net.minecraft.world.item.ItemStack;

public interface Container {
	int getContainerSize();

	ItemStack getItem(int slot);

	// Takes up to count items out of the slot.
	ItemStack removeItem(int slot, int count);

	// Empties the slot and returns what it held.
	ItemStack removeItemNoUpdate(int slot);

	void setItem(int slot, ItemStack stack);

	default boolean isEmpty() {
		for (int i = 0; i < getContainerSize(); i++) if (!getItem(i).isEmpty()) return false;
		return true;
	}

	default void startOpen(ContainerUser user) {}

	default void stopOpen(ContainerUser user) {}
}
