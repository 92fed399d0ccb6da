package com.example.alex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Decides whether players can see an actor; answers are kept for the current tick. */
public final class AlexVisibilityManager {
	/**
	 * In blocks; compared squared against the distance from eye to centre.
	 */
	private static final double RANGE = 128.0D;
	/**
	 * A 70 degree half-angle around the look direction; its cosine is about 0.34.
	 */
	private static final double MIN_COS = Math.cos(Math.toRadians(70.0D));
	// Keyed by actor, owner, owner inclusion and bounds, since each of them changes the answer.
	private final Map<List<Object>, Boolean> cache = new HashMap<>();

	/** Called at the start of every server tick, so an answer never outlives its tick. */
	public void clearCache() {
		cache.clear();
	}

	public void forgetActor(UUID actor) {
		// Drops every answer for this actor, whatever its owner, inclusion or bounds.
		cache.keySet().removeIf(key -> key.getFirst().equals(actor));
	}

	public boolean visibleTo(ServerPlayer player, Entity actor) {
		// Not cached; each call checks again.
		return sees(player, actor, actor.getBoundingBox());
	}

	public boolean hiddenFromEveryone(ServerPlayer owner, Entity actor) {
		// The owner counts by default.
		return hiddenFromEveryone(owner, actor, true);
	}

	public boolean hiddenFromEveryone(ServerPlayer owner, Entity actor, boolean includeOwner) {
		return hiddenFromEveryone(owner, actor, includeOwner, actor.getBoundingBox());
	}

	public boolean hiddenFromEveryone(ServerPlayer owner, Entity actor, boolean includeOwner, AABB bounds) {
		// The bounds are part of the key, so a box other than the actor's current one gets its own
		// answer.
		List<Object> key = List.of(actor.getUUID(), owner.getUUID(), includeOwner,
			bounds.minX, bounds.minY, bounds.minZ, bounds.maxX, bounds.maxY, bounds.maxZ);
		return cache.computeIfAbsent(key, ignored -> {
			// Only players in the actor's level are asked.
			for (ServerPlayer player : ((ServerLevel) actor.level()).players()) {
				// Spectators never count; the owner counts only when included.
				if (player.isSpectator() || !includeOwner && player.getUUID().equals(owner.getUUID())) {
					continue;
				}
				if (sees(player, actor, bounds)) {
					// One player who sees the actor is enough.
					return false;
				}
			}
			return true;
		});
	}

	/** Same level, within range, inside the view cone and a clear ray to the centre or the top. */
	private static boolean sees(ServerPlayer player, Entity actor, AABB bounds) {
		if (player.level() != actor.level()) {
			return false;
		}
		Vec3 eye = player.getEyePosition();
		Vec3 center = bounds.getCenter();
		if (eye.distanceToSqr(center) > RANGE * RANGE) {
			return false;
		}
		// An eye inside the bounds sees them whatever it looks at.
		if (bounds.contains(eye)) {
			return true;
		}
		Vec3 view = player.getViewVector(1.0F);
		// The centre and the top centre are both tried, so a body half hidden behind a block is
		// still seen by its top.
		for (Vec3 point : new Vec3[] {center, new Vec3(center.x, bounds.maxY, center.z)}) {
			Vec3 toPoint = point.subtract(eye);
			// The view vector has unit length, so this is the cosine of the angle to the point.
			if (view.dot(toPoint) / toPoint.length() >= MIN_COS && player.level().clip(new ClipContext(eye, point,
				ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player)).getType() == HitResult.Type.MISS) {
				return true;
			}
		}
		return false;
	}
}
