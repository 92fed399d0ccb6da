// Plain stand-in for Minecraft: what caused some damage: a kind, the entity that dealt it and the one responsible.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.*;

public record DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
	public Entity getEntity() { return causingEntity; }
	public Entity getDirectEntity() { return directEntity; }
}
