// Stand-in for Minecraft: only the members this project calls (the type a block entity's update packet has).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
