// Plain stand-in for Minecraft: an item kind with its tags and data.
package net.minecraft.world.item;

import java.util.*;
import net.minecraft.core.component.*;
import net.minecraft.tags.*;

public class Item {
	private final String name;
	final Set<TagKey<Item>> tags;
	final Map<DataComponentType<?>, Object> components;

	public Item(String name, Set<TagKey<Item>> tags, Map<DataComponentType<?>, Object> components) {
		this.name = name;
		this.tags = tags;
		this.components = components;
	}

	// The plain id path, e.g. "bread".
	@Override public String toString() { return name; }
}
