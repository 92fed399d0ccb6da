// Plain stand-in for Minecraft: an item kind with its stack size, tags and data.
package net.minecraft.world.item;

import java.util.Map;
import java.util.Set;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.tags.TagKey;

public class Item {
	private final String name;
	final int maxStackSize;
	final Set<TagKey<Item>> tags;
	final Map<DataComponentType<?>, Object> components;

	public Item(String name, int maxStackSize, Set<TagKey<Item>> tags, Map<DataComponentType<?>, Object> components) {
		this.name = name;
		this.maxStackSize = maxStackSize;
		this.tags = tags;
		this.components = components;
	}

	// The plain id path, e.g. "bread".
	@Override
	public String toString() {
		return name;
	}
}
