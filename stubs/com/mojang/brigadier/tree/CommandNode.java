// Plain stand-in for Brigadier: one node of the command tree (a literal word, or a typed argument when type is set).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.*;
import com.mojang.brigadier.arguments.*;
import com.mojang.brigadier.exceptions.*;
import com.mojang.brigadier.suggestion.*;
import java.util.*;
import java.util.function.*;

public record CommandNode<S>(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement,
		SuggestionProvider<S> suggestions, Map<String, CommandNode<S>> children) {
	public static final String UNKNOWN = "Unknown or incomplete command";
	// Literals win over arguments; an argument that fails to parse reports its own error.
	public CommandNode<S> child(String word, S source, Map<String, Object> args) throws CommandSyntaxException {
		CommandNode<S> literal = children.get(word);
		if (literal != null && literal.isLiteral() && literal.canUse(source)) return literal;
		CommandSyntaxException error = new CommandSyntaxException(UNKNOWN);
		// The first argument that parses wins; Brigadier parses them all and ranks the results.
		for (CommandNode<S> node : children.values()) {
			if (!node.isLiteral() && node.canUse(source)) {
				try {
					args.put(node.name, node.type.parse(word));
					return node;
				} catch (CommandSyntaxException e) { error = e; }
			}
		}
		throw error;
	}

	public boolean canUse(S source) { return requirement.test(source); }
	public boolean isLiteral() { return type == null; }
}
