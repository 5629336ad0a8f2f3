// Stand-in for Minecraft: only the members this project calls.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        f_41373_.put(block, this);
    }

    @Override public String m_5524_() { return "block" + super.m_5524_().substring(4); }
}
