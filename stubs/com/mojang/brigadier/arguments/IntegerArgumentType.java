// Plain stand-in for Brigadier: an integer argument with an optional minimum.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.*;
import com.mojang.brigadier.exceptions.*;

/**
 * Only a minimum is checked here; Brigadier's IntegerArgumentType also checks a maximum,
 * Integer.MAX_VALUE by default.
 */
public record IntegerArgumentType(int minimum) implements ArgumentType<Integer> {
	public static IntegerArgumentType integer() { return integer(Integer.MIN_VALUE); }
	public static IntegerArgumentType integer(int min) { return new IntegerArgumentType(min); }
	public static int getInteger(CommandContext<?> context, String name) { return context.getArgument(name, Integer.class); }

	@Override public Integer parse(String word) throws CommandSyntaxException {
		int value;
		try {
			value = Integer.parseInt(word);
		} catch (NumberFormatException e) { throw new CommandSyntaxException("Invalid integer '" + word + "'"); }
		if (value < minimum) throw new CommandSyntaxException("Integer must not be less than " + minimum + ", found " + value);
		return value;
	}
}
