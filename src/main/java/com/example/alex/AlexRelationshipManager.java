/*
 * Keeps each player's Alex relationship score as a persistent player attachment; every write goes
 * through setScore, which clamps it with AlexConfig and then syncs the player.
 */
package com.example.alex;

import com.example.ExampleMod;
import com.mojang.serialization.Codec;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.server.level.ServerPlayer;

public final class AlexRelationshipManager {
	/**
	 * Starts at 50, is clamped again whenever it is loaded or saved, and is copied to the
	 * respawned player on death.
	 */
	private static final AttachmentType<Integer> SCORE = AttachmentRegistry.create(
		ExampleMod.id("relationship_score"),
		builder -> builder.initializer(() -> 50)
			.persistent(Codec.INT.xmap(value -> AlexConfig.clampScore(value.intValue()), value -> AlexConfig.clampScore(value.intValue())))
			.copyOnDeath());

	public static void initialize() {
	}

	public int getScore(ServerPlayer player) {
		return player.getAttachedOrCreate(SCORE);
	}

	public int setScore(ServerPlayer player, int value) {
		int score = AlexConfig.clampScore(value);
		player.setAttached(SCORE, score);
		AlexRuntime.get(player.level().getServer()).sync(player);
		return score;
	}

	public int addScore(ServerPlayer player, int amount) {
		if (amount > 0) {
			// Any positive amount notifies the event manager before the new score is stored.
			AlexRuntime.get(player.level().getServer()).events().onRelationshipPenalty(player);
		}
		// The sum is taken as a long so a large amount can't wrap around before clamping.
		return setScore(player, AlexConfig.clampScore((long) getScore(player) + amount));
	}

	public int removeScore(ServerPlayer player, int amount) {
		return setScore(player, AlexConfig.clampScore((long) getScore(player) - amount));
	}

	public AlexRelationshipTier getRelationshipTier(ServerPlayer player) {
		return AlexRelationshipTier.fromScore(getScore(player));
	}
}
