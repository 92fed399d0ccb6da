// Plain stand-in for Brigadier: a single unquoted word argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.*;
import com.mojang.brigadier.exceptions.*;

public final class StringArgumentType implements ArgumentType<String> {
	public static StringArgumentType word() { return new StringArgumentType(); }
	public static String getString(CommandContext<?> context, String name) { return context.getArgument(name, String.class); }
	// Only the characters Brigadier allows in an unquoted string.
	@Override public String parse(String word) throws CommandSyntaxException {
		if (!word.matches("[0-9A-Za-z_.+-]+")) throw new CommandSyntaxException("Invalid word '" + word + "'");
		return word;
	}
}
