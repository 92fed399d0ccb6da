// Plain stand-in for Minecraft: the online players; joining, leaving and respawning.
package net.minecraft.server.players;

import com.mojang.authlib.*;
import java.util.*;
import net.fabricmc.fabric.api.entity.event.v1.*;
import net.fabricmc.fabric.api.networking.v1.*;
import net.minecraft.server.*;
import net.minecraft.server.level.*;
import net.minecraft.server.network.*;
import net.minecraft.world.level.levelgen.*;

public class PlayerList {
	private final MinecraftServer server;
	private final List<ServerPlayer> players = new ArrayList<>();
	public PlayerList(MinecraftServer server) { this.server = server; }
	public List<ServerPlayer> getPlayers() { return players; }
	public ServerPlayer getPlayer(UUID id) { for (ServerPlayer player : players) if (player.getUUID().equals(id)) return player; return null; }
	// Joins at spawn, or where the player left, with its saved data.
	public ServerPlayer join(GameProfile profile, boolean op) {
		ServerPlayer player = create(profile);
		player.opLevel = op ? 4 : 0;
		server.loadPlayer(player);
		player.connection = new ServerGamePacketListenerImpl(player);
		players.add(player);
		player.level().addFreshEntity(player);
		ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, player.connection::send, server);
		return player;
	}

	// Listeners still see the player online; its data is kept for its return.
	public void leave(ServerPlayer player) {
		if (!players.contains(player)) return;
		ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
		players.remove(player);
		server.storePlayer(player);
		player.discard();
		player.connection = null;
	}

	// A new object at spawn, keeping only the attachments copied on death.
	public ServerPlayer respawn(ServerPlayer old) {
		ServerPlayer fresh = create(old.getGameProfile());
		fresh.opLevel = old.opLevel;
		fresh.spectator = old.spectator;
		old.attachmentMap().forEach((type, value) -> {
			if (type.copyOnDeath()) fresh.attachmentMap().put(type, value);
		});
		fresh.connection = old.connection;
		if (fresh.connection != null) fresh.connection.player = fresh;
		old.connection = null;
		players.set(players.indexOf(old), fresh);
		old.discard();
		fresh.level().addFreshEntity(fresh);
		// Fabric's COPY_FROM event never fires here; only attachments marked copyOnDeath carry
		// over.
		ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, fresh, false);
		return fresh;
	}

	private ServerPlayer create(GameProfile profile) {
		ServerLevel level = server.overworld();
		ServerPlayer player = new ServerPlayer(server, level, profile);
		player.snapTo(0.5, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 0, 0), 0.5);
		return player;
	}
}
