// Plain stand-in for Fabric API: the stream codec registered for each payload type, per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.*;
import net.minecraft.network.*;
import net.minecraft.network.codec.*;
import net.minecraft.network.protocol.common.custom.*;

public final class PayloadTypeRegistry {
	private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry(), C2S = new PayloadTypeRegistry();
	private final Map<CustomPacketPayload.Type<?>, StreamCodec<? super RegistryFriendlyByteBuf, ?>> codecs = new HashMap<>();
	public static PayloadTypeRegistry playS2C() { return S2C; }
	public static PayloadTypeRegistry playC2S() { return C2S; }

	public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
		// A second codec for a type replaces the first; Fabric rejects a duplicate registration.
		codecs.put(type, codec);
	}

	// Payloads go through their codec both ways, so an unregistered or lossy payload fails as on a real connection.
	@SuppressWarnings("unchecked")
	CustomPacketPayload roundTrip(CustomPacketPayload payload) {
		var codec = (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) codecs.get(payload.type());
		if (codec == null) throw new IllegalArgumentException("Payload type " + payload.type().id() + " is not registered");
		RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
		codec.encode(buf, payload);
		return codec.decode(buf);
	}
}
