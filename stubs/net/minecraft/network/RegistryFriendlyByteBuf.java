// Plain stand-in for Minecraft: a packet buffer, here a first-in first-out queue of values instead of bytes.
package net.minecraft.network;

import java.util.*;

public class RegistryFriendlyByteBuf {
	private final ArrayDeque<Object> values = new ArrayDeque<>();
	public void write(Object value) { values.add(value); }
	// Reading the wrong type fails like a corrupt packet would.
	public <T> T read(Class<T> type) { return type.cast(values.remove()); }
}
