/*
 * Counts each player's completed peaceful events in a persistent attachment that is kept on death.
 * Every third completion resets the count to 0 and returns 5; other completions return 0.
 */
package com.example.alex.event;

import com.example.ExampleMod;
import com.mojang.serialization.Codec;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.server.level.ServerPlayer;

public final class AlexPeacefulStreak {
    /**
     * The codec accepts 0 to 2, which covers every value complete stores, because a count of 3 is
     * reset to 0 before saving.
     */
    private static final AttachmentType<Integer> COUNT =
            AttachmentRegistry.create(ExampleMod.id("peaceful_event_streak"), builder -> builder.initializer(() -> 0)
                    .persistent(Codec.intRange(0, 2)).copyOnDeath());

    /**
     * Empty on purpose: calling it initialises the class, which runs the static attachment
     * registration.
     */
    public static void initialize() {}
    public static int count(ServerPlayer player) {
        return player.getAttachedOrCreate(COUNT);
    }
    public static void reset(ServerPlayer player) {
        player.setAttached(COUNT, 0);
    }
    /**
     * Example: a stored count of 2 gives next = 3, so the count is set back to 0 and 5 is
     * returned.
     */
    public static int complete(ServerPlayer player) {
        int next = count(player) + 1;
        boolean reward = next >= 3;
        player.setAttached(COUNT, reward ? 0 : next);
        return reward ? 5 : 0;
    }
    private AlexPeacefulStreak() {}
}
