// Plain stand-in for Minecraft: the permissions a command source holds.
package net.minecraft.server.permissions;

@FunctionalInterface
public interface PermissionSet {
	PermissionSet ALL = permission -> true;
	boolean hasPermission(Permission permission);
	static PermissionSet ofLevel(int level) { return permission -> level >= permission.level(); }
}
