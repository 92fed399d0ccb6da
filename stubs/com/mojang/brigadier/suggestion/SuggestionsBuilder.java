// Plain stand-in for Brigadier: collects suggestions for the word that starts at `start`.
package com.mojang.brigadier.suggestion;

import java.util.*;
import java.util.concurrent.*;

public class SuggestionsBuilder {
	private final String input;
	private final int start;
	private final List<String> result = new ArrayList<>();
	public SuggestionsBuilder(String input, int start) { this.input = input; this.start = start; }
	public String getRemaining() { return input.substring(start); }
	// Like Brigadier, the word already typed in full is not offered again.
	public SuggestionsBuilder suggest(String text) { if (!text.equals(getRemaining())) result.add(text); return this; }
	public Suggestions build() { return new Suggestions(List.copyOf(result)); }
	public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(build()); }
}
