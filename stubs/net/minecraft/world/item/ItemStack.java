// Plain stand-in for Minecraft: a count of one item kind.
package net.minecraft.world.item;

import net.minecraft.core.component.*;
import net.minecraft.tags.*;

public final class ItemStack {
	public static final ItemStack EMPTY = new ItemStack(null, 0);
	private final Item item;
	private int count;
	public ItemStack(Item item) { this(item, 1); }
	public ItemStack(Item item, int count) { this.item = item; this.count = count; }
	public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
	public Item getItem() { return isEmpty() ? Items.AIR : item; }
	public int getCount() { return isEmpty() ? 0 : count; }
	public boolean is(Item other) { return getItem() == other; }
	public boolean is(TagKey<Item> tag) { return getItem().tags.contains(tag); }
	/**
	 * Looks only at the item kind's components; a Minecraft stack can also carry its own changed
	 * components.
	 */
	public boolean has(DataComponentType<?> type) { return getItem().components.containsKey(type); }

	// EMPTY is shared, so it never changes count.
	public void setCount(int count) { if (this != EMPTY) this.count = count; }
	public void shrink(int n) { setCount(count - n); }
	public ItemStack copy() { return copyWithCount(count); }
	public ItemStack copyWithCount(int n) { return isEmpty() || n <= 0 ? EMPTY : new ItemStack(item, n); }
	public ItemStack split(int n) { ItemStack part = copyWithCount(Math.min(n, getCount())); shrink(part.getCount()); return part; }

	@Override public String toString() { return getCount() + " " + getItem(); }
}
