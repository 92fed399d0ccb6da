package com.example.alex.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Per-player score penalties for hitting Alex: repeated hits cost less and less. */
public final class AlexAttackScore {
    private final Map<UUID, Integer> hits = new HashMap<>();

    public int nextPenalty(UUID player) {
        // Hits are counted per player and never reset here: the first three cost 5, 2 and 1, 8 in
        // all, and every later hit costs 0.
        return switch (hits.merge(player, 1, Integer::sum)) {
            case 1 -> 5;
            case 2 -> 2;
            case 3 -> 1;
            default -> 0;
        };
    }
}
