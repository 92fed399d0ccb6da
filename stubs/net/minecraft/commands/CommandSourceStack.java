// Plain stand-in for Minecraft: who runs a command (a player, or the console when player is null).
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.*;
import java.util.function.*;
import net.minecraft.network.chat.*;
import net.minecraft.server.*;
import net.minecraft.server.level.*;
import net.minecraft.server.permissions.*;

public record CommandSourceStack(MinecraftServer getServer, ServerPlayer getPlayer) {
	public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
		if (getPlayer == null) throw new CommandSyntaxException("A player is required to run this command here");
		return getPlayer;
	}

	public PermissionSet permissions() { return getPlayer == null ? PermissionSet.ALL : getPlayer.permissions(); }
	/**
	 * broadcastToAdmins is ignored here; Minecraft may also notify operators.
	 */
	public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) { sendFailure(message.get()); }
	// Failures and feedback reach the same place here: the player's chat, or the console.
	public void sendFailure(Component message) {
		if (getPlayer == null) System.out.println(message.getString());
		else getPlayer.sendSystemMessage(message);
	}
}
