// Plain stand-in for Minecraft: steers a mob toward a wanted position (turning, walking, jumping a too-high step) or strafes, for one tick.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.*;

public class MoveControl {
	public enum Operation { WAIT, MOVE_TO, STRAFE }
	protected final Mob mob;
	protected double wantedX, wantedY, wantedZ, speedModifier;
	protected float strafeForwards, strafeRight;
	protected Operation operation = Operation.WAIT;
	public MoveControl(Mob mob) { this.mob = mob; }

	public void setWantedPosition(double x, double y, double z, double speed) {
		wantedX = x;
		wantedY = y;
		wantedZ = z;
		speedModifier = speed;
		operation = Operation.MOVE_TO;
	}

	public void strafe(float forwards, float right) {
		operation = Operation.STRAFE;
		strafeForwards = forwards;
		strafeRight = right;
		speedModifier = 0.25;
	}

	// A mob without gravity in the air flies: flying speed, and it also steers up or down.
	public void tick() {
		boolean flying = mob.isNoGravity() && !mob.onGround();
		float speed = (float) (speedModifier * mob.getAttributeValue(flying ? Attributes.FLYING_SPEED : Attributes.MOVEMENT_SPEED));
		Operation op = operation;
		operation = Operation.WAIT;
		mob.setYya(0.0F);
		mob.setXxa(0.0F);
		double dx = wantedX - mob.getX(), dy = wantedY - mob.getY(), dz = wantedZ - mob.getZ();
		if (op == Operation.STRAFE) {
			mob.setSpeed(speed);
			mob.setZza(strafeForwards);
			mob.setXxa(strafeRight);
		} else if (op != Operation.MOVE_TO || dx * dx + dy * dy + dz * dz < 2.5E-7) {
			mob.setZza(0.0F);
		} else {
			mob.setYRot(LookControl.rotateTowards(mob.getYRot(), (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F, 90.0F));
			mob.setSpeed(speed);
			// Minecraft's MoveControl leaves vertical flight to FlyingMoveControl; this stub also
			// steers no-gravity mobs up or down.
			if (mob.isNoGravity()) mob.setYya(Math.abs(dy) < 1.0E-5 ? 0.0F : dy > 0 ? speed : -speed);
			else if (dy > mob.maxUpStep() && dx * dx + dz * dz < Math.max(1.0F, mob.getBbWidth())) mob.setJumping(true);
		}
	}
}
