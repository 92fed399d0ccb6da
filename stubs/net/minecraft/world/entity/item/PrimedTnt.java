// Plain stand-in for Minecraft: lit TNT; it falls and explodes when its fuse (80 ticks unless set) runs out.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.*;
import net.minecraft.world.level.*;

public class PrimedTnt extends Entity {
	private LivingEntity owner;
	private int fuse = 80;
	public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) { super(type, level); }

	public PrimedTnt(Level level, double x, double y, double z, LivingEntity owner) {
		this(EntityType.TNT, level);
		setPos(x, y, z);
		double angle = random.nextDouble() * Math.PI * 2;
		setDeltaMovement(-Math.sin(angle) * 0.02, 0.2, -Math.cos(angle) * 0.02);
		this.owner = owner;
	}

	public LivingEntity getOwner() { return owner; }
	public void setFuse(int fuse) { this.fuse = fuse; }
	// Stand-in: lit TNT is not kept over a restart.
	@Override public boolean shouldBeSaved() { return false; }

	@Override public void tick() {
		super.tick();
		setDeltaMovement(getDeltaMovement().add(0, -0.04, 0));
		move(MoverType.SELF, getDeltaMovement());
		// No bounce here; Minecraft flips and halves vertical speed on ground.
		setDeltaMovement(getDeltaMovement().multiply(onGround() ? 0.686 : 0.98, 0.98, onGround() ? 0.686 : 0.98));
		if (--fuse <= 0) { discard(); level().explode(this, getX(), getY() + 0.06, getZ(), 4.0F, Level.ExplosionInteraction.TNT); }
	}
}
