// Plain stand-in for Minecraft: the key of one synced entity value (compared by identity).
package net.minecraft.network.syncher;

public final class EntityDataAccessor<T> {
	private final int id;
	private final EntityDataSerializer<T> serializer;

	EntityDataAccessor(int id, EntityDataSerializer<T> serializer) {
		this.id = id;
		this.serializer = serializer;
	}

	public int id() { return id; }
	public EntityDataSerializer<T> serializer() { return serializer; }
}
