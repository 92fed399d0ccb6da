// Plain stand-in for Minecraft: a player's play connection; it records the payloads sent to the client.
package net.minecraft.server.network;

import java.util.*;
import net.minecraft.network.protocol.common.custom.*;
import net.minecraft.server.level.*;

public class ServerGamePacketListenerImpl {
	// Not final: a respawn hands the connection to the new player.
	public ServerPlayer player;
	// Sent payloads in order; the host drains this.
	public final List<CustomPacketPayload> sent = new ArrayList<>();
	public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }
	public void send(CustomPacketPayload payload) { sent.add(payload); }
}
