// Stand-in for Minecraft: only the members this project calls.
package net.minecraft;

public enum ChatFormatting {
    GRAY, RED, GREEN, YELLOW
}
