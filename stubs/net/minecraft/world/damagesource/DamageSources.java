// Plain stand-in for Minecraft: the damage sources in use.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.*;

public final class DamageSources {
	public DamageSource onFire() { return new DamageSource("onFire", null, null); }
	public DamageSource mobAttack(LivingEntity mob) { return new DamageSource("mob", mob, mob); }
	public DamageSource playerAttack(Player player) { return new DamageSource("player", player, player); }
	public DamageSource explosion(Entity source, Entity causing) { return new DamageSource("explosion", source, causing); }
	/**
	 * Minecraft blames the fireball itself when ownerless; here the cause stays null.
	 */
	public DamageSource fireball(Entity fireball, Entity owner) { return new DamageSource("fireball", fireball, owner); }
}
