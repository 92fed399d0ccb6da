// Plain stand-in for Minecraft: the attributes in use, with Minecraft's defaults.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
	public static final Attribute MAX_HEALTH = new Attribute("max_health", 20.0),
			MOVEMENT_SPEED = new Attribute("movement_speed", 0.7),
			FLYING_SPEED = new Attribute("flying_speed", 0.4),
			FOLLOW_RANGE = new Attribute("follow_range", 32.0),
			STEP_HEIGHT = new Attribute("step_height", 0.6),
			ATTACK_DAMAGE = new Attribute("attack_damage", 2.0),
			ATTACK_KNOCKBACK = new Attribute("attack_knockback", 0.0),
			KNOCKBACK_RESISTANCE = new Attribute("knockback_resistance", 0.0);
}
