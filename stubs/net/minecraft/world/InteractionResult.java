// Plain stand-in for Minecraft: the outcome of a use or interaction.
package net.minecraft.world;

public enum InteractionResult { SUCCESS, CONSUME, FAIL, PASS }
