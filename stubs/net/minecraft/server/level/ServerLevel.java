// Stand-in for Minecraft: only the members this project calls (a server-side Level of a server, which may be null).
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        if (server != null) server.addLevel(this);
    }

    @Override public MinecraftServer m_7654_() { return server; }
}
