// Plain stand-in for Minecraft: the server's command dispatcher and builder helpers.
package net.minecraft.commands;

import com.mojang.brigadier.*;
import com.mojang.brigadier.arguments.*;
import com.mojang.brigadier.builder.*;
import com.mojang.brigadier.exceptions.*;
import net.fabricmc.fabric.api.command.v2.*;
import net.minecraft.network.chat.*;

public class Commands {
	/**
	 * No vanilla commands are registered here; the dispatcher holds only what mods add.
	 */
	private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
	// Mods add their commands while the dispatcher is built, where Fabric hooks this constructor.
	public Commands() { CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext() {}, CommandSelection.DEDICATED); }

	public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

	public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return LiteralArgumentBuilder.literal(name); }

	public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) { return RequiredArgumentBuilder.argument(name, type); }

	// A failed command is reported to its source rather than thrown.
	public void performPrefixedCommand(CommandSourceStack source, String command) {
		try {
			dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
		} catch (CommandSyntaxException e) { source.sendFailure(Component.literal(e.getMessage())); }
	}

	public enum CommandSelection { ALL, DEDICATED, INTEGRATED }
}
