// Stand-in for Jade: only the members this project calls.
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;

public interface IBlockComponentProvider {
    void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config);

    ResourceLocation getUid();
}
