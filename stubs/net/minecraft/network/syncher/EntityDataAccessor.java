// Plain stand-in for Minecraft: the key of one synced entity value (compared by identity).
package net.minecraft.network.syncher;

public final class EntityDataAccessor<T> {
	private final int id;
	EntityDataAccessor(int id, EntityDataSerializer<T> serializer) { this.id = id; }
	public int id() { return id; }
}
