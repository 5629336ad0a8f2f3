// Stand-in for Minecraft: only the members this project calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.extensions.IForgeItem;

public class Item implements ItemLike, IForgeItem {
    public static final Map<Block, Item> f_41373_ = new HashMap<>();
    private final int maxStackSize;

    public Item(Properties properties) { maxStackSize = properties.maxStackSize; }

    @Override public Item m_5456_() { return this; }
    public int m_41459_() { return maxStackSize; }

    public String m_5524_() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        // Keeps any slash in the path and says unregistered; Minecraft turns slashes into dots and
        // uses unregistered_sadface.
        return "item." + (id == null ? "unregistered" : id.m_135827_() + "." + id.m_135815_());
    }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; }

    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    public static class Properties {
        int maxStackSize = 64;

        public Properties m_41487_(int max) {
            maxStackSize = max;
            return this;
        }
    }
}
