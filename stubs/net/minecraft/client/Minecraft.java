// Stand-in for Minecraft: only the members this project calls. One instance; the host sets its player, level, screen and game mode.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer f_91074_;
    public Level f_91073_;
    public Screen f_91080_;
    public MultiPlayerGameMode f_91072_ = new MultiPlayerGameMode();
    public final Font f_91062_ = new Font();

    public static Minecraft m_91087_() { return INSTANCE; }
}
