// Plain stand-in for Minecraft: an entity's synced values; a map, as there are no clients to sync to.
package net.minecraft.network.syncher;

import java.util.*;

@SuppressWarnings("unchecked")
public final class SynchedEntityData {
	private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();
	private final Map<EntityDataAccessor<?>, Object> values;
	private SynchedEntityData(Map<EntityDataAccessor<?>, Object> values) { this.values = values; }
	// Ids count per declaring class; accessors compare by identity, so equal ids never clash.
	public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
		return new EntityDataAccessor<>(NEXT_ID.merge(owner, 1, Integer::sum) - 1, serializer);
	}

	public <T> T get(EntityDataAccessor<T> key) {
		if (!values.containsKey(key)) throw new IllegalArgumentException("Undefined data id " + key.id());
		return (T) values.get(key);
	}

	/**
	 * Unlike Minecraft, a change here neither marks the data dirty nor notifies the entity.
	 */
	public <T> void set(EntityDataAccessor<T> key, T value) { get(key); values.put(key, value); }

	public static final class Builder {
		private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

		public <T> Builder define(EntityDataAccessor<T> key, T value) { values.put(key, value); return this; }

		public SynchedEntityData build() { return new SynchedEntityData(values); }
	}
}
