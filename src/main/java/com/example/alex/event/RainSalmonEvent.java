package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;
import com.example.alex.entity.AlexEntities;
import com.example.alex.entity.AlexEntity;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

/** In the rain a stranded salmon Alex flops on land near the player; the variant sets how near. */
public final class RainSalmonEvent extends VariantAlexEvent
{
    // Spawn distance {min, max} by variant.
    private static final double[][] DISTANCE = {{8, 12}, {4, 6}, {1, 3}};

    public RainSalmonEvent()
    {
        this(0);
    }

    public RainSalmonEvent(int variant)
    {
        super("rain_salmon", Set.of(AlexRelationshipTier.CALM, AlexRelationshipTier.SLIGHTLY_FRIENDLY), 400, 8, 12, 3, variant);
    }

    @Override
    public boolean canStart(ServerPlayer player)
    {
        // Only rain at the player's own block counts.
        return super.canStart(player) && player.level().isRainingAt(player.blockPosition());
    }

    @Override
    protected AlexEntity spawnActor(ServerPlayer player)
    {
        // The entity flops by itself on land, so the event only places it and waits out its duration.
        double[] distance = DISTANCE[variant() - 1];
        // DISTANCE is indexed by variant - 1. Variant 3 lands her 1 to 3 blocks away.
        return AlexSpawnFinder.spawn(player.level(), spawnCenter(player), distance[0], distance[1], AlexEntities.SALMON_ALEX);
    }
}
