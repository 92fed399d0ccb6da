// Plain stand-in for Minecraft: the world. Flat stone up to y = 62 under placed blocks; entities, time, weather; recorded sounds.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.*;
import net.fabricmc.fabric.api.attachment.v1.*;
import net.minecraft.core.*;
import net.minecraft.server.*;
import net.minecraft.server.level.*;
import net.minecraft.sounds.*;
import net.minecraft.util.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.border.*;
import net.minecraft.world.level.chunk.*;
import net.minecraft.world.level.levelgen.*;
import net.minecraft.world.level.material.*;
import net.minecraft.world.phys.*;

public abstract class Level implements AttachmentTarget {
	public static final int MIN_Y = -64, MAX_Y = 319, GROUND_Y = 62, LOADED_RADIUS = 128, KEEP = 256;
	public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }
	public record PlayedSound(SoundEvent sound, Vec3 pos, float volume, float pitch) {}
	public final List<Entity> entities = new ArrayList<>();
	// The host drains these; only the last KEEP entries are kept.
	public final List<PlayedSound> sounds = new ArrayList<>();
	public final List<String> particles = new ArrayList<>();
	private final Map<BlockPos, BlockState> blocks = new HashMap<>();
	private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
	private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
	private final WorldBorder worldBorder = new WorldBorder();
	private final RandomSource random;
	private long dayTime;
	private int weatherTime;
	private boolean raining, thundering;
	protected Level(long seed) { random = RandomSource.create(seed); }
	public abstract MinecraftServer getServer();
	public abstract List<? extends Player> players();
	public Map<AttachmentType<?>, Object> attachmentMap() { return attachments; }
	public boolean isClientSide() { return false; }
	public RandomSource getRandom() { return random; }
	public WorldBorder getWorldBorder() { return worldBorder; }
	public ChunkSource getChunkSource() { return this::hasChunk; }
	public List<Entity> getAllEntities() { return entities; }
	// Ticks live entities in loaded chunks (players always).
	public void tick() {
		dayTime++;
		if (weatherTime > 0 && --weatherTime == 0) raining = thundering = false;
		for (Entity e : List.copyOf(entities))
			if (!e.isRemoved() && (e instanceof Player || isPositionEntityTicking(e.blockPosition()))) e.tick();
		entities.removeIf(Entity::isRemoved);
	}

	public long getDayTime() { return dayTime; }
	public void setDayTime(long time) { dayTime = time; }
	// No natural weather cycle; rain set here lasts weatherTime ticks (0: until changed).
	public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
		// clearTime is ignored, where Minecraft uses it to hold clear weather for that many ticks.
		this.weatherTime = raining || thundering ? weatherTime : 0;
		this.raining = raining || thundering;
		this.thundering = thundering;
	}

	public boolean isRaining() { return raining; }
	public boolean isThundering() { return thundering; }
	/**
	 * No biome check; Minecraft also needs a biome where it rains, not snows.
	 */
	public boolean isRainingAt(BlockPos pos) { return raining && pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()); }
	// Chunks within LOADED_RADIUS blocks of the origin are loaded; no others ever are.
	public boolean hasChunk(int cx, int cz) { return Math.abs(cx * 16 + 8) <= LOADED_RADIUS + 8 && Math.abs(cz * 16 + 8) <= LOADED_RADIUS + 8; }
	public boolean isPositionEntityTicking(BlockPos pos) { return hasChunk(pos.getX() >> 4, pos.getZ() >> 4); }
	/**
	 * Checks height only; Minecraft also rejects x or z beyond 30,000,000.
	 */
	public boolean isInWorldBounds(BlockPos pos) { return pos.getY() >= MIN_Y && pos.getY() <= MAX_Y; }

	public BlockState getBlockState(BlockPos pos) {
		BlockState placed = blocks.get(pos);
		return placed != null ? placed : (pos.getY() <= GROUND_Y && pos.getY() >= MIN_Y ? Blocks.STONE : Blocks.AIR).defaultBlockState();
	}

	public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }
	public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
	// A different kind of block replaces the block entity with its own (or none). False when nothing changed.
	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		// flags is ignored: no neighbour or shape updates follow, whatever bits are set.
		BlockState old = getBlockState(pos);
		if (!isInWorldBounds(pos) || old.equals(state)) return false;
		blocks.put(pos = pos.immutable(), state);
		if (old.getBlock() != state.getBlock()) {
			blockEntities.remove(pos);
			BlockEntity entity = state.getBlock().newBlockEntity(pos, state);
			if (entity != null) { entity.setLevel(this); blockEntities.put(pos, entity); }
		}
		return true;
	}

	public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }
	/**
	 * Always leaves air; Minecraft leaves the block's fluid behind, so a waterlogged block turns
	 * to water.
	 */
	public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }
	// With drop, the block's item and a chest's or jukebox's contents fall as item entities.
	public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
		BlockState state = getBlockState(pos);
		if (state.isAir()) return false;
		if (drop) {
			// Always the block's own item; Minecraft uses the loot table (stone gives cobblestone)
			// and plays the break sound.
			List<ItemStack> drops = new ArrayList<>(List.of(new ItemStack(state.getBlock().asItem())));
			BlockEntity entity = getBlockEntity(pos);
			if (entity instanceof Container c) for (int i = 0; i < c.getContainerSize(); i++) drops.add(c.removeItemNoUpdate(i));
			if (entity instanceof JukeboxBlockEntity jukebox) drops.add(jukebox.removeTheItem());
			for (ItemStack stack : drops)
				if (!stack.isEmpty()) addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.25, pos.getZ() + 0.5, stack));
		}
		return removeBlock(pos, false);
	}

	// Just above the highest solid or fluid block (63 on open ground).
	public int getHeight(Heightmap.Types type, int x, int z) {
		// The type is ignored: every kind follows the MOTION_BLOCKING rule, so WORLD_SURFACE here
		// skips torches and flowers, which Minecraft counts.
		for (int y = MAX_Y; y >= MIN_Y; y--) {
			BlockState state = getBlockState(new BlockPos(x, y, z));
			if (state.blocksMotion() || !state.getFluidState().isEmpty()) return y + 1;
		}
		return MIN_Y;
	}

	// Stand-in collision: each motion-blocking block is a whole-cell box.
	public List<AABB> blockBoxes(AABB area) {
		List<AABB> boxes = new ArrayList<>();
		int y0 = Math.max(MIN_Y, (int) Math.floor(area.minY)), y1 = Math.min(MAX_Y, (int) Math.floor(area.maxY));
		for (int x = (int) Math.floor(area.minX); x <= (int) Math.floor(area.maxX); x++)
			for (int y = y0; y <= y1; y++)
				for (int z = (int) Math.floor(area.minZ); z <= (int) Math.floor(area.maxZ); z++) {
					BlockPos pos = new BlockPos(x, y, z);
					AABB box = new AABB(pos);
					if (box.intersects(area) && getBlockState(pos).blocksMotion()) boxes.add(box);
				}
		return boxes;
	}

	public boolean noCollision(AABB box) { return blockBoxes(box).isEmpty(); }
	public boolean noCollision(Entity entity) { return noCollision(entity.getBoundingBox()); }
	/**
	 * The entity is ignored; Minecraft also counts the world border and hard-collision entities
	 * such as boats.
	 */
	public boolean noCollision(Entity entity, AABB box) { return noCollision(box); }
	// Ray march in 0.1-block steps: the first solid cell (or fluid, when asked) is hit.
	public BlockHitResult clip(ClipContext context) {
		Vec3 from = context.getFrom(), to = context.getTo();
		int steps = (int) Math.ceil(to.distanceTo(from) / 0.1);
		for (int i = 0; i <= steps; i++) {
			Vec3 point = steps == 0 ? from : from.lerp(to, (double) i / steps);
			BlockPos pos = BlockPos.containing(point);
			BlockState state = getBlockState(pos);
			// The hit carries no face direction, unlike Minecraft's, which names the side struck.
			if (state.blocksMotion() || context.fluid() != ClipContext.Fluid.NONE && !state.getFluidState().isEmpty()) return new BlockHitResult(point, null, pos, i == 0);
		}
		return BlockHitResult.miss(to, null, BlockPos.containing(to));
	}

	public boolean addFreshEntity(Entity entity) {
		// Clients are told an entity's type by its registered id, so an unregistered type cannot join a level.
		if (EntityType.getKey(entity.getType()) == null) throw new IllegalStateException("Unregistered entity type: " + entity.getClass().getSimpleName());
		if (entity.isRemoved() || entities.contains(entity)) return false;
		return entities.add(entity);
	}
	public List<Entity> getEntities(Entity except, AABB box) { return getEntitiesOfClass(Entity.class, box, e -> e != except); }
	public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

	public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
		List<T> found = new ArrayList<>();
		for (Entity e : entities)
			if (!e.isRemoved() && type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) found.add(type.cast(e));
		return found;
	}

	public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
		keep(sounds, new PlayedSound(sound, new Vec3(x, y, z), volume, pitch));
	}

	public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
		playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
	}

	protected static <T> void keep(List<T> list, T entry) { if (list.size() >= KEEP) list.removeFirst(); list.add(entry); }
	// Stand-in explosion: blocks are left alone; living entities within twice the radius (except the source) take
	// damage falling off with distance, as in Minecraft with full exposure, and are pushed away.
	public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
		Vec3 center = new Vec3(x, y, z);
		double reach = radius * 2.0;
		playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE, SoundSource.BLOCKS, 4.0F, 1.0F);
		keep(particles, "explosion 1");
		// Only living entities are touched; Minecraft's explosion also pushes other entities, such
		// as lit TNT, and can destroy dropped items.
		for (LivingEntity living : getEntitiesOfClass(LivingEntity.class, new AABB(x, y, z, x, y, z).inflate(reach))) {
			double distance = living.position().distanceTo(center), impact = 1.0 - distance / reach;
			if (living == source || distance > reach) continue;
			living.hurtServer((ServerLevel) this, living.damageSources().explosion(source, source), (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
			living.setDeltaMovement(living.getDeltaMovement().add(living.position().subtract(center).normalize().scale(impact)));
		}
	}
}
