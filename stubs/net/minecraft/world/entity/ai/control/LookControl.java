// Plain stand-in for Minecraft: turns a mob's head toward a point for the next two ticks, then back to its body.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.*;
import net.minecraft.world.phys.*;

public class LookControl {
	protected final Mob mob;
	protected double wantedX, wantedY, wantedZ;
	protected float yMaxRotSpeed, xMaxRotAngle;
	protected int lookAtCooldown;
	public LookControl(Mob mob) { this.mob = mob; }
	public void setLookAt(Vec3 pos) { setLookAt(pos.x, pos.y, pos.z); }
	public void setLookAt(Entity entity) { setLookAt(entity.getX(), entity.getEyeY(), entity.getZ()); }
	public void setLookAt(Entity entity, float yMax, float xMax) { setLookAt(entity.getX(), entity.getEyeY(), entity.getZ(), yMax, xMax); }
	public void setLookAt(double x, double y, double z) { setLookAt(x, y, z, 10.0F, 40.0F); }

	public void setLookAt(double x, double y, double z, float yMax, float xMax) {
		wantedX = x;
		wantedY = y;
		wantedZ = z;
		yMaxRotSpeed = yMax;
		xMaxRotAngle = xMax;
		lookAtCooldown = 2;
	}

	public void tick() {
		if (lookAtCooldown <= 0) { mob.setYHeadRot(rotateTowards(mob.getYHeadRot(), mob.yBodyRot, 10.0F)); return; }
		lookAtCooldown--;
		double dx = wantedX - mob.getX(), dy = wantedY - mob.getEyeY(), dz = wantedZ - mob.getZ(), flat = Math.sqrt(dx * dx + dz * dz);
		if (flat > 1.0E-4) mob.setYHeadRot(rotateTowards(mob.getYHeadRot(), (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F, yMaxRotSpeed));
		mob.setXRot(rotateTowards(mob.getXRot(), (float) -Math.toDegrees(Math.atan2(dy, flat)), xMaxRotAngle));
	}

	// From one angle toward another by at most max degrees, the short way round.
	public static float rotateTowards(float from, float to, float max) {
		float diff = ((to - from) % 360.0F + 540.0F) % 360.0F - 180.0F;
		return from + Math.max(-max, Math.min(max, diff));
	}
}
