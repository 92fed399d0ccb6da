package com.example.alex.entity;

import net.minecraft.util.RandomSource;

/** Human Alex skins, synced by ordinal. */
public enum AlexSkin {
    /**
     * The ordinal is the synced value, so new skins go at the end.
     */
    NORMAL,
    PALE,
    DARK;

    public static AlexSkin fromIndex(int index) {
        // A bad synced index (e.g. from a newer version) falls back to the default look.
        return index >= 0 && index < values().length ? values()[index] : NORMAL;
    }

    public static AlexSkin random(RandomSource random) {
        // Every skin is equally likely.
        return values()[random.nextInt(values().length)];
    }
}
