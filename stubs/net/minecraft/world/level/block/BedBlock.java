// Plain stand-in for Minecraft: a bed.
package net.minecraft.world.level.block;

public class BedBlock extends Block {
	/**
	 * One block here; Minecraft's bed has head and foot halves.
	 */
	BedBlock() { super("red_bed", false, false, true, SoundType.WOOD); }
}
