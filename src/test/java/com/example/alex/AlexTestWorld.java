package com.example.alex;

import com.example.ExampleMod;
import com.example.alex.entity.AlexEntity;
import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

/** A started stand-in server with the mod loaded through its entrypoint and one player, as the host runs it. */
final class AlexTestWorld {
	/**
	 * Guarded by the class lock, so parallel worlds cannot initialize twice.
	 */
	private static boolean loaded;
	/**
	 * A fixed id brings the same player back after restart(), so saved state such as the reckoning
	 * target still matches.
	 */
	static final GameProfile STEVE = new GameProfile(UUID.fromString("00000000-0000-0000-0000-0000000000a1"), "Steve");
	MinecraftServer server;
	ServerPlayer player;

	AlexTestWorld() {
		this(null, true);
	}

	/**
	 * A null saved map starts a fresh world.
	 */
	AlexTestWorld(Map<String, Object> saved, boolean op) {
		synchronized (AlexTestWorld.class) {
			// Fabric events are static: the mod is initialized once per JVM, as the loader does.
			if (!loaded) {
				new ExampleMod().onInitialize();
				loaded = true;
			}
		}
		server = new MinecraftServer(saved, 7L);
		server.start();
		player = server.getPlayerList().join(STEVE, op);
	}

	AlexRuntime runtime() {
		return AlexRuntime.get(server);
	}

	ServerLevel level() {
		return server.overworld();
	}

	/** Runs a command as the player and returns the feedback it produced. */
	String run(String command) {
		// Clears earlier feedback so only this command's lines are returned, joined by newlines.
		player.messages.clear();
		server.runCommand(player, command);
		return String.join("\n", player.messages.stream().map(message -> message.getString()).toList());
	}

	void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			server.tick();
		}
	}

	int score() {
		return runtime().relationships().getScore(player);
	}

	void score(int value) {
		runtime().relationships().setScore(player, value);
	}

	void place(int x, int y, int z, String block) {
		level().setBlockAndUpdate(new BlockPos(x, y, z), Blocks.byName(block).defaultBlockState());
	}

	/** Faces the player the given yaw at its current position. */
	void face(float yaw, float pitch) {
		player.setYRot(yaw);
		player.setXRot(pitch);
	}

	/** Turns the player toward the entity, or straight away from it. */
	void look(net.minecraft.world.entity.Entity entity, boolean at) {
		// Yaw 0 faces +z and grows toward -x, hence atan2(-dx, dz). An entity straight at +z gives
		// 0; adding 180 faces away. Pitch is level.
		face((float) Math.toDegrees(Math.atan2(player.getX() - entity.getX(), entity.getZ() - player.getZ())) + (at ? 0 : 180), 0);
	}

	List<AlexEntity> alexes() {
		return level().getAllEntities().stream().filter(entity -> entity instanceof AlexEntity && !entity.isRemoved())
			.map(entity -> (AlexEntity) entity).toList();
	}

	/** Ticks until the condition holds, at most the given number of ticks; returns whether it held. */
	boolean tickUntil(int max, java.util.function.BooleanSupplier condition) {
		for (int i = 0; i < max; i++) {
			// Checked before each tick, so a condition that already holds returns without ticking.
			// After max ticks it is checked once more.
			if (condition.getAsBoolean()) {
				return true;
			}
			server.tick();
		}
		return condition.getAsBoolean();
	}

	/** Stops, saves, and starts a new server from the saved data with the player joined again. */
	AlexTestWorld restart() {
		server.stop();
		// The stopped server's save() seeds the new one.
		return new AlexTestWorld(server.save(), true);
	}
}
