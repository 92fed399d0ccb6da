// Plain stand-in for Minecraft: a hostile mob.
package net.minecraft.world.entity.monster;

import net.minecraft.sounds.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.*;

public abstract class Monster extends PathfinderMob implements Enemy {
	protected Monster(EntityType<? extends Monster> type, Level level) { super(type, level); }

	@Override public SoundSource getSoundSource() { return SoundSource.HOSTILE; }
}
