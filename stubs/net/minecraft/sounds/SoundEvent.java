// Plain stand-in for Minecraft: a sound, known by its id.
package net.minecraft.sounds;

import net.minecraft.resources.*;

public record SoundEvent(Identifier location) {
	@Override public String toString() { return location.toString(); }
}
