// Plain stand-in for Minecraft: a status effect kind.
package net.minecraft.world.effect;

public record MobEffect(String name) {}
