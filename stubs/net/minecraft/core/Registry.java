// Plain stand-in for Minecraft: values by id; what nobody registered has no id.
package net.minecraft.core;

import java.util.*;
import net.minecraft.resources.*;

public final class Registry<T> {
	private final Map<Identifier, T> byId = new HashMap<>();
	private final Map<T, Identifier> ids = new HashMap<>();

	public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
		// A second value under the same id silently replaces the first here, while Minecraft's
		// registry throws.
		registry.byId.put(key.identifier(), value);
		registry.ids.put(value, key.identifier());
		return value;
	}

	public Identifier getKey(T value) { return ids.get(value); }
	public T getValue(Identifier id) { return byId.get(id); }
}
