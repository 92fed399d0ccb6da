// Plain stand-in for Minecraft: an entity's attributes; one not supplied starts at its default.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;

public final class AttributeMap {
	private final Map<Attribute, AttributeInstance> instances = new HashMap<>();

	public AttributeMap(AttributeSupplier supplier) {
		if (supplier != null) supplier.values.forEach((attribute, base) -> instances.put(attribute, new AttributeInstance(base)));
	}

	public AttributeInstance getInstance(Attribute attribute) {
		// Minecraft gives null for an attribute that was not supplied.
		return instances.computeIfAbsent(attribute, a -> new AttributeInstance(a.defaultValue()));
	}

	public double getValue(Attribute attribute) { return getInstance(attribute).getValue(); }
}
