/*
 * Client-to-server message that moves a held route tool's cursor through its ordered route by a
 * signed delta and reports the newly selected position.
 */
package com.quavero.createpackage.network;

import com.quavero.createpackage.content.route.RouteTools;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public record RouteCursorScrollPayload(int delta) {
    public static void encode(RouteCursorScrollPayload payload, FriendlyByteBuf buffer) {
        // decode must read this single field back with the matching buffer call, or the delta is
        // misread.
        buffer.m_130130_(payload.delta);
    }

    public static RouteCursorScrollPayload decode(FriendlyByteBuf buffer) {
        return new RouteCursorScrollPayload(buffer.m_130242_());
    }

    public static void handle(RouteCursorScrollPayload payload, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            ItemStack held = RouteTools.heldRouteTool(player);
            // Three checks run in order: a tool that supports the cursor, edit mode, then a
            // non-empty route. Each failure sends its own action-bar message and leaves the cursor
            // unchanged.
            if (held == null || !RouteTools.supportsOrderedRouteCursor(player, held)) {
                player.m_5661_(Component.m_237115_("message.createpackage.route_cursor.unavailable"), true);
                return;
            }
            if (!RouteTools.isEditMode(held)) {
                player.m_5661_(Component.m_237115_("message.createpackage.route_mode.need_edit"), true);
                return;
            }

            List<BlockPos> route = RouteTools.orderedRouteForCursor(player, held);
            if (route == null || route.isEmpty()) {
                player.m_5661_(Component.m_237115_("message.createpackage.route_cursor.empty"), true);
                return;
            }

            // cycleCursor gets the stored cursor, the route size and the delta. Its result is used
            // directly as a list index, so it has to fall within 0 to size - 1.
            int cursor = RouteTools.cycleCursor(RouteTools.getCursor(held), route.size(), payload.delta);
            RouteTools.setCursor(held, cursor);
            BlockPos selected = route.get(cursor);
            // The message shows a one-based position, then the selected block's coordinates. For
            // example, cursor 2 in a five-entry route reads as 3 of 5.
            player.m_5661_(Component.m_237110_(
                    "message.createpackage.route_cursor.selected",
                    cursor + 1,
                    route.size(),
                    selected.m_123341_(),
                    selected.m_123342_(),
                    selected.m_123343_()
            ), true);
        });
        context.setPacketHandled(true);
    }
}
