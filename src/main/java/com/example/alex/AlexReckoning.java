/*
 * Runs the revenge that follows a player killing Alex: onAlexKilled records the killer with a
 * 12,000-tick countdown, and tick counts it down, then builds and drives an AlexRevengeEncounter
 * against that player until a revenge kill calls complete. Progress is a persistent attachment on
 * the overworld, so target, countdown and chosen scenes survive a restart, while the encounter,
 * suspension flag and retry delay live only in memory. While a target is set, blocksEvents is true
 * and other Alex events stay suspended.
 */
package com.example.alex;

import com.example.ExampleMod;
import com.example.alex.entity.AlexDamage;
import com.example.alex.entity.AlexEntity;
import com.example.alex.event.AlexEventManager;
import com.example.alex.event.AlexRevengeEncounter;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.UUIDUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class AlexReckoning {
	/**
	 * remaining counts ticks before the encounter may start; scenes stays empty until the first
	 * start picks them.
	 */
	public record Progress(Optional<UUID> target, int remaining, List<String> scenes) {
		public static final Codec<Progress> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			UUIDUtil.CODEC.optionalFieldOf("target").forGetter(Progress::target), Codec.intRange(0, 12_000).fieldOf("remaining").forGetter(Progress::remaining),
			Codec.STRING.listOf().fieldOf("scenes").forGetter(Progress::scenes)
		).apply(instance, Progress::new));

		public static Progress idle() {
			return new Progress(Optional.empty(), 0, List.of());
		}
	}

	private static final AttachmentType<Progress> PROGRESS = AttachmentRegistry.create(ExampleMod.id("alex_reckoning"), builder -> builder.initializer(Progress::idle).persistent(Progress.CODEC));
	private final MinecraftServer server;
	private final AlexRelationshipManager relationships;
	private final AlexEventManager events;
	private AlexRevengeEncounter encounter;
	/**
	 * Not persisted, so after a restart the first tick suspends the events again.
	 */
	private boolean suspended;
	private int retryTicks;

	public static void initialize() {
	}

	public AlexReckoning(MinecraftServer server, AlexRelationshipManager relationships, AlexEventManager events) {
		this.server = server;
		this.relationships = relationships;
		this.events = events;
	}

	public Progress progress() {
		return server.overworld().getAttachedOrCreate(PROGRESS);
	}

	private void save(Progress value) {
		server.overworld().setAttached(PROGRESS, value);
	}

	public boolean blocksEvents() {
		return progress().target().isPresent();
	}

	public int remainingTicks() {
		return progress().remaining();
	}

	public boolean isTarget(ServerPlayer player) {
		return progress().target().filter(player.getUUID()::equals).isPresent();
	}

	public boolean jumpLocked(ServerPlayer player) {
		// Locks only while an encounter is running and the target is alive, not during the
		// countdown.
		return encounter != null && isTarget(player) && player.isAlive();
	}

	public boolean blockBreakingLocked(ServerPlayer player) {
		return jumpLocked(player);
	}

	public String displayId(ServerPlayer player) {
		return encounter != null && isTarget(player) ? encounter.displayId() : "none";
	}

	public int elapsedTicks(ServerPlayer player) {
		return encounter != null && isTarget(player) ? encounter.elapsedTicks() : 0;
	}

	public void onAlexKilled(ServerPlayer killer) {
		// A second kill while a reckoning is pending is ignored, so it neither resets the
		// countdown nor grants score.
		if (blocksEvents()) {
			return;
		}
		save(new Progress(Optional.of(killer.getUUID()), 12_000, List.of()));
		int before = relationships.getScore(killer);
		int after = relationships.addScore(killer, 20);
		// The change is measured rather than assumed to be 20, since the score is clamped and the
		// recorded delta can come out smaller.
		events.recordAlexKill(killer, after - before);
		AlexRuntime.get(server).sync(killer);
		suspended = false;
	}

	public void tick() {
		tick(progress().target().map(server.getPlayerList()::getPlayer).orElse(null));
	}

	public void tick(ServerPlayer target) {
		Progress current = progress();
		if (current.target().isEmpty()) {
			return;
		}
		// suspendAll runs once per reckoning, on the first tick after the target is set.
		if (!suspended) {
			events.suspendAll();
			suspended = true;
		}
		// The countdown advances even while the target is offline, since tick() then passes null
		// but this check comes first.
		if (current.remaining() > 0) {
			save(new Progress(current.target(), current.remaining() - 1, current.scenes()));
			return;
		}
		if (target == null || !isTarget(target)) {
			return;
		}
		if (!target.isAlive()) {
			// A death from any other cause leaves the reckoning waiting for the respawned player.
			if (encounter != null && AlexDamage.killedByRevenge(target)) {
				complete(target);
			}
			return;
		}
		if (target.isSpectator()) {
			return;
		}
		// After a failed start this waits 200 ticks before trying again instead of retrying every
		// tick.
		if (retryTicks > 0) {
			retryTicks--;
			return;
		}
		// A target who changed dimension, or an encounter aimed at another player, gets a fresh
		// encounter built below.
		if (encounter != null && (!encounter.inLevel(target.level()) || !encounter.targetIs(target))) {
			encounter.stop();
			encounter = null;
		}
		if (encounter == null) {
			List<String> scenes = current.scenes();
			if (scenes.isEmpty()) {
				// Pick up to five distinct event ids in a random order
				var shuffled = new ArrayList<>(events.registry().ids());
				// Sorting first gives the shuffle a fixed starting order, so the picks depend only
				// on the overworld random, not on registry iteration order; saving them lets
				// retries and restarts reuse the same scenes.
				shuffled.sort(String::compareTo);
				for (int i = shuffled.size() - 1; i > 0; i--) {
					Collections.swap(shuffled, i, server.overworld().getRandom().nextInt(i + 1));
				}
				scenes = List.copyOf(shuffled.subList(0, Math.min(5, shuffled.size())));
				save(new Progress(current.target(), 0, scenes));
			}
			encounter = new AlexRevengeEncounter(scenes);
			try {
				encounter.start(target);
			} catch (RuntimeException error) {
				encounter.stop();
				encounter = null;
				retryTicks = 200;
				ExampleMod.LOGGER.error("Could not start Alex revenge; retaining the saved encounter for retry", error);
				return;
			}
			AlexRuntime.get(server).sync(target);
		}
		encounter.tick(target);
		if (!target.isAlive() && AlexDamage.killedByRevenge(target)) {
			complete(target);
		}
	}

	/**
	 * Runs aftermath handling first, then clears the encounter and saved progress, lets the event
	 * manager resume, and pushes the cleared state to the client.
	 */
	private void complete(ServerPlayer target) {
		AlexRuntime.get(server).aftermath().onRevengeDeath(target);
		if (encounter != null) {
			encounter.stop();
		}
		encounter = null;
		save(Progress.idle());
		suspended = false;
		events.afterReckoning(target);
		AlexRuntime.get(server).sync(target);
	}

	public void disconnect(ServerPlayer player) {
		// Only the live encounter is dropped; saved progress stays, so a returning target gets a
		// new encounter with the same scenes.
		if (isTarget(player) && encounter != null) {
			encounter.stop();
			encounter = null;
		}
	}

	public void shutdown() {
		if (encounter != null) {
			encounter.stop();
		}
		encounter = null;
	}

	public boolean owns(AlexEntity actor) {
		return encounter != null && encounter.owns(actor);
	}
}
