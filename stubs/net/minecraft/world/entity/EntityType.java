// Plain stand-in for Minecraft: a kind of entity: factory, size and id; a built type is registered by its id.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.resources.*;
import net.minecraft.world.entity.item.*;
import net.minecraft.world.entity.monster.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.entity.projectile.*;
import net.minecraft.world.level.*;

public final class EntityType<T extends Entity> {
	private static final Map<Identifier, EntityType<?>> BY_ID = new HashMap<>();
	// The server makes players itself.
	public static final EntityType<Player> PLAYER = Builder.<Player>of(null, MobCategory.MISC).build(Identifier.withDefaultNamespace("player"));
	public static final EntityType<ItemEntity> ITEM = Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F).build(Identifier.withDefaultNamespace("item"));
	public static final EntityType<PrimedTnt> TNT = Builder.<PrimedTnt>of(PrimedTnt::new, MobCategory.MISC).sized(0.98F, 0.98F).build(Identifier.withDefaultNamespace("tnt"));
	public static final EntityType<SmallFireball> SMALL_FIREBALL = Builder.<SmallFireball>of(SmallFireball::new, MobCategory.MISC).sized(0.3125F, 0.3125F).build(Identifier.withDefaultNamespace("small_fireball"));
	public static final EntityType<Zombie> ZOMBIE = Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F).build(Identifier.withDefaultNamespace("zombie"));
	private final EntityFactory<T> factory;
	private final float width, height;
	private final Identifier id;

	private EntityType(EntityFactory<T> factory, float width, float height, Identifier id) {
		this.factory = factory;
		this.width = width;
		this.height = height;
		this.id = id;
	}

	public T create(Level level, EntitySpawnReason reason) { return factory == null ? null : factory.create(this, level); }
	public float getWidth() { return width; }
	public float getHeight() { return height; }
	public static Identifier getKey(EntityType<?> type) { return type.id; }
	public static EntityType<?> byId(Identifier id) { return BY_ID.get(id); }

	public interface EntityFactory<T extends Entity> { T create(EntityType<T> type, Level level); }

	public static final class Builder<T extends Entity> {
		private final EntityFactory<T> factory;
		private float width = 0.6F, height = 1.8F;

		private Builder(EntityFactory<T> factory) { this.factory = factory; }

		public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }

		public Builder<T> sized(float width, float height) { this.width = width; this.height = height; return this; }

		public EntityType<T> build(Identifier id) {
			EntityType<T> type = new EntityType<>(factory, width, height, id);
			BY_ID.put(id, type);
			return type;
		}
	}
}
