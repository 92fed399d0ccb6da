/*
 * Registers the /alex command tree, but only when debug commands are enabled in the config. Each
 * handler resolves the calling player, looks up the server's AlexRuntime, delegates to its
 * relationship or event manager, and reports the outcome in chat. Reading the score or current
 * event is open to any player, while changing either needs gamemaster permission through canDebug.
 */
package com.example.alex;

import com.example.alex.event.AlexEventManager;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;

public final class AlexCommands {
	public static void initialize() {
		// Without this flag nothing is registered, so the whole /alex command is absent rather
		// than just restricted.
		if (!AlexConfig.DEBUG_COMMANDS) {
			return;
		}
		// Plain /alex score only reads the value; set accepts any int while add and remove reject
		// negatives, so the subcommand fixes the direction. Event ids are suggested from the
		// registry, and variant suggestions come from the id already typed.
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
			Commands.literal("alex")
				.then(Commands.literal("score")
					.executes(context -> score(context, "get", 0))
					.then(Commands.literal("set").requires(AlexCommands::canDebug)
						.then(Commands.argument("value", IntegerArgumentType.integer()).executes(context -> score(context, "set", IntegerArgumentType.getInteger(context, "value")))))
					.then(Commands.literal("add").requires(AlexCommands::canDebug)
						.then(Commands.argument("amount", IntegerArgumentType.integer(0)).executes(context -> score(context, "add", IntegerArgumentType.getInteger(context, "amount")))))
					.then(Commands.literal("remove").requires(AlexCommands::canDebug)
						.then(Commands.argument("amount", IntegerArgumentType.integer(0)).executes(context -> score(context, "remove", IntegerArgumentType.getInteger(context, "amount"))))))
				.then(Commands.literal("event")
					.then(Commands.literal("current").executes(AlexCommands::current))
					.then(Commands.literal("stop").requires(AlexCommands::canDebug).executes(AlexCommands::stop))
					.then(Commands.literal("random").requires(AlexCommands::canDebug).executes(context -> start(context, null)))
					.then(Commands.literal("start").requires(AlexCommands::canDebug)
						.then(Commands.argument("event_id", StringArgumentType.word())
							.suggests((context, builder) -> SharedSuggestionProvider.suggest(AlexRuntime.get(context.getSource().getServer()).events().registry().ids(), builder))
							.executes(context -> start(context, StringArgumentType.getString(context, "event_id")))
							.then(Commands.argument("variant", StringArgumentType.word())
								.suggests((context, builder) -> SharedSuggestionProvider.suggest(AlexRuntime.get(context.getSource().getServer()).events().registry().variants(StringArgumentType.getString(context, "event_id")), builder))
								.executes(context -> start(context, StringArgumentType.getString(context, "event_id"), StringArgumentType.getString(context, "variant")))))))
		));
	}

	/**
	 * Used as a requires predicate, so players without gamemaster permission can't run the guarded
	 * subcommands.
	 */
	private static boolean canDebug(CommandSourceStack source) {
		return source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
	}

	private static int score(CommandContext<CommandSourceStack> context, String operation, int value) throws CommandSyntaxException {
		ServerPlayer player = context.getSource().getPlayerOrException();
		AlexRelationshipManager manager = AlexRuntime.get(context.getSource().getServer()).relationships();
		// The operation string comes only from the literals above; anything else, such as get,
		// just reads the score.
		final int score = switch (operation) {
			case "set" -> manager.setScore(player, value);
			// Add calls setScore rather than addScore, so the event hook inside addScore isn't
			// fired; the long sum keeps score plus a large amount from wrapping before the clamp.
			case "add" -> manager.setScore(player, AlexConfig.clampScore((long) manager.getScore(player) + value));
			case "remove" -> manager.removeScore(player, value);
			default -> manager.getScore(player);
		};
		context.getSource().sendSuccess(
			() -> Component.literal("Alex Relationship: " + score + " / 100 | State: " + manager.getRelationshipTier(player)), false);
		return score;
	}

	private static int current(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		ServerPlayer player = context.getSource().getPlayerOrException();
		AlexEventManager events = AlexRuntime.get(context.getSource().getServer()).events();
		// While a reckoning holds, the report shows this player's own encounter and time;
		// otherwise it shows the shared server slot.
		boolean revenge = AlexRuntime.get(player.level().getServer()).reckoning().blocksEvents();
		// Elapsed time truncates to whole seconds, while cooldown rounds up: 21 ticks gives (21 +
		// 19) / 20 = 2s, so a nonzero cooldown never shows as 0s.
		context.getSource().sendSuccess(() -> Component.literal(
			"Alex server event: " + (revenge ? events.currentDisplayId(player) : events.slotDescription())
				+ " | Time: " + (revenge ? events.elapsedTicks(player) : events.serverElapsedTicks()) / 20 + "s"
				+ " | Cooldown: " + (events.cooldownTicks(player) + 20 - 1) / 20 + "s"
				+ " | Attack Reaction: " + events.attackReactionName() + " | " + events.survivalDebugInfo()
		), false);
		return 1;
	}

	private static int stop(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		ServerPlayer player = context.getSource().getPlayerOrException();
		AlexRuntime runtime = AlexRuntime.get(context.getSource().getServer());
		// Stopping is refused for the whole reckoning, including the countdown before the
		// encounter appears.
		if (runtime.reckoning().blocksEvents()) {
			context.getSource().sendFailure(Component.literal("Alex revenge cannot be stopped; the encounter ends when its target is killed by Alex."));
			return 0;
		}
		boolean stopped = runtime.events().stop(player);
		// Sync runs whether or not anything stopped, so the client matches the server either way.
		runtime.sync(player);
		context.getSource().sendSuccess(() -> Component.literal(
			stopped
				? "Alex event is ending; disappearance waits until nobody can see her."
				: "You do not own an active Alex event. Server slot: " + runtime.events().slotDescription()
		), false);
		return stopped ? 1 : 0;
	}

	/**
	 * A null id means a random event; this overload serves both random and start without a
	 * variant.
	 */
	private static int start(CommandContext<CommandSourceStack> context, String id) throws CommandSyntaxException {
		return start(context, id, null);
	}

	private static int start(CommandContext<CommandSourceStack> context, String id, String variant) throws CommandSyntaxException {
		ServerPlayer player = context.getSource().getPlayerOrException();
		AlexRuntime runtime = AlexRuntime.get(context.getSource().getServer());
		// Both start paths return null on success or a message to show on failure.
		String error = id == null ? runtime.events().startRandom(player, true) : runtime.events().startSpecific(player, id, variant);
		// Syncing before the error check pushes any state change to the client even when starting
		// failed.
		runtime.sync(player);
		if (error != null) {
			context.getSource().sendFailure(Component.literal(error));
			return 0;
		}
		context.getSource().sendSuccess(
			() -> Component.literal("Started Alex event: " + runtime.events().currentDisplayId(player)), false);
		return 1;
	}

	private AlexCommands() {
	}
}
