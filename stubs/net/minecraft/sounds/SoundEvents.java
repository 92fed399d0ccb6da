// Plain stand-in for Minecraft: the vanilla sounds the project and host play.
package net.minecraft.sounds;

import net.minecraft.resources.*;

public final class SoundEvents {
	public static final SoundEvent SALMON_FLOP = of("entity.salmon.flop"), DOLPHIN_SWIM = of("entity.dolphin.swim"),
			SHEEP_STEP = of("entity.sheep.step"), SPIDER_STEP = of("entity.spider.step"),
			ENDERMAN_TELEPORT = of("entity.enderman.teleport"), ENDERMAN_SCREAM = of("entity.enderman.scream"),
			GENERIC_EAT = of("entity.generic.eat"), GENERIC_SWIM = of("entity.generic.swim"),
			PLAYER_BURP = of("entity.player.burp"), AMBIENT_CAVE = of("ambient.cave"),
			CREEPER_PRIMED = of("entity.creeper.primed"), TNT_PRIMED = of("entity.tnt.primed"),
			GENERIC_EXPLODE = of("entity.generic.explode"), FIRE_EXTINGUISH = of("block.fire.extinguish"),
			CHEST_OPEN = of("block.chest.open"), CHEST_CLOSE = of("block.chest.close"),
			WOODEN_DOOR_OPEN = of("block.wooden_door.open"), WOODEN_DOOR_CLOSE = of("block.wooden_door.close"),
			STONE_STEP = of("block.stone.step"), WOOD_STEP = of("block.wood.step"), BLAZE_SHOOT = of("entity.blaze.shoot");

	/**
	 * Not registered, unlike Minecraft, which registers each sound in the sound event registry.
	 */
	private static SoundEvent of(String name) { return new SoundEvent(Identifier.withDefaultNamespace(name)); }
}
