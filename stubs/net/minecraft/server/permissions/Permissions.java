// Plain stand-in for Minecraft: the named permissions.
package net.minecraft.server.permissions;

public final class Permissions {
	public static final Permission COMMANDS_GAMEMASTER = new Permission(2);
}
