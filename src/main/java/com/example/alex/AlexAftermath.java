package com.example.alex;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;

/** The weather that marks an Alex death and the end of her revenge. */
public final class AlexAftermath {
	private final MinecraftServer server;

	public AlexAftermath(MinecraftServer server) {
		this.server = server;
	}

	public void onAlexDeath(RandomSource random) {
		// Rain with thunder for 1200 to 2400 ticks.
		server.overworld().setWeatherParameters(0, 1200 + random.nextInt(1201), true, true);
	}

	/** The storm started by her death ends with the revenge. */
	public void onRevengeDeath(ServerPlayer target) {
		// Clear weather for 6000 ticks ends her storm.
		server.overworld().setWeatherParameters(6000, 0, false, false);
	}
}
