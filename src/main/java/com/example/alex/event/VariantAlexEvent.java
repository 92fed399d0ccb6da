package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

/** A timed event with numbered variants; variant 0 means one is rolled when the event is checked. */
public abstract class VariantAlexEvent extends TimedAlexEvent {
    /**
     * Variants run from 1 to variantCount.
     */
    private final int variantCount;
    /**
     * 0 until rolled; after the first roll it stays fixed for every later check.
     */
    private int variant;

    protected VariantAlexEvent(String id, Set<AlexRelationshipTier> tiers, int duration, double min, double max,
            int variantCount, int variant) {
        super(id, tiers, duration, min, max);
        this.variantCount = variantCount;
        this.variant = variant;
    }

    /** Rolls before super so overrides that call super first already see the variant. */
    @Override
    public boolean canStart(ServerPlayer player) {
        if (variant == 0) {
            // nextInt gives 0 to count - 1, so three variants give 1 to 3.
            variant = 1 + player.getRandom().nextInt(variantCount);
        }
        return super.canStart(player);
    }

    protected final int variant() {
        return variant;
    }

    @Override
    public String variantId() {
        // Empty before a variant is rolled.
        return variant == 0 ? "" : Integer.toString(variant);
    }
}
