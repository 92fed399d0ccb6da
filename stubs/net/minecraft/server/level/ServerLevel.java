// Plain stand-in for Minecraft: the server's one overworld; see Level for the world itself.
package net.minecraft.server.level;

import java.util.*;
import net.minecraft.core.particles.*;
import net.minecraft.server.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.*;

public class ServerLevel extends Level {
	private final MinecraftServer server;
	public ServerLevel(MinecraftServer server, long seed) { super(seed); this.server = server; }

	@Override public MinecraftServer getServer() { return server; }

	@Override public List<ServerPlayer> players() {
		List<ServerPlayer> players = new ArrayList<>();
		for (Entity entity : entities) if (entity instanceof ServerPlayer player && !player.isRemoved()) players.add(player);
		return players;
	}

	// Particles are recorded as "name count".
	public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
			double xDist, double yDist, double zDist, double speed) { keep(particles, type.name() + " " + count); return count; }

	/**
	 * Ignores the player and distance and always returns true; Minecraft sends to that player
	 * only, within range, and returns whether it did.
	 */
	public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T type, boolean overrideLimiter, boolean alwaysShow,
			double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
		sendParticles(type, x, y, z, count, xDist, yDist, zDist, speed);
		return true;
	}
}
