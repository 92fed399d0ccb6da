// Plain stand-in for Minecraft: suggestion helpers.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.*;
import java.util.*;
import java.util.concurrent.*;

public interface SharedSuggestionProvider {
	// Offers the candidates that start with what has been typed of the word, ignoring case.
	static CompletableFuture<Suggestions> suggest(Iterable<String> candidates, SuggestionsBuilder builder) {
		String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
		// Prefix only; Minecraft also matches after an underscore.
		for (String candidate : candidates) if (candidate.toLowerCase(Locale.ROOT).startsWith(typed)) builder.suggest(candidate);
		return builder.buildFuture();
	}
}
