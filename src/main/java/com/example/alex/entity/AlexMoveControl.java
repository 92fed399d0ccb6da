package com.example.alex.entity;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.control.MoveControl;

/** Vanilla movement plus a backpedal: Alex walks backwards away from a target while facing it. */
public final class AlexMoveControl extends MoveControl {
    /**
     * Backwards speed factor while backpedalling.
     */
    private static final double BACKPEDAL_SPEED = 0.6;
    /**
     * The entity she backs away from; null when there is no backpedal.
     */
    private LivingEntity backpedal;

    public AlexMoveControl(Mob mob) {
        super(mob);
    }

    public void setBackpedalTarget(LivingEntity target) {
        backpedal = target;
        // A running path would steer her the other way on the next navigation tick.
        mob.getNavigation().stop();
    }

    public void clearBackpedal() {
        backpedal = null;
    }

    @Override
    public void tick() {
        // A dead target, or one in another level, ends the backpedal before the strafe below would
        // use it.
        if (backpedal != null && (!backpedal.isAlive() || backpedal.level() != mob.level())) {
            backpedal = null;
        }
        if (backpedal != null) {
            // Facing the target first makes a backwards strafe lead straight away from it.
            double dx = backpedal.getX() - mob.getX();
            double dz = backpedal.getZ() - mob.getZ();
            // atan2 measures from +X; minus 90 gives Minecraft yaw, where 0 faces +Z. A target due
            // south (dx 0, dz > 0) gives 90 - 90 = 0.
            float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
            mob.setYRot(yaw);
            mob.setYBodyRot(yaw);
            mob.getLookControl().setLookAt(backpedal, 30.0F, 30.0F);
            strafe(-1.0F, 0.0F);
            // Set after strafe so this speed, not strafe's own, is the one used.
            speedModifier = BACKPEDAL_SPEED;
        }
        super.tick();
    }
}
