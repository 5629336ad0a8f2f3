/*
 * Each server player tick, this watches the encoded-pattern slot of an open pattern encoding
 * terminal and keeps, per player, the route carried by a mechanical package pattern sitting in
 * that slot. If a later tick finds a plain encoded pattern in the same menu and slot, it wraps
 * that pattern in a new mechanical package pattern that carries the remembered route and records
 * the player as encoder. The shared map entry is dropped when the player has another menu open,
 * when the slot holds something else, or when onContainerClose runs.
 */
package com.quavero.createpackage.integration.ae2;

import appeng.api.crafting.PatternDetailsHelper;
import appeng.menu.SlotSemantics;
import appeng.menu.me.items.PatternEncodingTermMenu;

import com.quavero.createpackage.content.pattern.MechanicalPackagePatternData;
import com.quavero.createpackage.registry.ModComponents;
import com.quavero.createpackage.registry.ModItems;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;

/**
 * Per-player memory of the route carried by a wrapped pattern in a pattern encoding terminal's
 * encoded-pattern slot. It lets the route be put back when a plain encoded pattern later takes
 * that slot. Keyed by player UUID.
 */
public final class MechanicalPackagePatternEncodingCompat {
    /**
     * Static map from player UUID to the last valid route seen, so it holds at most one entry per
     * player; an entry only matters while the same menu and slot stay in use.
     */
    private static final Map<UUID, RememberedRoute> REMEMBERED_ROUTES = new HashMap<>();

    private MechanicalPackagePatternEncodingCompat() {
    }

    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Work is skipped for the START phase and for client-side players.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_() || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        // A different open menu means the player left the terminal, so the route is forgotten
        // instead of being carried into a later terminal.
        if (!(player.f_36096_ instanceof PatternEncodingTermMenu menu)) {
            REMEMBERED_ROUTES.remove(player.m_20148_());
            return;
        }

        var slots = menu.getSlots(SlotSemantics.ENCODED_PATTERN);
        if (slots.isEmpty()) {
            REMEMBERED_ROUTES.remove(player.m_20148_());
            return;
        }

        // Only the first encoded-pattern slot is watched.
        Slot slot = slots.get(0);
        ItemStack stack = slot.m_7993_();
        // A wrapped pattern in the slot refreshes or clears the memory and ends this tick's work,
        // so it is never wrapped a second time.
        if (rememberMechanicalRoute(player, menu, slot, stack)) {
            return;
        }

        RememberedRoute remembered = REMEMBERED_ROUTES.get(player.m_20148_());
        // The memory applies only to the container id and slot index it was recorded with; a stack
        // in any other menu is left alone.
        if (remembered == null || remembered.containerId() != menu.f_38840_ || remembered.slotIndex() != slot.f_40219_) {
            return;
        }

        // An empty slot ends the memory, so a pattern placed there later is not wrapped.
        if (stack.m_41619_()) {
            REMEMBERED_ROUTES.remove(player.m_20148_());
            return;
        }
        // A plain encoded pattern replaced the wrapped one: re-wrap it with the remembered route
        if (!stack.m_150930_(ModItems.MECHANICAL_PACKAGE_PATTERN.get()) && PatternDetailsHelper.isEncodedPattern(stack)) {
            // After the wrapped stack is set and the menu changes are broadcast, the next tick
            // sees a mechanical package pattern in the slot, and rememberMechanicalRoute refreshes
            // the memory from it.
            slot.m_5852_(wrap(stack, remembered.route(), player));
            menu.m_38946_();
        } else {
            // Any other item in the slot drops the memory.
            REMEMBERED_ROUTES.remove(player.m_20148_());
        }
    }

    public static void onContainerClose(PlayerContainerEvent.Close event) {
        REMEMBERED_ROUTES.remove(event.getEntity().m_20148_());
    }

    /**
     * Returns true for every mechanical package pattern, valid or not, so the caller stops there.
     * Only a valid wrapper whose inner stack is an encoded pattern is remembered; an invalid one
     * clears the memory.
     */
    private static boolean rememberMechanicalRoute(ServerPlayer player, PatternEncodingTermMenu menu, Slot slot, ItemStack stack) {
        if (!stack.m_150930_(ModItems.MECHANICAL_PACKAGE_PATTERN.get())) {
            return false;
        }

        MechanicalPackagePatternData data = MechanicalPackagePatternData.from(stack);
        if (data != null && data.isValid() && PatternDetailsHelper.isEncodedPattern(data.encodedPattern())) {
            REMEMBERED_ROUTES.put(player.m_20148_(), new RememberedRoute(menu.f_38840_, slot.f_40219_, data.route()));
        } else {
            REMEMBERED_ROUTES.remove(player.m_20148_());
        }
        return true;
    }

    /**
     * Builds a fresh wrapper from the encoded pattern, the remembered route and the player
     * recorded as encoder.
     */
    private static ItemStack wrap(ItemStack encodedPattern, List<BlockPos> route, ServerPlayer player) {
        ItemStack result = new ItemStack(ModItems.MECHANICAL_PACKAGE_PATTERN.get());
        ModComponents.setMechanicalPattern(result, new MechanicalPackagePatternData(
                encodedPattern.m_255036_(1),
                route,
                Optional.of(MechanicalPackagePatternData.PatternEncoder.of(player))
        ));
        return result;
    }

    /**
     * Records where the route was seen (menu container id and slot index) together with the route
     * itself.
     */
    private record RememberedRoute(int containerId, int slotIndex, List<BlockPos> route) {
        private RememberedRoute {
            // Each position is mapped through BlockPos::m_7949_ into a new list from
            // Stream.toList, which cannot be modified, so later changes to the source list do not
            // reach the memory.
            route = route.stream().map(BlockPos::m_7949_).toList();
        }
    }
}
