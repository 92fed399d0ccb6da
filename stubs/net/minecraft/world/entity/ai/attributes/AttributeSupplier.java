// Plain stand-in for Minecraft: the base attribute values of an entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;

public final class AttributeSupplier {
	final Map<Attribute, Double> values;
	private AttributeSupplier(Map<Attribute, Double> values) { this.values = Map.copyOf(values); }
	public static Builder builder() { return new Builder(); }

	public static final class Builder {
		private final Map<Attribute, Double> values = new HashMap<>();

		public Builder add(Attribute attribute) { return add(attribute, attribute.defaultValue()); }

		public Builder add(Attribute attribute, double base) { values.put(attribute, base); return this; }

		public AttributeSupplier build() { return new AttributeSupplier(values); }
	}
}
