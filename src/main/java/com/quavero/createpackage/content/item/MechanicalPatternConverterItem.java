package com.quavero.createpackage.content.item;

import com.quavero.createpackage.content.converter.MechanicalPatternConverterMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

/**
 * Holds a marked route (right clicks on machines, see RouteMarkEditPayload); using it in the air
 * opens the converter menu, which wraps encoded AE2 patterns with that route.
 */
public class MechanicalPatternConverterItem extends Item {
    private static final Component TITLE = Component.m_237115_("item.createpackage.mechanical_pattern_converter");

    public MechanicalPatternConverterItem(Item.Properties properties) {
        super(properties);
    }

    // A click on a block went to the server as a RouteMarkEditPayload (AutoRouteKeys); Forge's hook,
    // which runs before the clicked block's use, consumes it there so neither the block nor useOn runs.
    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        return InteractionResult.m_19078_(context.m_43725_().m_5776_());
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = hand == InteractionHand.MAIN_HAND ? player.m_21205_() : player.m_21206_();
        // The menu reads nothing from the buffer; the position is written only because the opener
        // takes one.
        if (player instanceof ServerPlayer serverPlayer) {
            NetworkHooks.openScreen(serverPlayer, new MenuProvider() {
                @Override
                public Component m_5446_() {
                    return TITLE;
                }

                @Override
                public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player menuPlayer) {
                    return new MechanicalPatternConverterMenu(containerId, inventory);
                }
            }, serverPlayer.m_20183_());
        }
        return InteractionResultHolder.m_19090_(stack);
    }
}
