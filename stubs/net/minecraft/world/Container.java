// Plain stand-in for Minecraft: a block or entity holding item slots.
package net.minecraft.world;

import net.minecraft.world.entity.*;
import net.minecraft.world.item.*;

public interface Container {
	int getContainerSize();
	ItemStack getItem(int slot);
	ItemStack removeItem(int slot, int count);
	ItemStack removeItemNoUpdate(int slot);
	void setItem(int slot, ItemStack stack);
	default boolean isEmpty() { for (int i = 0; i < getContainerSize(); i++) if (!getItem(i).isEmpty()) return false; return true; }
	default void startOpen(ContainerUser user) {}
	default void stopOpen(ContainerUser user) {}
}
