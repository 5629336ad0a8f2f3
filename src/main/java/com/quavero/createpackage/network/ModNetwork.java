/*
 * Sets up the mod's single network channel and registers the four route-tool messages with their
 * encoders, decoders and handlers.
 */
package com.quavero.createpackage.network;

import com.quavero.createpackage.CreatePackage;

import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetwork {
    /**
     * Both acceptance checks compare the peer's protocol string with equals, so a side reporting a
     * different string is rejected.
     */
    private static final String PROTOCOL = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            CreatePackage.id("main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    private ModNetwork() {
    }

    public static void register() {
        // Discriminators are assigned 0 to 3 in call order, so the order must be the same on
        // client and server. The last call passes id without incrementing, because no message
        // follows it.
        int id = 0;
        CHANNEL.registerMessage(
                id++,
                AutoRouteSearchPayload.class,
                AutoRouteSearchPayload::encode,
                AutoRouteSearchPayload::decode,
                AutoRouteSearchPayload::handle
        );
        CHANNEL.registerMessage(
                id++,
                RouteCursorScrollPayload.class,
                RouteCursorScrollPayload::encode,
                RouteCursorScrollPayload::decode,
                RouteCursorScrollPayload::handle
        );
        CHANNEL.registerMessage(
                id++,
                RouteMarkEditPayload.class,
                RouteMarkEditPayload::encode,
                RouteMarkEditPayload::decode,
                RouteMarkEditPayload::handle
        );
        CHANNEL.registerMessage(
                id,
                RouteModeTogglePayload.class,
                RouteModeTogglePayload::encode,
                RouteModeTogglePayload::decode,
                RouteModeTogglePayload::handle
        );
    }

    /**
     * Sends a message from the client to the server over this channel.
     */
    public static void sendToServer(Object message) {
        CHANNEL.sendToServer(message);
    }
}
