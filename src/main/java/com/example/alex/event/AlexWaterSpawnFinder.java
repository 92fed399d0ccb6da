package com.example.alex.event;

import com.example.alex.entity.AlexEntities;
import com.example.alex.entity.AlexEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.phys.Vec3;

/** Places Dolphin Alex in water. */
public final class AlexWaterSpawnFinder
{
    private AlexWaterSpawnFinder() {}

    /**
     * @return whether both the feet and head stand in loaded, in-bounds water.
     */
    public static boolean waterAt(ServerLevel level, BlockPos feet)
    {
        // Shifting by 4 converts block coordinates to chunk coordinates, so unloaded chunks are
        // rejected before their fluid is read.
        return level.hasChunk(feet.getX() >> 4, feet.getZ() >> 4)
                && level.isInWorldBounds(feet)
                && level.getFluidState(feet).is(FluidTags.WATER)
                && level.getFluidState(feet.above()).is(FluidTags.WATER);
    }

    /**
     * Tries random water sites 4-8 blocks around {@code center} and rejects colliding
     * positions before the entity is added.
     *
     * @return the spawned entity, or {@code null} when no valid water site exists nearby
     */
    public static AlexEntity spawn(ServerLevel level, Vec3 center)
    {
        AlexEntity actor = AlexEntities.DOLPHIN_ALEX.create(level, EntitySpawnReason.EVENT);
        // Returns null without searching if the entity cannot be created.
        if (actor == null) return null;
        // Makes 32 random attempts, each scanning 7 heights from dy -3 to 3, which is at most 224
        // candidate positions.
        for (int i = 0; i < 32; i++)
        {
            double angle = level.getRandom().nextDouble() * Math.TAU;
            // Radius is drawn from 4 up to but not including 8 blocks.
            double radius = 4 + level.getRandom().nextDouble() * 4;
            for (int dy = -3; dy <= 3; dy++)
            {
                BlockPos feet = BlockPos.containing(center.add(Math.cos(angle) * radius, dy, Math.sin(angle) * radius));
                if (!waterAt(level, feet)) continue;
                actor.setPos(Vec3.atBottomCenterOf(feet));
                // The entity is added only after the border, block collision and entity overlap
                // checks all pass.
                if (level.getWorldBorder().isWithinBounds(actor.getBoundingBox())
                        && level.noCollision(actor)
                        && level.getEntities(actor, actor.getBoundingBox()).isEmpty()
                        && level.addFreshEntity(actor)) return actor;
            }
        }
        // The unused entity is discarded when no site is found, so it never lingers.
        actor.discard();
        return null;
    }
}
