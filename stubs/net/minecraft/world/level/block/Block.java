// Stand-in for Minecraft: only the members this project calls. The default state holds no properties; a
// host gives a state the ones its callers read with m_61124_.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour implements ItemLike {
    private final BlockState defaultState = new BlockState(this, Map.of());

    public Block(Properties properties) { super(properties); }

    public final BlockState m_49966_() { return defaultState; }

    @Override public Item m_5456_() { return Item.f_41373_.getOrDefault(this, Items.f_41852_); }
}
