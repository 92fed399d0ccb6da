// Plain stand-in for Minecraft: an open menu; only its identity matters (the player's own inventory or another).
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
}
