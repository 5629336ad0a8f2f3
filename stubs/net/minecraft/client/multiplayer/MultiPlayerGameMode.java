// Stand-in for Minecraft: only the members this project calls. A menu button click goes straight to the server player the channel names (SimpleChannel.setSender).
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

public class MultiPlayerGameMode {
    public void m_105208_(int containerId, int buttonId) {
        ServerPlayer player = SimpleChannel.sender();
        if (player != null && player.f_36096_ != null && player.f_36096_.f_38840_ == containerId
                && player.f_36096_.m_6366_(player, buttonId)) {
            player.f_36096_.m_38946_();
        }
    }
}
