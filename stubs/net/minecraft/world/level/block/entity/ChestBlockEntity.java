// Plain stand-in for Minecraft: a chest's 27 slots and its openers.
package net.minecraft.world.level.block.entity;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.*;

public class ChestBlockEntity extends BlockEntity implements Container {
	private final ItemStack[] items = new ItemStack[27];
	public final ContainerOpenersCounter openersCounter = new ContainerOpenersCounter();
	public ChestBlockEntity(BlockPos pos) { super(pos); Arrays.fill(items, ItemStack.EMPTY); }
	public int getContainerSize() { return items.length; }
	public ItemStack getItem(int slot) { return items[slot]; }
	/**
	 * Minecraft returns an empty stack for a slot outside 0 to 26, but here such a slot throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public ItemStack removeItem(int slot, int count) { return count > 0 && !items[slot].isEmpty() ? items[slot].split(count) : ItemStack.EMPTY; }
	public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
	public ItemStack removeItemNoUpdate(int slot) { ItemStack stack = items[slot]; items[slot] = ItemStack.EMPTY; return stack; }

	@Override public void startOpen(ContainerUser user) { openersCounter.incrementOpeners(user, level, worldPosition, getBlockState()); }

	@Override public void stopOpen(ContainerUser user) { openersCounter.decrementOpeners(user, level, worldPosition, getBlockState()); }
}
