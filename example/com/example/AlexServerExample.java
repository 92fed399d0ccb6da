/*
 * Drives the mod from the console: main initializes the mod, starts a server with one joined
 * player, then reads one verb per line from standard input, runs it through run, and after each
 * line prints what reached the player. run dispatches on the first whitespace-separated word and
 * reads its arguments by fixed position. The server and player fields are shared by every verb and
 * are replaced by respawn, join and restart, so verbs read the field each time rather than keep a
 * player. A runtime exception from a verb is reported and the loop goes on; end of input stops the
 * current server.
 */
package com.example;

import com.example.alex.entity.AlexEntity;
import com.example.alex.network.AlexStatePayload;
import com.example.alex.network.AlexVisibilityReportPayload;
import com.example.alex.network.AlexVisibilityRequestPayload;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/**
 * The host's part, played by the stand-in server: loads the mod through fabric.mod.json's main entrypoint, starts a flat
 * world, joins one operator player and reads console verbs from standard input, printing what that player would see.
 */
public final class AlexServerExample {
	/**
	 * The same seed goes to every server that start builds, restart included.
	 */
	private static final long SEED = 42L;
	/**
	 * Every join, first or later, uses this one profile.
	 */
	private static final GameProfile PROFILE = new GameProfile(UUID.fromString("00000000-0000-0000-0000-00000000a1e5"), "Steve");
	/**
	 * Reassigned by restart; main stops whichever server is current when input ends.
	 */
	private MinecraftServer server;
	/**
	 * Replaced on respawn, join and restart; after leave it still holds the departed player until
	 * the next join.
	 */
	private ServerPlayer player;

	public static void main(String[] args) throws Exception {
		// The mod is initialized before the server exists, so its lifecycle and event hooks are in
		// place when the world starts.
		loadMod();
		var example = new AlexServerExample();
		// No saved data; restart is the only caller that hands saved state on.
		example.start(null);
		var in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			if (line.isBlank()) continue;
			System.out.println("> " + line);
			try {
				// Trimmed because splitting " tick 3" on whitespace would give an empty first word
				// and report an unknown verb.
				example.run(line.trim());
			} catch (RuntimeException error) {
				// Missing or malformed words end the verb part-way, e.g. "tick x" throws
				// NumberFormatException and "place 1 2" an out-of-bounds index.
				System.out.println("error: " + error.getMessage());
			}
			// Runs after errors too, so the output of the part that ran still appears and the
			// buffers are emptied.
			example.print();
		}
		example.server.stop();
	}

	/** Reads the main entrypoint from fabric.mod.json, as the loader would, and initializes it. */
	static void loadMod() throws IOException, ReflectiveOperationException {
		try (InputStream input = AlexServerExample.class.getResourceAsStream("/fabric.mod.json")) {
			String json = new String(input.readAllBytes(), StandardCharsets.UTF_8);
			// Takes only the first string of the "main" array; later entries are never loaded.
			Matcher main = Pattern.compile("\"main\"\\s*:\\s*\\[\\s*\"([^\"]+)\"").matcher(json);
			if (!main.find()) throw new IllegalStateException("fabric.mod.json has no main entrypoint");
			((ModInitializer) Class.forName(main.group(1)).getDeclaredConstructor().newInstance()).onInitialize();
		}
	}

	private void start(Map<String, Object> saved) {
		server = new MinecraftServer(saved, SEED);
		server.start();
		player = server.getPlayerList().join(PROFILE, true);
	}

	private ServerLevel level() {
		return server.overworld();
	}

	/**
	 * No verb checks its word count; too few words throw and main reports them.
	 */
	private void run(String line) {
		String[] w = line.split("\\s+");
		switch (w[0]) {
			case "tick" -> {
				// "tick" alone runs one tick; "tick 20" runs twenty, checking for death after
				// each.
				int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
				for (int i = 0; i < n; i++) {
					server.tick();
					// The contains check keeps a player who has left from being respawned.
					if (server.getPlayerList().getPlayers().contains(player) && !player.isAlive()) {
						// Printed before respawn replaces the player, so what reached the dying
						// player is shown first.
						print();
						System.out.println("You died; respawning.");
						player = server.getPlayerList().respawn(player);
					}
				}
			}
			case "hit" -> {
				// Hits the closest Alex within 8 blocks for 6 damage as a player attack.
				AlexEntity alex = nearestAlex();
				if (alex == null) System.out.println("No Alex nearby.");
				else alex.hurtServer(level(), player.damageSources().playerAttack(player), 6.0F);
			}
			case "sleep" -> {
				// Night first (the same 18000 the time verb uses), then a bed in the block the
				// player stands in, which is where the sleep starts.
				level().setDayTime(18000);
				level().setBlockAndUpdate(player.blockPosition(), Blocks.RED_BED.defaultBlockState());
				player.startSleepInBed(player.blockPosition());
			}
			case "wake" -> player.stopSleepInBed(true, true);
			// "place x y z name": the block name is word 4.
			case "place" -> level().setBlockAndUpdate(pos(w), Blocks.byName(w[4]).defaultBlockState());
			case "use" -> player.interactBlock(pos(w));
			case "break" -> System.out.println(player.breakBlock(pos(w)) ? "Broken." : "Breaking was refused.");
			case "block" -> System.out.println(level().getBlockState(pos(w)).getBlock()
					+ (level().getBlockEntity(pos(w)) instanceof Container box ? " holding " + contents(box) : ""));
			// "fill x y z slot item [count]": count defaults to 1; the cast throws when the
			// position holds no container.
			case "fill" -> ((Container) level().getBlockEntity(pos(w))).setItem(Integer.parseInt(w[4]),
					new ItemStack(Items.byName(w[5]), w.length > 6 ? Integer.parseInt(w[6]) : 1));
			case "drop" -> player.drop(new ItemStack(Items.byName(w[1]), w.length > 2 ? Integer.parseInt(w[2]) : 1), false);
			case "zombie" -> {
				// The same zombie comes back for every hit while it lives.
				Zombie zombie = level().getEntitiesOfClass(Zombie.class, player.getBoundingBox().inflate(32.0)).stream()
						.findFirst().orElseGet(() -> (Zombie) EntityType.ZOMBIE.create(level(), EntitySpawnReason.EVENT));
				// Moved 1.5 blocks along x from the player every time, so the reused zombie is
				// always beside them.
				zombie.snapTo(player.getX() + 1.5, player.getY(), player.getZ());
				// Only a newly created zombie is added; one that was found is already in the
				// level.
				if (!level().getAllEntities().contains(zombie)) level().addFreshEntity(zombie);
				zombie.doHurtTarget(level(), player);
			}
			case "tp" -> {
				player.snapTo(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
				// Rotation needs both yaw and pitch: "tp 0 64 0 90" has five words and moves the
				// player without turning them.
				if (w.length > 5) {
					player.setYRot(Float.parseFloat(w[4]));
					player.setXRot(Float.parseFloat(w[5]));
				}
			}
			// "on" sets rain for 6000 ticks with no clear time; any other word sets 6000 ticks of
			// clear weather; thunder is always off.
			case "rain" -> level().setWeatherParameters(w[1].equals("on") ? 0 : 6000, w[1].equals("on") ? 6000 : 0, w[1].equals("on"), false);
			// Any word but "night" gives day time 1000.
			case "time" -> level().setDayTime(w[1].equals("night") ? 18000 : 1000);
			case "client" -> {
				// Answers the newest visibility request sent to the player, echoing its token; any
				// word but "visible" reports not seen.
				var request = last(AlexVisibilityRequestPayload.class);
				if (request == null) System.out.println("No visibility request was sent.");
				else ServerPlayNetworking.receive(player, new AlexVisibilityReportPayload(request.token(), w[1].equals("visible")));
			}
			case "leave" -> server.getPlayerList().leave(player);
			case "join" -> player = server.getPlayerList().join(PROFILE, true);
			case "restart" -> {
				server.stop();
				// The save is taken from the stopped server and handed to a new one; start then
				// joins a new player, dropping the old object.
				start(server.save());
			}
			case "status" -> status();
			default -> {
				// A line starting with a slash is run as a command by the player.
				if (line.startsWith("/")) server.runCommand(player, line);
				else System.out.println("Unknown verb: " + w[0]);
			}
		}
	}

	/**
	 * Words 1 to 3 as integers; a decimal such as 1.5 throws.
	 */
	private static BlockPos pos(String[] w) {
		return new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
	}

	/**
	 * Lists occupied slots only, as "index: stack", so slots 0 and 5 filled give [0: ..., 5: ...].
	 */
	private static String contents(Container box) {
		var items = new java.util.ArrayList<String>();
		for (int i = 0; i < box.getContainerSize(); i++) if (!box.getItem(i).isEmpty()) items.add(i + ": " + box.getItem(i));
		return items.toString();
	}

	/**
	 * Searches the player's box grown 8 blocks each way and takes the smallest squared distance;
	 * null when none is found.
	 */
	private AlexEntity nearestAlex() {
		return level().getEntitiesOfClass(AlexEntity.class, player.getBoundingBox().inflate(8.0)).stream()
				.min(Comparator.comparingDouble(player::distanceToSqr)).orElse(null);
	}

	/**
	 * Scans sent payloads from newest to oldest, returning the latest of the type; null with no
	 * connection or no match.
	 */
	private <T extends CustomPacketPayload> T last(Class<T> type) {
		if (player.connection == null) return null;
		var sent = player.connection.sent;
		for (int i = sent.size() - 1; i >= 0; i--) if (type.isInstance(sent.get(i))) return type.cast(sent.get(i));
		return null;
	}

	private void status() {
		System.out.printf("Player %s at %.1f %.1f %.1f yaw %.0f pitch %.0f, health %.1f%s%n", player.getGameProfile().name(),
				player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot(), player.getHealth(),
				player.isSleeping() ? ", sleeping" : "");
		for (var entity : level().getAllEntities()) {
			// Reacting or escaping is shown only while her reaction controls movement; removed
			// Alexes and all players are skipped.
			if (entity instanceof AlexEntity alex && !alex.isRemoved()) System.out.printf(
					"Alex %s at %.1f %.1f %.1f, %.1f blocks away, health %.1f, %s%s%s%n", EntityType.getKey(alex.getType()),
					alex.getX(), alex.getY(), alex.getZ(), alex.distanceTo(player), alex.getHealth(),
					alex.isSpawnPending() ? "pending" : "revealed", (alex.isReactionHidden() ? ", hidden" : "") + (alex.endermanAngry() ? ", angry" : ""),
					alex.reaction().controlsMovement() ? alex.reaction().isEscaping() ? ", escaping" : ", reacting" : "");
			else if (!(entity instanceof ServerPlayer) && !entity.isRemoved())
				System.out.printf("%s at %.1f %.1f %.1f%n", EntityType.getKey(entity.getType()), entity.getX(), entity.getY(), entity.getZ());
		}
		// Thunder is reported over rain; day time is shown modulo 24000, so 25000 prints as 1000.
		System.out.println("Weather: " + (level().isThundering() ? "thunder" : level().isRaining() ? "rain" : "clear")
				+ ", day time " + level().getDayTime() % 24000);
		AlexStatePayload state = last(AlexStatePayload.class);
		System.out.println("Client state: " + (state == null ? "none" : state));
	}

	/** Prints what reached the player since the last verb: messages, and sounds within 16 blocks. */
	private void print() {
		for (Component message : player.messages) System.out.println("[chat] " + message.getString());
		player.messages.clear();
		String last = null;
		int repeats = 0;
		for (Level.PlayedSound sound : level().sounds) {
			// 256 is 16 squared, compared without a square root; far sounds are skipped before the
			// repeat check, so they never break a run.
			if (sound.pos().distanceToSqr(player.position()) > 256.0) continue;
			String text = String.format("[sound] %s at %.0f %.0f %.0f", sound.sound(), sound.pos().x, sound.pos().y, sound.pos().z);
			// Consecutive identical lines collapse: three in a row print once, then "(x3)".
			if (text.equals(last)) { repeats++; continue; }
			if (repeats > 0) System.out.println("  (x" + (repeats + 1) + ")");
			System.out.println(text);
			last = text;
			repeats = 0;
		}
		// Flushes the count of a run that ends the list.
		if (repeats > 0) System.out.println("  (x" + (repeats + 1) + ")");
		// Emptied so the next print shows only new sounds; particles are discarded unprinted.
		level().sounds.clear();
		level().particles.clear();
	}
}
