// Plain stand-in for Minecraft: a player in the world (profile, items, menus, sleeping, picking).
package net.minecraft.world.entity.player;

import com.mojang.authlib.*;
import java.util.*;
import net.fabricmc.fabric.api.entity.event.v1.*;
import net.minecraft.core.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.*;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;
import net.minecraft.world.phys.*;

public class Player extends LivingEntity {
	private final GameProfile gameProfile;
	private final List<ItemStack> inventory = new ArrayList<>();
	public final AbstractContainerMenu inventoryMenu = new AbstractContainerMenu();
	// The open menu; the player's own inventory when nothing else is open.
	public AbstractContainerMenu containerMenu = inventoryMenu;
	// Set by the host.
	public boolean spectator;

	public Player(Level level, GameProfile gameProfile) {
		super(EntityType.PLAYER, level);
		this.gameProfile = gameProfile;
		setUUID(gameProfile.id());
	}

	public GameProfile getGameProfile() { return gameProfile; }
	/**
	 * Minecraft returns an Inventory; here a plain list with no slot limit.
	 */
	public List<ItemStack> getInventory() { return inventory; }

	@Override public boolean isSpectator() { return spectator; }
	@Override public float getEyeHeight() { return 1.62F; }
	public double getContainerInteractionRange() { return 4.5; }
	public void closeContainer() { containerMenu = inventoryMenu; }
	// From just below the eyes: forward along the look, or in a random direction.
	public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
		if (stack.isEmpty()) return null;
		ItemEntity item = new ItemEntity(level(), getX(), getEyePosition().y - 0.3, getZ(), stack);
		item.setThrower(this);
		// Two seconds before anyone can pick it up, so it is not taken straight back.
		item.setPickUpDelay(40);
		if (!throwRandomly) item.setDeltaMovement(getViewVector(1.0f).scale(0.3).add(0, 0.1, 0));
		else {
			double speed = getRandom().nextFloat() * 0.5, angle = getRandom().nextFloat() * Math.PI * 2;
			item.setDeltaMovement(new Vec3(-Math.sin(angle) * speed, 0.2, Math.cos(angle) * speed));
		}
		level().addFreshEntity(item);
		return item;
	}

	/**
	 * Sleeps at once; Minecraft first checks time, distance and nearby monsters.
	 */
	public void startSleepInBed(BlockPos pos) { startSleeping(pos); EntitySleepEvents.START_SLEEPING.invoker().onStartSleeping(this, pos); }
	public void stopSleepInBed(boolean wakeImmediately, boolean updateLevelForSleepingPlayers) { if (isSleeping()) stopSleeping(); }
	public HitResult pick(double range, float partialTicks, boolean includeFluids) {
		Vec3 eye = getEyePosition();
		return level().clip(new ClipContext(eye, eye.add(getViewVector(partialTicks).scale(range)), ClipContext.Block.OUTLINE, includeFluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
	}
}
