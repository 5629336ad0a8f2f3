// Stand-in for Minecraft: only the members this project calls.
package net.minecraft.core;

public interface RegistryAccess {
}
