package com.example.alex;

import com.example.alex.event.AlexEventManager;
import com.example.alex.event.AlexEventRegistry;
import com.example.alex.network.AlexStatePayload;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Everything Alex keeps for one running server. */
public final class AlexRuntime {
	// Dropped at shutdown, so a stopped server is not kept alive.
	private static final Map<MinecraftServer, AlexRuntime> RUNTIMES = new IdentityHashMap<>();
	private final MinecraftServer server;
	private final AlexRelationshipManager relationships = new AlexRelationshipManager();
	private final AlexEventManager events;
	private final AlexReckoning reckoning;
	private final AlexVisibilityManager visibility = new AlexVisibilityManager();
	private final AlexAftermath aftermath;
	private final AlexBurningDrops burningDrops = new AlexBurningDrops();

	private AlexRuntime(MinecraftServer server) {
		this.server = server;
		// The events are built before the reckoning, which is handed them.
		events = new AlexEventManager(server, relationships, new AlexEventRegistry());
		reckoning = new AlexReckoning(server, relationships, events);
		aftermath = new AlexAftermath(server);
	}

	/**
	 * Synchronized because the map is shared by every hook that looks a runtime up.
	 */
	public static synchronized AlexRuntime get(MinecraftServer server) {
		// Not computeIfAbsent: building the parts must not trip over a nested get.
		AlexRuntime runtime = RUNTIMES.get(server);
		if (runtime == null) {
			runtime = new AlexRuntime(server);
			RUNTIMES.put(server, runtime);
		}
		return runtime;
	}

	/** False once the server has stopped: the disconnects that follow have nothing left to do. */
	public static synchronized boolean running(MinecraftServer server) {
		return RUNTIMES.containsKey(server);
	}

	/** On server stop: ends the revenge encounter first, since it hands its avenger to the events. */
	public static synchronized void shutdown(MinecraftServer server) {
		AlexRuntime runtime = RUNTIMES.get(server);
		if (runtime != null) {
			runtime.reckoning.shutdown();
			runtime.events.shutdown();
			// Removed last: the shutdowns above still look the runtime up.
			RUNTIMES.remove(server);
		}
	}

	public AlexRelationshipManager relationships() {
		return relationships;
	}

	public AlexEventManager events() {
		return events;
	}

	public AlexReckoning reckoning() {
		return reckoning;
	}

	public AlexVisibilityManager visibility() {
		return visibility;
	}

	public AlexAftermath aftermath() {
		return aftermath;
	}

	public AlexBurningDrops burningDrops() {
		return burningDrops;
	}

	public void tick() {
		// Cleared first, so every visibility answer in this tick is computed afresh.
		visibility.clearCache();
		// A copy, so players joining or leaving during the event tick do not change the list being
		// walked.
		List<ServerPlayer> players = List.copyOf(server.getPlayerList().getPlayers());
		// Only a detached event may run while nobody is online.
		if (players.isEmpty()) {
			events.tickOffline();
		} else {
			events.tickServer(players);
		}
		reckoning.tick();
		burningDrops.tick();
	}

	/** Sends the player's client the score and event state. */
	public void sync(ServerPlayer player) {
		// A player without a connection gets nothing sent.
		if (player.connection != null) {
			ServerPlayNetworking.send(player, new AlexStatePayload(relationships.getScore(player),
				events.currentId(player), events.lastEventId(player), events.lastScoreDelta(player)));
		}
	}
}
