// Plain stand-in for Minecraft: a server with one overworld, its players and commands; saves to and loads from a plain map.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class MinecraftServer {
	private final ServerLevel overworld;
	private final Commands commands = new Commands();
	private final PlayerList playerList = new PlayerList(this);
	// Saved data of the players who are offline, by UUID; applied when they join again.
	private final Map<UUID, Map<String, Object>> playerData = new HashMap<>();
	private int tickCount;

	// saved: what save() returned, or null for a new world.
	public MinecraftServer(Map<String, Object> saved, long seed) {
		overworld = new ServerLevel(this, seed);
		CommandRegistrationCallback.EVENT.invoker().register(commands.getDispatcher(), null, Commands.CommandSelection.DEDICATED);
		if (saved == null) return;
		loadAttachments(overworld, saved.get("attachments"));
		overworld.setDayTime((Long) saved.get("dayTime"));
		// The stand-in level keeps no remaining weather time, so restored weather gets a fresh 6000 ticks.
		boolean raining = (Boolean) saved.get("raining");
		overworld.setWeatherParameters(raining ? 0 : 6000, raining ? 6000 : 0, raining, (Boolean) saved.get("thundering"));
		for (Object data : (List<?>) saved.get("entities")) {
			Map<?, ?> map = (Map<?, ?>) data;
			EntityType<?> type = EntityType.byId((Identifier) map.get("id"));
			Entity entity = type == null ? null : type.create(overworld, EntitySpawnReason.LOAD);
			// An entity whose type is no longer registered is dropped, as the real loader does.
			if (entity == null) continue;
			entity.load(input(map.get("data")));
			overworld.addFreshEntity(entity);
		}
		((Map<?, ?>) saved.get("players")).forEach((id, data) -> playerData.put(UUID.fromString((String) id), castMap(data)));
	}

	public ServerLevel overworld() {
		return overworld;
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public Commands getCommands() {
		return commands;
	}

	public int getTickCount() {
		return tickCount;
	}

	// The console: no player, every permission.
	public CommandSourceStack createCommandSourceStack() {
		return new CommandSourceStack(this, null);
	}

	public void runCommand(ServerPlayer player, String line) {
		commands.performPrefixedCommand(player.createCommandSourceStack(), line);
	}

	public void start() {
		ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
	}

	// As on the real server the stopping hooks run first, then everyone is disconnected;
	// save() after stop() therefore holds what the hooks left behind.
	public void stop() {
		ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
		for (ServerPlayer player : List.copyOf(playerList.getPlayers())) playerList.leave(player);
	}

	public void tick() {
		tickCount++;
		overworld.tick();
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
	}

	public Map<String, Object> save() {
		Map<String, Object> out = new HashMap<>();
		out.put("attachments", saveAttachments(overworld));
		out.put("dayTime", overworld.getDayTime());
		out.put("raining", overworld.isRaining());
		out.put("thundering", overworld.isThundering());
		List<Object> entities = new ArrayList<>();
		for (Entity entity : overworld.getAllEntities()) {
			Identifier id = EntityType.getKey(entity.getType());
			if (id == null || entity instanceof Player || entity.isRemoved() || !entity.shouldBeSaved()) continue;
			entities.add(Map.of("id", id, "data", output(entity)));
		}
		out.put("entities", entities);
		Map<String, Object> players = new HashMap<>();
		playerData.forEach((id, data) -> players.put(id.toString(), data));
		for (ServerPlayer player : playerList.getPlayers()) players.put(player.getUUID().toString(), savePlayer(player));
		out.put("players", players);
		return out;
	}

	// Called by the player list when a player leaves.
	public void storePlayer(ServerPlayer player) {
		playerData.put(player.getUUID(), savePlayer(player));
	}

	// Called by the player list when a player joins: restores where it left, its health and attachments.
	public void loadPlayer(ServerPlayer player) {
		Map<String, Object> data = playerData.remove(player.getUUID());
		if (data == null) return;
		player.load(input(data.get("data")));
		loadAttachments(player, data.get("attachments"));
	}

	private static Map<String, Object> savePlayer(ServerPlayer player) {
		return Map.of("data", output(player), "attachments", saveAttachments(player));
	}

	private static Object output(Entity entity) {
		Map<String, Object> data = new HashMap<>();
		entity.save(new ValueOutput(data));
		return data;
	}

	private static ValueInput input(Object data) {
		return new ValueInput(castMap(data));
	}

	private static Map<String, Object> saveAttachments(AttachmentTarget target) {
		Map<String, Object> out = new HashMap<>();
		target.attachmentMap().forEach((type, value) -> {
			if (type.persistenceCodec() != null) out.put(type.identifier().toString(), encode(type, value));
		});
		return out;
	}

	@SuppressWarnings("unchecked")
	private static <A> Object encode(AttachmentType<A> type, Object value) {
		return type.persistenceCodec().encode((A) value);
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
	private static Map<String, Object> castMap(Object data) {
		return (Map<String, Object>) data;
	}
}
