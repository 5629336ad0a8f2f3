/*
 * Records one failure report: a status key, free-text detail, a route of positions and a pattern
 * slot, with "" and -1 meaning unset. remember replaces all four at once, clear resets them, and
 * hasData reports whether anything is set. write stores only the set fields in NBT and read
 * restores missing keys to the unset values, so a round trip reproduces the same state.
 * tooltipLines turns the same fields into translated components.
 */
package com.quavero.createpackage.content.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public final class FailureDiagnostics {
    private static final String NBT_STATUS = "diagStatus";
    private static final String NBT_DETAIL = "diagDetail";
    private static final String NBT_ROUTE = "diagRoute";
    private static final String NBT_SLOT = "diagSlot";

    private String statusKey = "";
    private String detail = "";
    private List<BlockPos> route = List.of();
    /**
     * -1 means no slot; slots are held zero-based and shown one-based in tooltipLines.
     */
    private int patternSlot = -1;

    public void clear() {
        statusKey = "";
        detail = "";
        route = List.of();
        patternSlot = -1;
    }

    public void remember(String statusKey, @Nullable String detail, List<BlockPos> route,
                         int patternSlot) {
        this.statusKey = statusKey == null ? "" : statusKey;
        this.detail = detail == null ? "" : detail;
        // Copies the route into an unmodifiable list so later changes to the caller's list do not
        // show here; List.copyOf rejects null elements.
        this.route = route == null ? List.of() : List.copyOf(route);
        this.patternSlot = patternSlot;
    }

    public void remember(String statusKey, @Nullable String detail) {
        remember(statusKey, detail, List.of(), -1);
    }

    public boolean hasData() {
        return !statusKey.isEmpty() || !detail.isEmpty() || !route.isEmpty() || patternSlot >= 0;
    }

    public String statusKey() { return statusKey; }

    public String detail() { return detail; }

    public List<BlockPos> route() { return route; }

    public int patternSlot() { return patternSlot; }

    public void write(CompoundTag tag) {
        // Writes nothing when no field is set, and skips each unset field so that read sees its
        // key as absent.
        if (!hasData()) return;
        if (!statusKey.isEmpty()) tag.m_128359_(NBT_STATUS, statusKey);
        if (!detail.isEmpty()) tag.m_128359_(NBT_DETAIL, detail);
        if (patternSlot >= 0) tag.m_128405_(NBT_SLOT, patternSlot);
        if (!route.isEmpty()) {
            // Each position is packed into one long with m_121878_ and stored as a long array;
            // read unpacks them with BlockPos.m_122022_ in the same order.
            long[] packed = new long[route.size()];
            for (int i = 0; i < packed.length; i++) {
                packed[i] = route.get(i).m_121878_();
            }
            tag.m_128388_(NBT_ROUTE, packed);
        }
    }

    public void read(CompoundTag tag) {
        // Absent keys reset to the unset values rather than keeping the current ones, so reading a
        // tag without diagnostics clears this object.
        statusKey = tag.m_128441_(NBT_STATUS) ? tag.m_128461_(NBT_STATUS) : "";
        detail = tag.m_128441_(NBT_DETAIL) ? tag.m_128461_(NBT_DETAIL) : "";
        patternSlot = tag.m_128441_(NBT_SLOT) ? tag.m_128451_(NBT_SLOT) : -1;

        List<BlockPos> loaded = new ArrayList<>();
        for (long packed : tag.m_128467_(NBT_ROUTE)) {
            loaded.add(BlockPos.m_122022_(packed));
        }
        route = List.copyOf(loaded);
    }

    public void writeSync(ListTag routeTag) {
    }

    public List<Component> tooltipLines(String translationPrefix) {
        if (!hasData()) return List.of();
        List<Component> lines = new ArrayList<>();
        if (!statusKey.isEmpty()) {
            // The status key is translated under prefix.status. and passed as the argument of the
            // failure_status line; detail is shown as raw text.
            lines.add(Component.m_237110_(translationPrefix + ".failure_status",
                    Component.m_237115_(translationPrefix + ".status." + statusKey)));
        }
        if (!detail.isEmpty()) {
            lines.add(Component.m_237110_(translationPrefix + ".failure_detail", detail));
        }
        // The route line needs both a slot and a route and names only the first and last
        // positions; for example slot 0 with route [(1,2,3),(4,5,6)] passes 1, 1, 2, 3, 4, 5, 6. A
        // slot with no route adds no line, and a route without a slot uses the positions line
        // instead.
        if (patternSlot >= 0 && !route.isEmpty()) {
            BlockPos first = route.get(0);
            BlockPos last = route.get(route.size() - 1);
            lines.add(Component.m_237110_(translationPrefix + ".failure_route",
                    patternSlot + 1, first.m_123341_(), first.m_123342_(), first.m_123343_(),
                    last.m_123341_(), last.m_123342_(), last.m_123343_()));
        } else if (!route.isEmpty()) {
            BlockPos first = route.get(0);
            BlockPos last = route.get(route.size() - 1);
            lines.add(Component.m_237110_(translationPrefix + ".failure_positions", first.m_123341_(),
                    first.m_123342_(), first.m_123343_(), last.m_123341_(), last.m_123342_(),
                    last.m_123343_()));
        }
        return lines;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof FailureDiagnostics other)) return false;
        // Equality and the hash cover all four fields, with the route compared element by element
        // as a list.
        return patternSlot == other.patternSlot
                && Objects.equals(statusKey, other.statusKey)
                && Objects.equals(detail, other.detail)
                && Objects.equals(route, other.route);
    }

    @Override
    public int hashCode() {
        return Objects.hash(statusKey, detail, route, patternSlot);
    }
}
