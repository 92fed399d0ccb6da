// Plain stand-in for Minecraft: a kind of data an item carries.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {}
