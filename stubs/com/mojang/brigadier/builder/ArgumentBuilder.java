// Plain stand-in for Brigadier: the shared part of literal and argument builders.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.*;
import com.mojang.brigadier.arguments.*;
import com.mojang.brigadier.suggestion.*;
import com.mojang.brigadier.tree.*;
import java.util.*;
import java.util.function.*;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
	private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
	protected Command<S> command;
	protected Predicate<S> requirement = source -> true;
	protected abstract T getThis();
	public abstract CommandNode<S> build();
	/**
	 * A second child with the same name replaces the first here, where Brigadier merges the two
	 * nodes' commands and children.
	 */
	public T then(ArgumentBuilder<S, ?> argument) { CommandNode<S> node = argument.build(); children.put(node.name(), node); return getThis(); }
	public T executes(Command<S> command) { this.command = command; return getThis(); }
	public T requires(Predicate<S> requirement) { this.requirement = requirement; return getThis(); }

	protected CommandNode<S> build(String name, ArgumentType<?> type, SuggestionProvider<S> suggestions) {
		return new CommandNode<>(name, type, command, requirement, suggestions, new LinkedHashMap<>(children));
	}
}
