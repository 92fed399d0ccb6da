package com.example.alex.event;

import com.example.ExampleMod;
import com.mojang.serialization.Codec;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.server.level.ServerPlayer;

/**
 * The id of each player's last event, so the same event never runs twice in a row; saved with
 * the world and kept across death.
 */
public final class AlexEventHistory {
    /**
     * Starts as "none" for a player who has had no event yet.
     */
    private static final AttachmentType<String> LAST =
            AttachmentRegistry.create(ExampleMod.id("last_event"), builder -> builder.initializer(() -> "none")
                    .persistent(Codec.STRING).copyOnDeath());

    /**
     * Empty on purpose: calling it loads the class, which runs the attachment registration above.
     */
    public static void initialize() {}
    public static String last(ServerPlayer player) {
        // Creates the "none" entry on first read.
        return player.getAttachedOrCreate(LAST);
    }
    public static void remember(ServerPlayer player, AlexEvent event) {
        // Stores id() without the variant, so any variant of the same event matches.
        player.setAttached(LAST, event.id());
    }
    private AlexEventHistory() {}
}
