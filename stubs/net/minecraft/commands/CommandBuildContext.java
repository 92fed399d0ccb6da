// Plain stand-in for Minecraft: registry access for building commands (nothing the project reads).
package net.minecraft.commands;

public interface CommandBuildContext {
}
