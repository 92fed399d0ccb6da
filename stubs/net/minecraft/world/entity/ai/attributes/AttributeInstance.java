// Plain stand-in for Minecraft: one attribute of one entity; there are no modifiers, so the value is the base.
package net.minecraft.world.entity.ai.attributes;

public final class AttributeInstance {
	private double base;
	AttributeInstance(double base) { this.base = base; }
	public void setBaseValue(double value) { base = value; }
	public double getValue() { return base; }
}
