/*
 * Wires the mod into the server: onInitialize loads the persistent holders and entity types,
 * registers payloads and commands, then hooks lifecycle, tick, connection, respawn, sleep, block
 * use, block break and damage events. Each hook finds the per-server runtime through
 * AlexRuntime.get, which builds one when none exists, and forwards to its event manager, reckoning
 * or sync. The stopping hook drops the runtime, so the disconnect hook checks running first
 * instead of building a fresh runtime for a stopped server.
 */
package com.example;

import com.example.alex.AlexCommands;
import com.example.alex.AlexReckoning;
import com.example.alex.AlexRelationshipManager;
import com.example.alex.AlexRuntime;
import com.example.alex.entity.AlexEntities;
import com.example.alex.event.AlexEventHistory;
import com.example.alex.event.AlexEventManager;
import com.example.alex.event.AlexPeacefulStreak;
import com.example.alex.network.AlexPayloads;
import com.example.alex.network.AlexVisibilityReportPayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExampleMod implements ModInitializer {
	/**
	 * Namespace of every identifier made by id, and the logger's name.
	 */
	public static final String MOD_ID = "alex";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}

	/**
	 * Resolves the runtime through the player's level's server, building it on first use.
	 */
	private static AlexRuntime runtime(ServerPlayer player) {
		return AlexRuntime.get(player.level().getServer());
	}

	@Override
	public void onInitialize() {
		// Loading the holders registers their attachments before any world is read.
		AlexRelationshipManager.initialize();
		AlexReckoning.initialize();
		AlexPeacefulStreak.initialize();
		AlexEventHistory.initialize();
		AlexEntities.initialize();
		AlexPayloads.register();
		// A client's visibility answer reaches the event manager with the token it echoes.
		ServerPlayNetworking.registerGlobalReceiver(AlexVisibilityReportPayload.TYPE, (payload, context) ->
			runtime(context.player()).events().acceptBlockVisibility(context.player(), payload.token(), payload.visible()));
		AlexCommands.initialize();

		// The runtime is built as soon as the server has started.
		ServerLifecycleEvents.SERVER_STARTED.register(AlexRuntime::get);
		ServerLifecycleEvents.SERVER_STOPPING.register(AlexRuntime::shutdown);
		ServerTickEvents.END_SERVER_TICK.register(server -> AlexRuntime.get(server).tick());
		// The login is handled before sync, so the state sent reflects whatever it changed.
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			AlexRuntime.get(server).events().onLogin(handler.player);
			AlexRuntime.get(server).sync(handler.player);
		});
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
			// Players are disconnected after the stopping hook; shutdown already cleared their state.
			if (!AlexRuntime.running(server)) {
				return;
			}
			AlexRuntime.get(server).events().disconnect(handler.player);
			AlexRuntime.get(server).reckoning().disconnect(handler.player);
		});
		ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
			// Same order as on join: the event manager first, then the client's state.
			runtime(newPlayer).events().onRespawn(newPlayer);
			runtime(newPlayer).sync(newPlayer);
		});
		EntitySleepEvents.START_SLEEPING.register((entity, sleepingPos) -> {
			if (entity instanceof ServerPlayer player) {
				runtime(player).events().onSleep(player);
			}
		});
		// Only noticed, never consumed: the block's own use still runs.
		UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
			if (player instanceof ServerPlayer serverPlayer) {
				AlexEventManager events = runtime(serverPlayer).events();
				BlockPos pos = hit.getBlockPos();
				BlockEntity blockEntity = level.getBlockEntity(pos);
				// Chests and jukeboxes are the only block uses reported; any other block is
				// ignored.
				if (blockEntity instanceof ChestBlockEntity) {
					events.onChestOpen(serverPlayer, pos);
				} else if (blockEntity instanceof JukeboxBlockEntity) {
					events.onJukeboxInteraction(serverPlayer, pos, blockEntity);
				}
			}
			return InteractionResult.PASS;
		});
		// The revenge target cannot dig out; an event's record must not drop from a broken jukebox.
		PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, blockEntity) -> {
			// Only server players are checked; others break freely.
			if (!(player instanceof ServerPlayer serverPlayer)) {
				return true;
			}
			if (runtime(serverPlayer).reckoning().blockBreakingLocked(serverPlayer)) {
				// Returning false cancels the break for the locked player.
				return false;
			}
			if (blockEntity instanceof JukeboxBlockEntity jukebox) {
				// The record is discarded before the break proceeds, so it is gone when the
				// jukebox drops its contents.
				runtime(serverPlayer).events().discardEventJukeboxRecord(jukebox);
			}
			return true;
		});
		ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamageTaken, damageTaken, blocked) -> {
			MinecraftServer server = entity.level().getServer();
			// Damage in a level with no server is ignored.
			if (server != null) {
				AlexRuntime.get(server).events().onCombatDamage(entity, source, damageTaken, blocked);
			}
		});
	}
}
