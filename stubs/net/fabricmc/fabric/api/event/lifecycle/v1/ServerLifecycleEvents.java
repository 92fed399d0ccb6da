// Plain stand-in for Fabric API: server start and stop events.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.*;
import net.minecraft.server.*;

public final class ServerLifecycleEvents {
	public static final Event<ServerStarted> SERVER_STARTED = EventFactory.createArrayBacked(ServerStarted.class, listeners -> server -> {
		for (ServerStarted listener : listeners) listener.onServerStarted(server);
	});
	public static final Event<ServerStopping> SERVER_STOPPING = EventFactory.createArrayBacked(ServerStopping.class, listeners -> server -> {
		for (ServerStopping listener : listeners) listener.onServerStopping(server);
	});

	public interface ServerStarted { void onServerStarted(MinecraftServer server); }

	public interface ServerStopping { void onServerStopping(MinecraftServer server); }
}
