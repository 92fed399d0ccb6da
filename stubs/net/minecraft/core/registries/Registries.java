// Plain stand-in for Minecraft: the keys of the registries.
package net.minecraft.core.registries;

import net.minecraft.core.*;
import net.minecraft.resources.*;
import net.minecraft.world.entity.*;

public final class Registries {
	public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPE =
			new ResourceKey<>(Identifier.withDefaultNamespace("root"), Identifier.withDefaultNamespace("entity_type"));
}
