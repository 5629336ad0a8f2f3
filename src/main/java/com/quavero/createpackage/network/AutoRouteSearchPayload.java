/*
 * Empty client-to-server message that asks the server to run an automatic route search for the
 * sender. It carries no fields, so encode writes nothing and decode just creates the record.
 */
package com.quavero.createpackage.network;

import com.quavero.createpackage.content.distributor.AutoRouteService;
import com.quavero.createpackage.content.route.RouteTools;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record AutoRouteSearchPayload() {
    public static void encode(AutoRouteSearchPayload payload, FriendlyByteBuf buffer) {
    }

    public static AutoRouteSearchPayload decode(FriendlyByteBuf buffer) {
        return new AutoRouteSearchPayload();
    }

    public static void handle(AutoRouteSearchPayload payload, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The work is queued onto the server's main thread, because the handler itself is called
        // on the network thread.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            // The search runs only while a route tool is held; otherwise an action-bar message
            // says why.
            if (RouteTools.heldRouteTool(player) == null) {
                player.m_5661_(Component.m_237115_("message.createpackage.auto_route.no_tool"), true);
                return;
            }
            AutoRouteService.Result result = AutoRouteService.search(player);
            // The result's message key is appended to the mod's message prefix, and its linked
            // count becomes the message argument.
            player.m_5661_(Component.m_237110_("message.createpackage." + result.messageKey(), result.linkedCount()), true);
        });
        context.setPacketHandled(true);
    }
}
