// Plain stand-in for Minecraft: a dropped stack; a player touching it after its pickup delay takes it.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;

public class ItemEntity extends Entity {
	private ItemStack item = ItemStack.EMPTY;
	private Entity thrower;
	private int pickupDelay;
	public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

	public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
		this(EntityType.ITEM, level);
		setPos(x, y, z);
		setDeltaMovement(random.nextDouble() * 0.2 - 0.1, 0.2, random.nextDouble() * 0.2 - 0.1);
		item = stack;
	}

	public ItemStack getItem() { return item; }
	public void setItem(ItemStack stack) { item = stack; }
	public Entity getOwner() { return thrower; }
	public void setThrower(Entity thrower) { this.thrower = thrower; }
	public void setPickUpDelay(int ticks) { pickupDelay = ticks; }
	@Override protected double getDefaultGravity() { return 0.04; }
	// Stand-in: drops are not kept over a restart.
	@Override public boolean shouldBeSaved() { return false; }
	// Falls (floats in water), slides to a stop, and is gone after 6000 ticks.
	@Override public void tick() {
		super.tick();
		if (item.isEmpty() || tickCount >= 6000) { discard(); return; }
		boolean water = isInWater();
		setDeltaMovement(getDeltaMovement().add(0, water ? 0 : -getGravity(), 0));
		move(MoverType.SELF, getDeltaMovement());
		double f = onGround() ? 0.588 : 0.98;
		setDeltaMovement(getDeltaMovement().multiply(f, water ? 0.8 : 0.98, f));
		if (pickupDelay > 0 && --pickupDelay > 0) return;
		// Takes the whole stack at once; Minecraft takes only what fits and leaves the rest.
		for (Player player : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(1.0), p -> p.isAlive() && !p.isSpectator())) {
			player.take(this, item.getCount());
			player.getInventory().add(item);
			discard();
			return;
		}
	}
}
