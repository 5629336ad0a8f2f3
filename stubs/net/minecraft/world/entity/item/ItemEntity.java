// Stand-in for Minecraft: only the members this project calls.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level);
        m_6034_(x, y, z);
        // No random starting motion, unlike Minecraft.
        this.item = item;
    }

    public ItemStack m_32055_() { return item; }
}
