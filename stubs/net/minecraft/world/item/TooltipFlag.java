// Stand-in for Minecraft: only the members this project calls.
package net.minecraft.world.item;

public interface TooltipFlag {
    boolean m_7050_();
}
