// Plain stand-in for Minecraft: the item data kinds the project reads.
package net.minecraft.core.component;

import net.minecraft.world.food.*;

public final class DataComponents {
	public static final DataComponentType<FoodProperties> FOOD = new DataComponentType<>("food");
}
