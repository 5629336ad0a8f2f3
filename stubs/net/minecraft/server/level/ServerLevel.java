// Stand-in for Minecraft: only the members this project calls (a server-side Level of a server, which may be null; it keeps the
// packets it sends to the clients).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    public final List<Packet<ClientGamePacketListener>> sentPackets = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        if (server != null) server.addLevel(this);
    }

    @Override public MinecraftServer m_7654_() { return server; }

    // Plain: the block entity's update packet, as the server sends it to the players watching pos.
    @Override
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity blockEntity = m_7702_(pos);
        Packet<ClientGamePacketListener> packet = blockEntity == null ? null : blockEntity.m_58483_();
        if (packet != null) sentPackets.add(packet);
    }
}
