package com.quavero.createpackage.content.item;

import com.quavero.createpackage.content.distributor.LinkedMachines;
import com.quavero.createpackage.content.distributor.PackageDistributorBlockEntity;
import com.quavero.createpackage.content.route.RouteTools;
import com.quavero.createpackage.registry.ModComponents;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Use on a package distributor selects it; use on a machine links that machine to the selected
 * distributor when it keeps stored links. Links are edited and removed in edit mode
 * (RouteMarkEditPayload).
 */
public class MachineLinkerItem extends Item {
    public MachineLinkerItem(Item.Properties properties) {
        super(properties);
    }

    // Forge's hook runs before the clicked block's use, so a depot or deployer never takes the linker.
    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        Level level = context.m_43725_();
        // The server decides and reports; the client only swings.
        if (level.m_5776_()) {
            return InteractionResult.m_19078_(true);
        }
        Player player = context.m_43723_();
        // AutoRouteKeys already sent this click as a RouteMarkEditPayload; Forge still delivers it here.
        if (RouteTools.isEditMode(stack) && RouteTools.supportsOrderedRouteCursor(player, stack)) {
            return InteractionResult.m_19078_(false);
        }
        BlockPos pos = context.m_8083_().m_7949_();
        String key;
        if (level.m_7702_(pos) instanceof PackageDistributorBlockEntity distributor) {
            // Every tier can be selected; one that routes by its patterns is then refused where
            // links are used (auto route, linking).
            ModComponents.setLinkedDistributor(stack, GlobalPos.m_122643_(level.m_46472_(), pos));
            // The cursor belonged to the previous distributor's list.
            RouteTools.setCursor(stack, -1);
            key = "selected";
        } else {
            PackageDistributorBlockEntity distributor = RouteTools.resolveOrderedLinkerDistributor(level, stack);
            if (distributor == null) {
                GlobalPos selected = ModComponents.getLinkedDistributor(stack);
                // The selection resolves to no distributor that keeps links: say whether it routes by its patterns.
                key = selected != null && selected.m_122640_().equals(level.m_46472_()) && level.m_46749_(selected.m_122646_())
                        && level.m_7702_(selected.m_122646_()) instanceof PackageDistributorBlockEntity
                        ? "pattern_routed" : "no_selection";
            } else if (LinkedMachines.roleOf(level, pos) == LinkedMachines.Role.UNKNOWN) {
                key = "not_linkable";
            } else {
                key = distributor.linkMachine(pos) ? "linked" : "already_linked";
            }
        }
        if (player != null) {
            player.m_5661_(Component.m_237110_("item.createpackage.machine_linker." + key,
                    pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), true);
        }
        return InteractionResult.m_19078_(false);
    }
}
