// Plain stand-in for Minecraft: a server with one overworld, its players and commands; saves to and loads from a plain map.
package net.minecraft.server;

import com.mojang.serialization.*;
import java.util.*;
import net.fabricmc.fabric.api.attachment.v1.*;
import net.fabricmc.fabric.api.event.lifecycle.v1.*;
import net.minecraft.commands.*;
import net.minecraft.resources.*;
import net.minecraft.server.level.*;
import net.minecraft.server.players.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.level.storage.*;

public class MinecraftServer {
	private final ServerLevel overworld;
	// Building the commands fires CommandRegistrationCallback (once).
	private final Commands commands = new Commands();
	private final PlayerList playerList = new PlayerList(this);
	// Saved data of offline players, by UUID; applied when they join again.
	private final Map<UUID, Map<String, Object>> playerData = new HashMap<>();

	// saved: what save() returned, or null for a new world.
	public MinecraftServer(Map<String, Object> saved, long seed) {
		overworld = new ServerLevel(this, seed);
		if (saved == null) return;
		loadAttachments(overworld, saved.get("attachments"));
		overworld.setDayTime((Long) saved.get("dayTime"));
		// The level keeps no remaining weather time, so restored weather gets a fresh 6000 ticks.
		boolean raining = (Boolean) saved.get("raining");
		overworld.setWeatherParameters(raining ? 0 : 6000, raining ? 6000 : 0, raining, (Boolean) saved.get("thundering"));
		for (Object data : (List<?>) saved.get("entities")) {
			Map<?, ?> map = (Map<?, ?>) data;
			EntityType<?> type = EntityType.byId((Identifier) map.get("id"));
			// An entity whose type is no longer registered is dropped, as the real loader does.
			Entity entity = type == null ? null : type.create(overworld, EntitySpawnReason.LOAD);
			if (entity == null) continue;
			entity.load(input(map.get("data")));
			overworld.addFreshEntity(entity);
		}
		((Map<?, ?>) saved.get("players")).forEach((id, data) -> playerData.put(UUID.fromString((String) id), castMap(data)));
	}

	public ServerLevel overworld() { return overworld; }
	public PlayerList getPlayerList() { return playerList; }
	public Commands getCommands() { return commands; }
	public void runCommand(ServerPlayer player, String line) { commands.performPrefixedCommand(player.createCommandSourceStack(), line); }
	/**
	 * Only SERVER_STARTED fires here; Fabric on a real server fires SERVER_STARTING before it.
	 */
	public void start() { ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this); }

	// As on the real server the stopping hooks run first, then everyone is disconnected,
	// so save() after stop() holds what the hooks left behind.
	public void stop() {
		// SERVER_STOPPED never fires here, unlike on a real server.
		ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
		for (ServerPlayer player : List.copyOf(playerList.getPlayers())) playerList.leave(player);
	}

	/**
	 * No START_SERVER_TICK fires here, unlike on a real server; only END_SERVER_TICK fires, after
	 * the level ticks.
	 */
	public void tick() { overworld.tick(); ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this); }

	public Map<String, Object> save() {
		List<Object> entities = new ArrayList<>();
		for (Entity entity : overworld.getAllEntities()) {
			Identifier id = EntityType.getKey(entity.getType());
			if (!(entity instanceof Player) && !entity.isRemoved() && entity.shouldBeSaved()) entities.add(Map.of("id", id, "data", output(entity)));
		}
		Map<String, Object> players = new HashMap<>();
		playerData.forEach((id, data) -> players.put(id.toString(), data));
		for (ServerPlayer player : playerList.getPlayers()) players.put(player.getUUID().toString(), savePlayer(player));
		return new HashMap<>(Map.of("attachments", saveAttachments(overworld), "dayTime", overworld.getDayTime(), "raining", overworld.isRaining(),
				"thundering", overworld.isThundering(), "entities", entities, "players", players));
	}

	// The player list calls these when a player leaves and joins.
	public void storePlayer(ServerPlayer player) { playerData.put(player.getUUID(), savePlayer(player)); }

	public void loadPlayer(ServerPlayer player) {
		Map<String, Object> data = playerData.remove(player.getUUID());
		if (data == null) return;
		player.load(input(data.get("data")));
		loadAttachments(player, data.get("attachments"));
	}

	private static Map<String, Object> savePlayer(ServerPlayer player) { return Map.of("data", output(player), "attachments", saveAttachments(player)); }
	private static Object output(Entity entity) { Map<String, Object> data = new HashMap<>(); entity.save(new ValueOutput(data)); return data; }
	private static ValueInput input(Object data) { return new ValueInput(castMap(data)); }

	@SuppressWarnings("unchecked")
	private static Map<String, Object> saveAttachments(AttachmentTarget target) {
		Map<String, Object> out = new HashMap<>();
		target.attachmentMap().forEach((type, value) -> {
			if (type.persistenceCodec() != null) out.put(type.identifier().toString(), ((Codec<Object>) type.persistenceCodec()).encode(value));
		});
		return out;
	}

	private static void loadAttachments(AttachmentTarget target, Object data) {
		Map<String, Object> saved = castMap(data);
		for (AttachmentType<?> type : AttachmentRegistry.all()) {
			Object raw = saved.get(type.identifier().toString());
			if (raw == null || type.persistenceCodec() == null) continue;
			try {
				target.attachmentMap().put(type, type.persistenceCodec().decode(raw));
			} catch (IllegalArgumentException e) {
				// Like the real loader: an unreadable attachment is reported and left out.
				System.err.println("Could not load attachment " + type.identifier() + ": " + e.getMessage());
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> castMap(Object data) { return (Map<String, Object>) data; }
}
