// Stand-in for Jade: a plain registration the host hands to a plugin; it lists the providers back and
// runs them for a block entity.
package snownee.jade.api;

import java.util.*;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientRegistration implements IWailaClientRegistration {
    public record Entry(IBlockComponentProvider provider, Class<? extends Block> blockClass) {}

    public final List<Entry> blockComponents = new ArrayList<>();

    @Override
    public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass) {
        blockComponents.add(new Entry(provider, blockClass));
    }

    /** Lines every provider registered for the block entity's block adds, in registration order. */
    public List<Component> tooltip(BlockEntity be) {
        List<Component> lines = new ArrayList<>();
        for (Entry e : blockComponents) {
            if (e.blockClass().isInstance(be.m_58900_().m_60734_())) {
                e.provider().appendTooltip(lines::add, () -> be, new IPluginConfig() {});
            }
        }
        return lines;
    }
}
