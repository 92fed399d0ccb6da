// Plain stand-in for Fabric API: default attributes of modded entity types.
package net.fabricmc.fabric.api.object.builder.v1.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;

public final class FabricDefaultAttributeRegistry {
	private static final Map<EntityType<?>, AttributeSupplier> ATTRIBUTES = new HashMap<>();

	public static void register(EntityType<? extends LivingEntity> type, AttributeSupplier.Builder builder) {
		ATTRIBUTES.put(type, builder.build());
	}

	// Stand-in lookup for LivingEntity's constructor; null for types registered nowhere.
	public static AttributeSupplier get(EntityType<?> type) {
		return ATTRIBUTES.get(type);
	}
}
