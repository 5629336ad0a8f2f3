package com.quavero.createpackage.content.item;

import com.quavero.createpackage.content.route.RouteMaterialHints;
import com.quavero.createpackage.content.route.RouteTools;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * An encoded AE2 pattern wrapped with a machine route; AE2 decodes it through
 * MechanicalPackagePatternDecoder.
 */
public class MechanicalPackagePatternItem extends Item {
    public MechanicalPackagePatternItem(Item.Properties properties) {
        super(properties);
    }

    // A click on a block went to the server as a RouteMarkEditPayload (AutoRouteKeys); Forge's hook,
    // which runs before the clicked block's use, consumes it there so neither the block nor useOn runs.
    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        return InteractionResult.m_19078_(context.m_43725_().m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        RouteTools.Mode mode = RouteTools.getMode(stack);
        tooltip.add(RouteTools.modeLabel(mode));
        // In edit mode the mark under the cursor is described with the material it should get.
        if (mode == RouteTools.Mode.EDIT) {
            tooltip.addAll(RouteMaterialHints.selectedMaterialLines(level, stack, RouteTools.getCursor(stack)));
        }
    }
}
