// Plain stand-in for Fabric API: server-side payload sending and receiving.
package net.fabricmc.fabric.api.networking.v1;

import java.util.*;
import net.minecraft.network.protocol.common.custom.*;
import net.minecraft.server.level.*;

public final class ServerPlayNetworking {
	private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(type, handler) == null;
	}

	public static void send(ServerPlayer player, CustomPacketPayload payload) {
		CustomPacketPayload sent = PayloadTypeRegistry.playS2C().roundTrip(payload);
		if (player.connection != null) player.connection.send(sent);
	}

	// Stand-in for a payload arriving from the player's client.
	@SuppressWarnings("unchecked")
	public static void receive(ServerPlayer player, CustomPacketPayload payload) {
		CustomPacketPayload received = PayloadTypeRegistry.playC2S().roundTrip(payload);
		var handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type());
		// The handler runs at once on the calling thread; Fabric runs play payload handlers on the
		// server thread.
		if (handler != null) handler.receive(received, () -> player);
	}

	public interface PlayPayloadHandler<T extends CustomPacketPayload> { void receive(T payload, Context context); }

	public interface Context { ServerPlayer player(); }
}
