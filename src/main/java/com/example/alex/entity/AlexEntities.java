/*
 * Registers the six Alex entity types in the entity type registry under the mod's namespace, each
 * built by AlexEntity's constructor in the creature category with its own hitbox. The
 * registrations run when the class is first loaded, which calling initialize forces; initialize
 * then gives every type the shared attribute set.
 */
package com.example.alex.entity;

import com.example.ExampleMod;

import java.util.List;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/** The six Alex entity types; each is sized like the animal it imitates. */
public final class AlexEntities {
    /**
     * Width, then height, in blocks.
     */
    public static final EntityType<AlexEntity> ALEX = create("alex", 0.6F, 1.8F);
    public static final EntityType<AlexEntity> ENDERMAN_ALEX = create("enderman_alex", 0.6F, 2.9F);
    public static final EntityType<AlexEntity> DOLPHIN_ALEX = create("dolphin_alex", 0.9F, 0.6F);
    public static final EntityType<AlexEntity> SALMON_ALEX = create("salmon_alex", 0.7F, 0.4F);
    public static final EntityType<AlexEntity> SPIDER_ALEX = create("spider_alex", 1.4F, 0.9F);
    public static final EntityType<AlexEntity> SHEEP_ALEX = create("sheep_alex", 0.9F, 1.3F);

    private AlexEntities() {
    }

    /**
     * Key and registry entry share one id, so "spider_alex" becomes alex:spider_alex with a 1.4 by
     * 0.9 box.
     */
    private static EntityType<AlexEntity> create(String name, float width, float height) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, ExampleMod.id(name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                EntityType.Builder.of(AlexEntity::new, MobCategory.CREATURE).sized(width, height).build(key));
    }

    public static void initialize() {
        // Every type shares Alex's attributes; without them a LivingEntity cannot be built.
        for (EntityType<AlexEntity> type : List.of(ALEX, ENDERMAN_ALEX, DOLPHIN_ALEX, SALMON_ALEX, SPIDER_ALEX, SHEEP_ALEX)) {
            FabricDefaultAttributeRegistry.register(type, AlexEntity.createAttributes());
        }
    }
}
