// Plain stand-in for Minecraft: the world. Flat stone up to y = 62 under placed blocks, block entities, entities,
// time, weather; sounds and particles are recorded in short lists for the host.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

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

	protected Level(long seed) {
		random = RandomSource.create(seed);
	}

	public abstract MinecraftServer getServer();

	public abstract List<? extends Player> players();

	public Map<AttachmentType<?>, Object> attachmentMap() { return attachments; }
	public boolean isClientSide() { return false; }
	public RandomSource getRandom() { return random; }
	public WorldBorder getWorldBorder() { return worldBorder; }
	public ChunkSource getChunkSource() { return this::hasChunk; }
	public List<Entity> getAllEntities() { return entities; }

	// Ticks every live entity in a loaded chunk (players always), then drops the removed ones.
	public void tick() {
		dayTime++;
		if (weatherTime > 0 && --weatherTime == 0) raining = thundering = false;
		for (Entity entity : List.copyOf(entities))
			if (!entity.isRemoved() && (entity instanceof Player || isPositionEntityTicking(entity.blockPosition()))) entity.tick();
		entities.removeIf(Entity::isRemoved);
	}

	// Time: a 24000-tick day; night runs from 13000 to 23000.
	public long getDayTime() { return dayTime; }
	public void setDayTime(long time) { dayTime = time; }
	public boolean isNight() { long t = dayTime % 24000; return t >= 13000 && t < 23000; }
	public boolean isDarkOutside() { return isNight(); }

	// Weather: no natural cycle; rain set here lasts weatherTime ticks (0: until changed).
	public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
		this.weatherTime = raining || thundering ? weatherTime : 0;
		this.raining = raining || thundering;
		this.thundering = thundering;
	}

	public boolean isRaining() { return raining; }
	public boolean isThundering() { return thundering; }

	public boolean isRainingAt(BlockPos pos) {
		return raining && pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ());
	}

	// Chunks within LOADED_RADIUS blocks of the origin are loaded; no others ever are.
	public boolean hasChunk(int cx, int cz) {
		return Math.abs(cx * 16 + 8) <= LOADED_RADIUS + 8 && Math.abs(cz * 16 + 8) <= LOADED_RADIUS + 8;
	}

	public boolean isPositionEntityTicking(BlockPos pos) {
		return hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
	}

	public boolean isInWorldBounds(BlockPos pos) {
		return pos.getY() >= MIN_Y && pos.getY() <= MAX_Y;
	}

	public BlockState getBlockState(BlockPos pos) {
		BlockState placed = blocks.get(pos);
		if (placed != null) return placed;
		return (pos.getY() <= GROUND_Y && pos.getY() >= MIN_Y ? Blocks.STONE : Blocks.AIR).defaultBlockState();
	}

	public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }
	public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

	// A different kind of block replaces the block entity with its own (or none). False when nothing changed.
	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		BlockState old = getBlockState(pos);
		if (!isInWorldBounds(pos) || old.equals(state)) return false;
		pos = pos.immutable();
		blocks.put(pos, state);
		if (old.getBlock() != state.getBlock()) {
			blockEntities.remove(pos);
			BlockEntity entity = state.getBlock().newBlockEntity(pos, state);
			if (entity != null) {
				entity.setLevel(this);
				blockEntities.put(pos, entity);
			}
		}
		return true;
	}

	public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }
	public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }
	public boolean destroyBlock(BlockPos pos, boolean drop) { return destroyBlock(pos, drop, null); }

	// Breaks the block; with drop, its item and a chest's or jukebox's contents fall as item entities.
	public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
		BlockState state = getBlockState(pos);
		if (state.isAir()) return false;
		if (drop) {
			List<ItemStack> drops = new ArrayList<>(List.of(new ItemStack(state.getBlock().asItem())));
			BlockEntity entity = getBlockEntity(pos);
			if (entity instanceof Container container)
				for (int i = 0; i < container.getContainerSize(); i++) drops.add(container.removeItemNoUpdate(i));
			if (entity instanceof JukeboxBlockEntity jukebox) drops.add(jukebox.removeTheItem());
			for (ItemStack stack : drops)
				if (!stack.isEmpty()) addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.25, pos.getZ() + 0.5, stack));
		}
		return removeBlock(pos, false);
	}

	// The y just above the highest block that blocks motion or holds fluid (63 on open ground).
	public int getHeight(Heightmap.Types type, int x, int z) {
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
	public boolean noCollision(Entity entity, AABB box) { return noCollision(box); }

	// Stand-in ray march in 0.1-block steps: the first solid cell (or fluid, when asked) is hit on the face the ray entered.
	public BlockHitResult clip(ClipContext context) {
		Vec3 from = context.getFrom(), to = context.getTo(), step = to.subtract(from);
		int steps = (int) Math.ceil(step.length() / 0.1);
		BlockPos last = BlockPos.containing(from);
		for (int i = 0; i <= steps; i++) {
			Vec3 point = steps == 0 ? from : from.lerp(to, (double) i / steps);
			BlockPos pos = BlockPos.containing(point);
			BlockState state = getBlockState(pos);
			if (state.blocksMotion() || context.fluid() != ClipContext.Fluid.NONE && !state.getFluidState().isEmpty()) {
				Direction face = last.equals(pos) ? Direction.getApproximateNearest(-step.x, -step.y, -step.z)
						: Direction.getApproximateNearest(last.getX() - pos.getX(), last.getY() - pos.getY(), last.getZ() - pos.getZ());
				return new BlockHitResult(point, face, pos, i == 0);
			}
			last = pos;
		}
		return BlockHitResult.miss(to, Direction.getApproximateNearest(step.x, step.y, step.z), BlockPos.containing(to));
	}

	public boolean addFreshEntity(Entity entity) {
		if (entity.isRemoved() || entities.contains(entity)) return false;
		entities.add(entity);
		return true;
	}

	public Entity getEntity(UUID id) {
		for (Entity entity : entities) if (!entity.isRemoved() && entity.getUUID().equals(id)) return entity;
		return null;
	}

	public List<Entity> getEntities(Entity except, AABB box) {
		return getEntitiesOfClass(Entity.class, box, entity -> entity != except);
	}

	public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
		return getEntitiesOfClass(type, box, entity -> true);
	}

	public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
		List<T> found = new ArrayList<>();
		for (Entity entity : entities)
			if (!entity.isRemoved() && type.isInstance(entity) && entity.getBoundingBox().intersects(box) && filter.test(type.cast(entity)))
				found.add(type.cast(entity));
		return found;
	}

	public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
		keep(sounds, new PlayedSound(sound, new Vec3(x, y, z), volume, pitch));
	}

	public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
		playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
	}

	protected static <T> void keep(List<T> list, T entry) {
		if (list.size() >= KEEP) list.removeFirst();
		list.add(entry);
	}

	// Stand-in explosion: blocks are left alone; living entities within twice the radius (except the
	// source) take damage falling off with distance, as in Minecraft with full exposure, and are pushed away.
	public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
		Vec3 center = new Vec3(x, y, z);
		double reach = radius * 2.0;
		playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE, SoundSource.BLOCKS, 4.0F, 1.0F);
		keep(particles, "explosion 1");
		for (LivingEntity living : getEntitiesOfClass(LivingEntity.class, new AABB(x, y, z, x, y, z).inflate(reach))) {
			double distance = living.position().distanceTo(center);
			if (living == source || distance > reach) continue;
			double impact = 1.0 - distance / reach;
			living.hurtServer((ServerLevel) this, living.damageSources().explosion(source, source),
					(float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
			living.setDeltaMovement(living.getDeltaMovement().add(living.position().subtract(center).normalize().scale(impact)));
		}
	}
}
