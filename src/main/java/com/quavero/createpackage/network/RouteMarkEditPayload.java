/*
 * Handles a client request to mark, unmark or re-point a route position with whichever route tool
 * the player holds. For the pattern converter and the mechanical package pattern, outside edit
 * mode a plain use adds the position to the tool's stored route and sneaking removes it. In edit
 * mode all three tools, including the machine linker, go through handleEdit. There a plain use
 * replaces the entry at the cursor and sneaking removes it. Results are shown as action-bar
 * messages.
 */
package com.quavero.createpackage.network;

import com.quavero.createpackage.content.distributor.LinkedMachines;
import com.quavero.createpackage.content.pattern.MachineRouteData;
import com.quavero.createpackage.content.pattern.MechanicalPackagePatternData;
import com.quavero.createpackage.content.route.RouteTools;
import com.quavero.createpackage.registry.ModComponents;
import com.quavero.createpackage.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * pos is the targeted block; sneaking selects the removing variant of each action.
 */
public record RouteMarkEditPayload(BlockPos pos, boolean sneaking) {
    public static void encode(RouteMarkEditPayload payload, FriendlyByteBuf buffer) {
        buffer.m_130064_(payload.pos);
        buffer.writeBoolean(payload.sneaking);
    }

    public static RouteMarkEditPayload decode(FriendlyByteBuf buffer) {
        return new RouteMarkEditPayload(buffer.m_130135_(), buffer.readBoolean());
    }

    public static void handle(RouteMarkEditPayload payload, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            ItemStack held = RouteTools.heldRouteTool(player);
            if (held == null) {
                return;
            }
            // A held tool that matches none of the three items is ignored without a message.
            if (held.m_150930_(ModItems.MECHANICAL_PATTERN_CONVERTER.get())) {
                handleConverter(player, held, payload.pos, payload.sneaking);
            } else if (held.m_150930_(ModItems.MECHANICAL_PACKAGE_PATTERN.get())) {
                handlePattern(player, held, payload.pos, payload.sneaking);
            } else if (held.m_150930_(ModItems.MACHINE_LINKER.get())) {
                handleLinkerEdit(player, held, payload.pos, payload.sneaking);
            }
        });
        context.setPacketHandled(true);
    }

    private static void handleConverter(ServerPlayer player, ItemStack tool, BlockPos pos, boolean sneaking) {
        // Positions that fail isMarkable are refused before the stored route is read.
        if (!isMarkable(player, pos)) {
            converterMessage(player, "not_markable");
            return;
        }

        MachineRouteData existing = ModComponents.getMechanicalRoute(tool);
        // A converter with no stored route starts from an empty one, so the first plain use
        // creates the route.
        MachineRouteData route = existing == null ? new MachineRouteData(List.of()) : existing;
        if (!RouteTools.isEditMode(tool)) {
            MachineRouteData updated = sneaking ? route.withRemoved(pos) : route.withAdded(pos);
            // If withAdded or withRemoved gives an equal position list, nothing is written and the
            // player is told already_marked or not_marked.
            if (updated.positions().equals(route.positions())) {
                converterMessage(player, sneaking ? "not_marked" : "already_marked");
                return;
            }
            // The cursor is clamped only after the write, so it reflects the new size; a removal
            // that shrinks the route cannot leave the cursor past the end.
            writeConverterRoute(tool, updated);
            RouteTools.setCursor(tool, RouteTools.clampCursor(RouteTools.getCursor(tool), updated.positions().size()));
            converterMessage(player, sneaking ? "unmarked" : "marked", pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), updated.positions().size());
            return;
        }

        handleEdit(player, tool, pos, sneaking, "mechanical_pattern_converter");
    }

    private static void handlePattern(ServerPlayer player, ItemStack tool, BlockPos pos, boolean sneaking) {
        if (!isMarkable(player, pos)) {
            patternMessage(player, "not_markable");
            return;
        }

        MechanicalPackagePatternData data = MechanicalPackagePatternData.from(tool);
        // A pattern with no readable data or an empty inner pattern cannot carry a route, so it is
        // reported as not markable.
        if (data == null || data.encodedPattern().m_41619_()) {
            patternMessage(player, "not_markable");
            return;
        }

        if (!RouteTools.isEditMode(tool)) {
            List<BlockPos> route = new ArrayList<>(data.route());
            // Removal matches by list equality. Adding skips a position that is already present
            // and stores pos.m_7949_(). So changed is false for a duplicate add or for removing a
            // position that is absent.
            boolean changed = sneaking ? route.remove(pos) : (!route.contains(pos) && route.add(pos.m_7949_()));
            if (!changed) {
                patternMessage(player, sneaking ? "not_marked" : "already_marked");
                return;
            }
            // writePatternRoute may still refuse. In that case nothing is confirmed and the cursor
            // stays as it was.
            if (!RouteTools.writePatternRoute(tool, route)) {
                patternMessage(player, "not_markable");
                return;
            }
            RouteTools.setCursor(tool, RouteTools.clampCursor(RouteTools.getCursor(tool), route.size()));
            patternMessage(player, sneaking ? "unmarked" : "marked", pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), route.size());
            return;
        }

        handleEdit(player, tool, pos, sneaking, "mechanical_package_pattern");
    }

    private static void handleLinkerEdit(ServerPlayer player, ItemStack linker, BlockPos pos, boolean sneaking) {
        // The linker is only handled here in edit mode and when it supports an ordered cursor; any
        // other linker request is dropped without a message.
        if (!RouteTools.isEditMode(linker) || !RouteTools.supportsOrderedRouteCursor(player, linker)) {
            return;
        }
        if (!isMarkable(player, pos)) {
            linkerMessage(player, "not_linkable");
            return;
        }
        handleEdit(player, linker, pos, sneaking, "machine_linker");
    }

    /**
     * Shared edit-mode path. The clamped cursor selects one entry of the ordered route, and
     * toolKey picks the item translation key for the replace message.
     */
    private static void handleEdit(ServerPlayer player, ItemStack tool, BlockPos pos, boolean sneaking, String toolKey) {
        List<BlockPos> route = RouteTools.orderedRouteForCursor(player, tool);
        if (route == null || route.isEmpty()) {
            generic(player, "route_cursor.empty");
            return;
        }

        // A negative clamped cursor means nothing is selected, so the player has to pick an entry
        // by scrolling the cursor first.
        int cursor = RouteTools.clampCursor(RouteTools.getCursor(tool), route.size());
        if (cursor < 0) {
            generic(player, "route_cursor.need_selection");
            return;
        }
        if (sneaking) {
            if (RouteTools.removeSelectedOrderedMark(player, tool)) {
                // The reported index is the clamped cursor plus one, so cursor 0 shows as entry 1.
                generic(player, "route_cursor.removed", cursor + 1);
            } else {
                generic(player, "route_cursor.edit_failed");
            }
            return;
        }

        if (RouteTools.replaceOrderedMark(player, tool, pos)) {
            Component message = Component.m_237110_(
                    "item.createpackage." + toolKey + ".replaced",
                    cursor + 1,
                    pos.m_123341_(),
                    pos.m_123342_(),
                    pos.m_123343_()
            );
            player.m_5661_(message, true);
        } else {
            generic(player, "route_cursor.edit_failed");
        }
    }

    /**
     * A position is markable when the level check passes and LinkedMachines gives it a role other
     * than UNKNOWN.
     */
    private static boolean isMarkable(ServerPlayer player, BlockPos pos) {
        return player.m_9236_().m_46749_(pos) && LinkedMachines.roleOf(player.m_9236_(), pos) != LinkedMachines.Role.UNKNOWN;
    }

    private static void writeConverterRoute(ItemStack tool, MachineRouteData route) {
        if (route.isEmpty()) {
            ModComponents.clearMechanicalRoute(tool);
        } else {
            ModComponents.setMechanicalRoute(tool, route);
        }
    }

    private static void converterMessage(ServerPlayer player, String key, Object... args) {
        toolMessage(player, "mechanical_pattern_converter", key, args);
    }

    private static void patternMessage(ServerPlayer player, String key, Object... args) {
        toolMessage(player, "mechanical_package_pattern", key, args);
    }

    private static void linkerMessage(ServerPlayer player, String key, Object... args) {
        toolMessage(player, "machine_linker", key, args);
    }

    /**
     * Builds keys as item.createpackage.<tool>.<key>, for example
     * item.createpackage.machine_linker.not_linkable, and shows them in the action bar.
     */
    private static void toolMessage(ServerPlayer player, String tool, String key, Object... args) {
        player.m_5661_(Component.m_237110_("item.createpackage." + tool + "." + key, args), true);
    }

    /**
     * Generic messages use the message.createpackage prefix, for example
     * message.createpackage.route_cursor.empty.
     */
    private static void generic(ServerPlayer player, String key, Object... args) {
        player.m_5661_(Component.m_237110_("message.createpackage." + key, args), true);
    }
}
