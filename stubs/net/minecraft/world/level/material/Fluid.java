// Plain stand-in for Minecraft: a fluid kind (only the tag type is needed).
package net.minecraft.world.level.material;

public abstract class Fluid {}
