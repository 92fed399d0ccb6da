// Plain stand-in for Brigadier: parses a command line word by word against the tree, runs it and lists suggestions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.*;
import com.mojang.brigadier.context.*;
import com.mojang.brigadier.exceptions.*;
import com.mojang.brigadier.tree.*;
import java.util.*;

public class CommandDispatcher<S> {
	private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true, null, new LinkedHashMap<>());

	public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
		CommandNode<S> node = command.build();
		root.children().put(node.name(), node);
		return node;
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		Map<String, Object> args = new HashMap<>();
		String[] words = input.trim().split(" +");
		Command<S> command = walk(words, words.length, source, args).command();
		if (command == null) throw new CommandSyntaxException(CommandNode.UNKNOWN);
		return command.run(new CommandContext<>(source, input, args));
	}

	private CommandNode<S> walk(String[] words, int count, S source, Map<String, Object> args) throws CommandSyntaxException {
		CommandNode<S> node = root;
		for (int i = 0; i < count; i++) node = node.child(words[i], source, args);
		return node;
	}
}
