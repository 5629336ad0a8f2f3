/*
 * Empty client-to-server message that flips a held route tool between its modes and reports the
 * new mode. Only tools that support an ordered route cursor can switch; others get a red
 * unavailable message.
 */
package com.quavero.createpackage.network;

import com.quavero.createpackage.content.route.RouteTools;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public record RouteModeTogglePayload() {
    public static void encode(RouteModeTogglePayload payload, FriendlyByteBuf buffer) {
    }

    public static RouteModeTogglePayload decode(FriendlyByteBuf buffer) {
        return new RouteModeTogglePayload();
    }

    public static void handle(RouteModeTogglePayload payload, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            ItemStack held = RouteTools.heldRouteTool(player);
            // With no route tool held, the request is dropped without a message.
            if (held == null) {
                return;
            }
            // This check runs before toggleMode, so the stored mode of an unsupported tool is
            // never changed.
            if (!RouteTools.supportsOrderedRouteCursor(player, held)) {
                player.m_5661_(Component.m_237115_("message.createpackage.route_mode.unavailable")
                        .m_130940_(ChatFormatting.RED), true);
                return;
            }
            RouteTools.Mode mode = RouteTools.toggleMode(held);
            // The mode label is coloured yellow for EDIT and green for any other mode.
            ChatFormatting color = mode == RouteTools.Mode.EDIT ? ChatFormatting.YELLOW : ChatFormatting.GREEN;
            player.m_5661_(Component.m_237110_(
                    "message.createpackage.route_mode.switched",
                    RouteTools.modeLabel(mode).m_6881_().m_130940_(color)
            ), true);
        });
        context.setPacketHandled(true);
    }
}
