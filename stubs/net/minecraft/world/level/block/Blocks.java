// Plain stand-in for Minecraft: the vanilla blocks the project and host use, with a lookup by name.
package net.minecraft.world.level.block;

import java.util.*;
import net.minecraft.world.item.*;

public final class Blocks {
	private static final Map<String, Block> BY_NAME = new HashMap<>();
	public static final Block AIR = reg(new Block("air", false, false, false, SoundType.STONE)),
			STONE = reg(new Block("stone", true, true, false, SoundType.STONE)),
			WATER = reg(new Block("water", false, false, false, SoundType.STONE)),
			CHEST = reg(new ChestBlock()), JUKEBOX = reg(new JukeboxBlock()), OAK_DOOR = reg(new DoorBlock()),
			TORCH = reg(new Block("torch", false, false, true, SoundType.WOOD)),
			// No support check for a wall torch here; it drops a torch.
			WALL_TORCH = reg(new Block("wall_torch", false, false, false, SoundType.WOOD) {
				public Item asItem() { return Items.TORCH; }
			}),
			FIRE = reg(new BaseFireBlock()), RED_BED = reg(new BedBlock()),
			CAKE = reg(new Block("cake", false, false, true, SoundType.WOOD)),
			TNT = reg(new Block("tnt", true, true, false, SoundType.WOOD));

	/**
	 * Not in Minecraft's Blocks; an unknown name gives null.
	 */
	public static Block byName(String name) { return BY_NAME.get(name); }
	private static Block reg(Block block) { BY_NAME.put(block.toString(), block); return block; }
}
