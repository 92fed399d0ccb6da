// Plain stand-in for Minecraft: anything in the world, with position, motion, block collision and saving.
package net.minecraft.world.entity;

import java.util.*;
import net.fabricmc.fabric.api.attachment.v1.*;
import net.minecraft.core.*;
import net.minecraft.network.syncher.*;
import net.minecraft.server.level.*;
import net.minecraft.sounds.*;
import net.minecraft.tags.*;
import net.minecraft.util.*;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.storage.*;
import net.minecraft.world.phys.*;

public abstract class Entity implements AttachmentTarget {
	private static final DamageSources DAMAGE_SOURCES = new DamageSources();
	private final EntityType<?> type;
	private final Level level;
	private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
	protected final RandomSource random = RandomSource.create();
	protected final SynchedEntityData entityData;
	private UUID uuid = UUID.randomUUID();
	private double x, y, z;
	private float yRot, xRot, yHeadRot, walkDist;
	private Vec3 deltaMovement = Vec3.ZERO;
	private boolean onGround, removed, noGravity, silent, sprinting;
	public boolean horizontalCollision, verticalCollision;
	// Set when clients must be told of the new position or motion at once (needsSync), or of a hit's knockback.
	public boolean needsSync, hurtMarked;
	public int tickCount;
	private int fireTicks, nextStep = 1;
	private Pose pose = Pose.STANDING;

	protected Entity(EntityType<?> type, Level level) {
		this.type = type;
		this.level = level;
		SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
		defineSynchedData(builder);
		entityData = builder.build();
	}

	/**
	 * Empty here, with silence, gravity and pose kept in plain fields; Minecraft's Entity defines
	 * those as synced values itself and leaves this method abstract for subclasses.
	 */
	protected void defineSynchedData(SynchedEntityData.Builder builder) {}
	@Override public Map<AttachmentType<?>, Object> attachmentMap() { return attachments; }
	public Level level() { return level; }
	public EntityType<?> getType() { return type; }
	public RandomSource getRandom() { return random; }
	public DamageSources damageSources() { return DAMAGE_SOURCES; }
	public UUID getUUID() { return uuid; }
	public void setUUID(UUID uuid) { this.uuid = uuid; }
	public boolean isRemoved() { return removed; }
	public void discard() { removed = true; }
	public boolean isAlive() { return !removed; }
	public boolean isSpectator() { return false; }
	public boolean shouldBeSaved() { return !removed; }
	public boolean isPushable() { return false; }
	/**
	 * Does nothing, as entities never ride here; Minecraft dismounts the entity from its vehicle.
	 */
	public void stopRiding() {}
	public void tick() { baseTick(); }
	// Burning hurts 1 every 20 ticks; water puts it out.
	public void baseTick() {
		tickCount++;
		if (fireTicks > 0 && isInWater()) fireTicks = 0;
		if (fireTicks > 0 && fireTicks-- % 20 == 0) hurtServer((ServerLevel) level, damageSources().onFire(), 1.0F);
	}

	/**
	 * Ignores all damage unless overridden; in Minecraft this method is abstract.
	 */
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
	public int getRemainingFireTicks() { return fireTicks; }
	public void setRemainingFireTicks(int ticks) { fireTicks = ticks; }
	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public Vec3 position() { return new Vec3(x, y, z); }
	public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
	public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
	public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
	public void snapTo(double x, double y, double z) { setPos(x, y, z); }
	public void snapTo(double x, double y, double z, float yRot, float xRot) { setPos(x, y, z); setYRot(yRot); setXRot(xRot); }
	public float getYRot() { return yRot; }
	public float getXRot() { return xRot; }
	public void setYRot(float yRot) { this.yRot = yRot; }
	public void setXRot(float xRot) { this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot)); }
	public float getYHeadRot() { return yHeadRot; }
	public void setYHeadRot(float yHeadRot) { this.yHeadRot = yHeadRot; }
	public float getBbWidth() { return type.getWidth(); }
	public float getBbHeight() { return type.getHeight(); }
	public float getEyeHeight() { return getBbHeight() * 0.85F; }
	public double getEyeY() { return y + getEyeHeight(); }
	public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }

	public AABB getBoundingBox() {
		double r = getBbWidth() / 2.0;
		return new AABB(x - r, y, z - r, x + r, y + getBbHeight(), z + r);
	}

	// Yaw 0 looks along +z, 90 along -x; positive pitch looks down.
	public Vec3 getViewVector(float partialTicks) {
		double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
		return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
	}

	public Vec3 getLookAngle() { return getViewVector(1.0F); }
	public double distanceToSqr(Vec3 pos) { return position().distanceToSqr(pos); }
	public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }
	public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }
	public Vec3 getDeltaMovement() { return deltaMovement; }
	public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
	public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }

	public boolean onGround() { return onGround; }
	public void setOnGround(boolean onGround) { this.onGround = onGround; }
	public boolean isNoGravity() { return noGravity; }
	public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
	protected double getDefaultGravity() { return 0.0; }
	public double getGravity() { return noGravity ? 0.0 : getDefaultGravity(); }
	public float maxUpStep() { return 0.0F; }
	/**
	 * Reads only the fluid at the feet block right now; Minecraft keeps a flag set by each tick's
	 * fluid check over the whole box.
	 */
	public boolean isInWater() { return level.getFluidState(blockPosition()).is(FluidTags.WATER); }

	public void setPose(Pose pose) { this.pose = pose; }
	public Pose getPose() { return pose; }
	/**
	 * Ignored here; Minecraft stores it as an entity flag that isShiftKeyDown reads.
	 */
	public void setShiftKeyDown(boolean down) {}
	public boolean isSprinting() { return sprinting; }
	public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
	// Clients draw the particles; the server only answers whether they would show.
	public boolean canSpawnSprintParticle() { return sprinting && !isInWater() && !isSpectator() && pose != Pose.CROUCHING && isAlive(); }

	public void setSilent(boolean silent) { this.silent = silent; }
	public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

	public void playSound(SoundEvent sound, float volume, float pitch) {
		if (!silent) level.playSound(null, x, y, z, sound, getSoundSource(), volume, pitch);
	}

	protected void playStepSound(BlockPos pos, BlockState state) {
		SoundType sound = state.getSoundType();
		playSound(sound.getStepSound(), sound.getVolume() * 0.15F, sound.getPitch());
	}

	protected void playSwimSound(float volume) { playSound(SoundEvents.GENERIC_SWIM, volume, 1.0F); }
	// Solid blocks stop the move (y first, then x, z); blocked sideways on the ground it steps up to maxUpStep.
	// A step (or swim) sound plays about every 1.7 blocks.
	public void move(MoverType type, Vec3 delta) {
		AABB box = getBoundingBox();
		double[] d = collide(box, delta.x, delta.y, delta.z);
		if (maxUpStep() > 0 && (d[0] != delta.x || d[2] != delta.z) && (onGround || delta.y < 0 && d[1] != delta.y)) {
			double[] s = collide(box, delta.x, maxUpStep(), delta.z);
			AABB up = box.move(s[0], s[1], s[2]);
			s[1] += clip(level.blockBoxes(up.expandTowards(new Vec3(0, -s[1], 0))), up, 1, -s[1]);
			if (s[0] * s[0] + s[2] * s[2] > d[0] * d[0] + d[2] * d[2]) d = s;
		}
		setPos(x + d[0], y + d[1], z + d[2]);
		boolean hitX = d[0] != delta.x, hitZ = d[2] != delta.z;
		horizontalCollision = hitX || hitZ;
		verticalCollision = d[1] != delta.y;
		onGround = verticalCollision && delta.y < 0;
		Vec3 m = deltaMovement;
		deltaMovement = new Vec3(hitX ? 0 : m.x, verticalCollision ? 0 : m.y, hitZ ? 0 : m.z);
		boolean water = isInWater();
		if (!onGround && !water || (walkDist += (float) Math.sqrt(d[0] * d[0] + d[2] * d[2]) * 0.6F) <= nextStep) return;
		nextStep = (int) walkDist + 1;
		BlockPos below = BlockPos.containing(x, y - 0.2, z);
		if (water) playSwimSound(0.1F);
		else if (!level.getBlockState(below).isAir()) playStepSound(below, level.getBlockState(below));
	}

	private double[] collide(AABB box, double dx, double dy, double dz) {
		List<AABB> boxes = level.blockBoxes(box.expandTowards(new Vec3(dx, dy, dz)));
		dy = clip(boxes, box, 1, dy);
		// Always x before z; Minecraft moves along z first when the z move is the larger.
		dx = clip(boxes, box = box.move(0, dy, 0), 0, dx);
		return new double[]{dx, dy, clip(boxes, box.move(dx, 0, 0), 2, dz)};
	}

	private static double lo(AABB b, int axis) { return axis == 0 ? b.minX : axis == 1 ? b.minY : b.minZ; }
	private static double hi(AABB b, int axis) { return axis == 0 ? b.maxX : axis == 1 ? b.maxY : b.maxZ; }
	// Shortens a move of d along one axis so the box stops at the first block in the way.
	private static double clip(List<AABB> boxes, AABB box, int axis, double d) {
		for (AABB o : boxes) {
			boolean overlaps = true;
			for (int a = 0; a < 3; a++)
				overlaps &= a == axis || hi(o, a) > lo(box, a) + 1.0E-7 && lo(o, a) < hi(box, a) - 1.0E-7;
			if (overlaps && d > 0 && lo(o, axis) >= hi(box, axis) - 1.0E-7) d = Math.min(d, lo(o, axis) - hi(box, axis));
			if (overlaps && d < 0 && hi(o, axis) <= lo(box, axis) + 1.0E-7) d = Math.max(d, hi(o, axis) - lo(box, axis));
		}
		return d;
	}

	// Adds input (x left, z forward), turned by the yaw and scaled by amount, to the motion.
	public void moveRelative(float amount, Vec3 input) {
		double len = input.lengthSqr();
		if (len < 1.0E-7) return;
		Vec3 v = (len > 1.0 ? input.normalize() : input).scale(amount);
		double sin = Math.sin(Math.toRadians(yRot)), cos = Math.cos(Math.toRadians(yRot));
		deltaMovement = deltaMovement.add(v.x * cos - v.z * sin, v.y, v.z * cos + v.x * sin);
	}

	/**
	 * Writes only id, UUID, position and rotation; Minecraft also saves motion, fire, air, ground
	 * state and more, with position and rotation as lists.
	 */
	public void save(ValueOutput output) {
		output.putString("id", EntityType.getKey(type).toString());
		output.putString("UUID", uuid.toString());
		output.putDouble("X", x);
		output.putDouble("Y", y);
		output.putDouble("Z", z);
		output.putFloat("Yaw", yRot);
		output.putFloat("Pitch", xRot);
		addAdditionalSaveData(output);
	}

	public void load(ValueInput input) {
		uuid = UUID.fromString(input.getStringOr("UUID", uuid.toString()));
		setPos(input.getDoubleOr("X", x), input.getDoubleOr("Y", y), input.getDoubleOr("Z", z));
		setYRot(input.getFloatOr("Yaw", yRot));
		setXRot(input.getFloatOr("Pitch", xRot));
		readAdditionalSaveData(input);
	}

	protected void addAdditionalSaveData(ValueOutput output) {}
	protected void readAdditionalSaveData(ValueInput input) {}
}
