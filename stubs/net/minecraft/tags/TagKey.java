// Plain stand-in for Minecraft: a named tag of blocks, items or fluids; members list their tags.
package net.minecraft.tags;

import net.minecraft.resources.*;

public record TagKey<T>(Identifier location) {
	static <T> TagKey<T> of(String path) { return new TagKey<>(Identifier.withDefaultNamespace(path)); }
}
