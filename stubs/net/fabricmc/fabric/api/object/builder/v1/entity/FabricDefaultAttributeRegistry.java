// Plain stand-in for Fabric API: default attributes of modded entity types.
package net.fabricmc.fabric.api.object.builder.v1.entity;

import java.util.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.*;

public final class FabricDefaultAttributeRegistry {
	private static final Map<EntityType<?>, AttributeSupplier> ATTRIBUTES = new HashMap<>();
	public static void register(EntityType<? extends LivingEntity> type, AttributeSupplier.Builder builder) { ATTRIBUTES.put(type, builder.build()); }
	/**
	 * Fabric's registry has no such getter; null here means no attributes were registered for the
	 * type.
	 */
	public static AttributeSupplier get(EntityType<?> type) { return ATTRIBUTES.get(type); }
}
