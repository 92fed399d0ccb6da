/*
 * Creates an Alex entity and tries up to 32 random points in a ring around a centre, between the
 * minimum and maximum distance. At each point it checks heights near the centre, then the surface,
 * and adds the entity at the first spot that passes both the caller's predicate and place's
 * checks. The entity is marked spawn-pending before placement. If every attempt fails, it is
 * discarded and null is returned. The shorter overloads default to AlexEntities.ALEX and a
 * predicate that accepts every site.
 */
package com.example.alex.event;

import com.example.alex.entity.AlexEntities;
import com.example.alex.entity.AlexEntity;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public final class AlexSpawnFinder {
    public static AlexEntity spawn(ServerLevel level, Vec3 center, double minDistance, double maxDistance) {
        return spawn(level, center, minDistance, maxDistance, AlexEntities.ALEX);
    }

    public static AlexEntity spawn(
            ServerLevel level,
            Vec3 center,
            double minDistance,
            double maxDistance,
            EntityType<AlexEntity> variantType
    ) {
        return spawn(level, center, minDistance, maxDistance, variantType, pos -> true);
    }

    public static AlexEntity spawn(
            ServerLevel level,
            Vec3 center,
            double minDistance,
            double maxDistance,
            EntityType<AlexEntity> variantType,
            Predicate<BlockPos> allowedSite
    ) {
        AlexEntity alex = variantType.create(level, EntitySpawnReason.EVENT);
        if (alex == null) {
            return null;
        }
        // Stays pending until the event reveals it.
        alex.setSpawnPending(true);
        for (int attempt = 0; attempt < 32; attempt++) {
            double angle = level.getRandom().nextDouble() * Math.PI * 2.0;
            // The radius is uniform between the two distances. When they are equal, every attempt
            // lands on one circle.
            double radius = minDistance + level.getRandom().nextDouble() * (maxDistance - minDistance);
            int x = (int) Math.floor(center.x + Math.cos(angle) * radius);
            int z = (int) Math.floor(center.z + Math.sin(angle) * radius);
            // Shifting by 4 turns block coordinates into chunk coordinates. Columns in unloaded
            // chunks are skipped.
            if (!level.hasChunk(x >> 4, z >> 4)) {
                continue;
            }

            // Search near the center's height first, then fall back to the surface.
            for (int offset = 0; offset <= 16; offset++) {
                // Offsets 0 to 16 give dy = 0, +1, -1, +2, -2 … +8, -8, checking levels closest to
                // the centre's height first.
                int dy = ((offset + 1) / 2) * (offset % 2 == 0 ? -1 : 1);
                BlockPos pos = new BlockPos(x, (int) Math.floor(center.y) + dy, z);
                if (allowedSite.test(pos) && place(alex, level, pos)) {
                    return alex;
                }
            }
            BlockPos surface = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
            // The surface fallback is used only within 8 blocks vertically of the centre.
            if (Math.abs(surface.getY() - center.y) <= 8.0 && allowedSite.test(surface)
                    && place(alex, level, surface)) {
                return alex;
            }
        }
        // Discarding the unplaced entity means a failed search returns nothing that still needs
        // cleanup.
        alex.discard();
        return null;
    }

    private static boolean place(AlexEntity alex, ServerLevel level, BlockPos pos) {
        // Requires the feet and head blocks to be inside world height and the border, a full
        // collision block underneath, and no fluid at feet or head.
        if (!level.isInWorldBounds(pos) || !level.isInWorldBounds(pos.above())
                || !level.getWorldBorder().isWithinBounds(pos)
                || !level.getBlockState(pos.below()).isCollisionShapeFullBlock(level, pos.below())
                || !level.getFluidState(pos).isEmpty()
                || !level.getFluidState(pos.above()).isEmpty()) {
            return false;
        }
        // Centres the entity on the block, then checks its real bounding box against the border,
        // block collisions and other entities before adding it. The add result decides success.
        alex.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        if (!level.getWorldBorder().isWithinBounds(alex.getBoundingBox())
                || !level.noCollision(alex)
                || !level.getEntities(alex, alex.getBoundingBox()).isEmpty()) {
            return false;
        }
        return level.addFreshEntity(alex);
    }

    private AlexSpawnFinder() {}
}
