// Plain stand-in for Brigadier: parses a command line word by word against the tree, runs it and lists suggestions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.*;
import com.mojang.brigadier.context.*;
import com.mojang.brigadier.exceptions.*;
import com.mojang.brigadier.suggestion.*;
import com.mojang.brigadier.tree.*;
import java.util.*;

public class CommandDispatcher<S> {
	private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true, null, new LinkedHashMap<>());

	public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
		CommandNode<S> node = command.build();
		// A second literal with the same name replaces the first here, whereas Brigadier merges
		// the two trees.
		root.children().put(node.name(), node);
		return node;
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		Map<String, Object> args = new HashMap<>();
		// Words are split at spaces only, so a quoted argument holding a space cannot be one word,
		// unlike Brigadier's reader.
		String[] words = input.trim().split(" +");
		Command<S> command = walk(words, words.length, source, args).command();
		if (command == null) throw new CommandSyntaxException(CommandNode.UNKNOWN);
		return command.run(new CommandContext<>(source, input, args));
	}

	// Sorted suggestions for the last (possibly empty) word of a partial line; none when the words before it do not parse.
	public List<String> suggest(String partial, S source) {
		String[] words = partial.stripLeading().split(" ", -1);
		String last = words[words.length - 1];
		Map<String, Object> args = new HashMap<>();
		List<String> out = new ArrayList<>();
		try {
			CommandContext<S> context = new CommandContext<>(source, partial, args);
			for (CommandNode<S> child : walk(words, words.length - 1, source, args).children().values()) {
				SuggestionsBuilder builder = new SuggestionsBuilder(partial, partial.length() - last.length());
				if (!child.canUse(source)) continue;
				if (child.isLiteral() && child.name().startsWith(last)) out.addAll(builder.suggest(child.name()).build().getList());
				else if (!child.isLiteral() && child.suggestions() != null) out.addAll(child.suggestions().getSuggestions(context, builder).join().getList());
			}
		} catch (CommandSyntaxException e) { return List.of(); }
		return out.stream().distinct().sorted().toList();
	}

	private CommandNode<S> walk(String[] words, int count, S source, Map<String, Object> args) throws CommandSyntaxException {
		CommandNode<S> node = root;
		for (int i = 0; i < count; i++) node = node.child(words[i], source, args);
		return node;
	}
}
