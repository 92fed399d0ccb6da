// Plain stand-in for Minecraft: a jukebox's record; a record plays from the moment it goes in until it comes out.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.*;
import net.minecraft.resources.*;
import net.minecraft.sounds.*;
import net.minecraft.world.entity.item.*;
import net.minecraft.world.item.*;

public class JukeboxBlockEntity extends BlockEntity {
	private ItemStack item = ItemStack.EMPTY;
	public JukeboxBlockEntity(BlockPos pos) { super(pos); }
	public ItemStack getTheItem() { return item; }
	// A record plays a sound named after the disc, e.g. minecraft:music_disc_13.
	public void setTheItem(ItemStack stack) {
		// Minecraft takes the song from the disc's components, not its item name.
		item = stack;
		if (!stack.isEmpty() && level != null)
			level.playSound(null, worldPosition, new SoundEvent(Identifier.withDefaultNamespace(stack.getItem().toString())),
					SoundSource.RECORDS, 4.0F, 1.0F);
	}

	public ItemStack removeTheItem() { ItemStack old = item; item = ItemStack.EMPTY; return old; }
	// Drops the record just above the jukebox.
	public void popOutTheItem() {
		ItemStack old = removeTheItem();
		if (!old.isEmpty())
			level.addFreshEntity(new ItemEntity(level, worldPosition.getX() + 0.5, worldPosition.getY() + 1.01, worldPosition.getZ() + 0.5, old));
	}
}
