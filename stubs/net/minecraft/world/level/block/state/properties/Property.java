// Plain stand-in for Minecraft: a named block state property (a plain key; values are plain objects).
package net.minecraft.world.level.block.state.properties;

/**
 * Any value is accepted; Minecraft allows only a property's listed values.
 */
public record Property<T>(String name) {
	@Override public String toString() { return name; }
}
