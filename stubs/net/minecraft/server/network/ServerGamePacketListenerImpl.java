// Plain stand-in for Minecraft: a player's play connection; it records the payloads sent to the client.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
	// Not final: a respawn hands the same connection to the new player object.
	public ServerPlayer player;
	// Sent payloads in order; the host drains this as the client would read them.
	public final List<CustomPacketPayload> sent = new ArrayList<>();

	public ServerGamePacketListenerImpl(ServerPlayer player) {
		this.player = player;
	}

	public void send(CustomPacketPayload payload) {
		sent.add(payload);
	}
}
