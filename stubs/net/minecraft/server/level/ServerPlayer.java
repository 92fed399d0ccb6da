// Plain stand-in for Minecraft: a connected player on the server, with the host's use/break helpers.
package net.minecraft.server.level;

import com.mojang.authlib.*;
import java.util.*;
import net.fabricmc.fabric.api.event.player.*;
import net.minecraft.commands.*;
import net.minecraft.core.*;
import net.minecraft.network.chat.*;
import net.minecraft.server.*;
import net.minecraft.server.network.*;
import net.minecraft.server.permissions.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.phys.*;

public class ServerPlayer extends Player {
	public final MinecraftServer server;
	// Null while the player is not connected.
	public ServerGamePacketListenerImpl connection;
	// Chat and command feedback, in order; the host drains this.
	public final List<Component> messages = new ArrayList<>();
	public int opLevel;
	public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) { super(level, gameProfile); this.server = server; }

	@Override public ServerLevel level() { return (ServerLevel) super.level(); }
	public void sendSystemMessage(Component message) { messages.add(message); }
	public PermissionSet permissions() { return PermissionSet.ofLevel(opLevel); }
	public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(server, this); }
	// A dead player lies where it died until the player list respawns it as a new object.
	@Override protected void tickDeath() {}
	// Right click: the Fabric callback first, the block's own use only when it passes.
	public InteractionResult interactBlock(BlockPos pos) {
		ServerLevel level = level();
		BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
		InteractionResult result = UseBlockCallback.EVENT.invoker().interact(this, level, InteractionHand.MAIN_HAND, hit);
		// This skips the held item: Minecraft tries the item's use on the block before
		// useWithoutItem.
		return result != InteractionResult.PASS ? result : level.getBlockState(pos).getBlock().useWithoutItem(level, this, pos);
	}

	// False when a Fabric listener refuses the break.
	public boolean breakBlock(BlockPos pos) {
		ServerLevel level = level();
		BlockState state = level.getBlockState(pos);
		if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, this, pos, state, level.getBlockEntity(pos)))
			return false;
		// Neither AFTER nor CANCELED fires here, unlike Fabric on a real server.
		return level.destroyBlock(pos, true, this);
	}
}
