// Plain stand-in for Minecraft: the value type of a synced entity value; nothing is sent over a wire here.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
