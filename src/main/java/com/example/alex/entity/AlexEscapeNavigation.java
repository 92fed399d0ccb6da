/*
 * Steers the entity away from a threat: start records the threat and speed, cancels backpedalling
 * and current navigation, turns the entity away and runs tick at once. Each later tick may pick a
 * new route. It rotates the horizontal away-from-threat direction through the configured angles,
 * probes the configured distances at nearby heights, and keeps the reachable path whose end gains
 * the most distance per path node. The threat, destination and cooldown persist between ticks, and
 * tick does nothing until start has set a threat.
 */
package com.example.alex.entity;

import com.example.alex.AlexConfig;
import com.example.alex.event.AlexWaterSpawnFinder;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public final class AlexEscapeNavigation {
    private final AlexEntity alex;
    private LivingEntity threat;
    private int repathCooldown;
    private Vec3 destination;
    private double speed = 1.9;

    public AlexEscapeNavigation(AlexEntity alex) {
        this.alex = alex;
    }

    public void start(LivingEntity threat) {
        start(threat, alex.isDolphinActor() ? 3.0 : alex.isFlyingActor() ? 3.0 : 1.9, true);
    }

    public void start(LivingEntity threat, double speed, boolean sprinting) {
        this.threat = threat;
        this.speed = speed;
        alex.alexMovement().clearBackpedal();
        alex.getNavigation().stop();
        alex.setSprinting(sprinting);
        faceAway();
        repathCooldown = 0;
        tick();
    }

    public void tick() {
        if (threat == null || threat.level() != alex.level()) {
            return;
        }
        if (repathCooldown > 0) {
            repathCooldown--;
        }
        // True when the current destination is no farther from the threat than the entity already
        // is, so following it gains nothing.
        boolean movingSameWay = destination != null
                && destination.distanceToSqr(threat.position()) <= alex.distanceToSqr(threat);
        // A new path is chosen only once the cooldown has run out and either navigation has
        // finished or the current destination no longer gains distance.
        if (repathCooldown > 0 || !alex.getNavigation().isDone() && !movingSameWay) {
            return;
        }
        repathCooldown = 20;
        Path path = choosePath();
        if (path != null) {
            destination = Vec3.atBottomCenterOf(path.getEndNode().asBlockPos());
            alex.getNavigation().moveTo(path, speed);
            alex.getLookControl().setLookAt(destination.add(0.0, alex.getEyeHeight(), 0.0));
        } else if (alex.getNavigation().isDone()) {
            faceAway();
        }
    }

    private Path choosePath() {
        ServerLevel level = (ServerLevel) alex.level();
        // Horizontal unit vector from the threat to the entity; when both stand on the same column
        // it is zero and the look direction is used instead.
        Vec3 away = alex.position().subtract(threat.position()).multiply(1, 0, 1).normalize();
        if (away.lengthSqr() == 0.0) {
            away = alex.getLookAngle().multiply(1, 0, 1).normalize();
        }
        Path best = null;
        double bestScore = 0.0;
        for (double angle : AlexConfig.ESCAPE_ANGLES) {
            double radians = Math.toRadians(angle);
            Vec3 direction = new Vec3(
                    away.x * Math.cos(radians) - away.z * Math.sin(radians),
                    0.0,
                    away.x * Math.sin(radians) + away.z * Math.cos(radians));
            for (int distance : AlexConfig.ESCAPE_DISTANCES) {
                BlockPos requested = BlockPos.containing(alex.position().add(direction.scale(distance)));
                if (!level.getChunkSource().hasChunk(requested.getX() >> 4, requested.getZ() >> 4)) {
                    continue;
                }
                // Probe heights 0, +1, -1, +2, -2, ... around the requested position
                for (int offset = 0; offset <= 8; offset++) {
                    // Offsets 0 to 8 give y = 0, 1, -1, 2, -2, 3, -3, 4, -4, so the probe reaches
                    // four blocks above and below.
                    int y = ((offset + 1) / 2) * (offset % 2 == 0 ? -1 : 1);
                    BlockPos pos = requested.offset(0, y, 0);
                    // Dolphin actors need water at the spot; the others need no fluid at feet or
                    // head height and, unless flying, a full solid block beneath.
                    boolean suitable = alex.isDolphinActor() ? AlexWaterSpawnFinder.waterAt(level, pos)
                            : (alex.isFlyingActor() || level.getBlockState(pos.below()).isCollisionShapeFullBlock(level, pos.below()))
                            && level.getFluidState(pos).isEmpty() && level.getFluidState(pos.above()).isEmpty();
                    if (!suitable || !level.getWorldBorder().isWithinBounds(pos) || !level.noCollision(alex,
                            alex.getBoundingBox().move(pos.getX() + 0.5 - alex.getX(), pos.getY() - alex.getY(), pos.getZ() + 0.5 - alex.getZ()))) {
                        continue;
                    }
                    Path path = alex.getNavigation().createPath(pos, 0);
                    if (path == null || !path.canReach() || path.getEndNode() == null) {
                        continue;
                    }
                    double improvement = Vec3.atBottomCenterOf(path.getEndNode().asBlockPos()).distanceTo(threat.position())
                            - alex.distanceTo(threat);
                    // Distance gained per path node, so a short path beats a long one with the
                    // same gain: gaining 4 blocks over 8 nodes scores 0.5.
                    double score = improvement / Math.max(1, path.getNodeCount());
                    if (improvement > 0.0 && score > bestScore) {
                        best = path;
                        bestScore = score;
                    }
                    // A gaining path straight along the away direction is taken at once, without
                    // comparing the remaining candidates.
                    if (angle == 0.0 && improvement > 0.0) {
                        return path;
                    }
                    // Only the first height that yields a path counts for this direction and
                    // distance, whether or not it gained distance.
                    break;
                }
            }
        }
        return best;
    }

    private void faceAway() {
        Vec3 away = alex.position().subtract(threat.position());
        // atan2 measures from the +X axis, and subtracting 90 turns that into entity yaw: fleeing
        // toward +Z gives atan2 = 90 and yaw 0.
        float yaw = (float) (Math.atan2(away.z, away.x) * 180.0 / Math.PI) - 90.0F;
        alex.setYRot(yaw);
        alex.setYBodyRot(yaw);
        alex.setYHeadRot(yaw);
        alex.getLookControl().setLookAt(alex.position().add(away).add(0.0, alex.getEyeHeight(), 0.0));
    }
}
