// Stand-in for Minecraft's PermissionCheck: the permission level a command needs.
package net.minecraft.server.permissions;

public record PermissionCheck(int level) {
}
