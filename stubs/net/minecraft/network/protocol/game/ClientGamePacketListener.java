// Stand-in for Minecraft: only the members this project calls (the client side that packets are sent to).
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
