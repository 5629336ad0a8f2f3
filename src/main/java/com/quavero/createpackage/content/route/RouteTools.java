/*
 * Holds the shared route-editing helpers for the machine linker, the pattern converter and the
 * mechanical package pattern. Mode and cursor are stored as components on the stack. The edit flag
 * is written only when true, and the cursor only when it is non-negative; an absent cursor reads
 * as -1, meaning no selection. The converter and the pattern keep their route on the stack. The
 * linker's ordered route instead lives on a distributor block entity, found through the global
 * position stored on the stack. Every write clamps the cursor into the new route, and the replace
 * and remove operations branch on item type and report whether anything changed.
 */
package com.quavero.createpackage.content.route;

import com.quavero.createpackage.content.distributor.PackageDistributorBlockEntity;
import com.quavero.createpackage.content.pattern.MachineRouteData;
import com.quavero.createpackage.content.pattern.MechanicalPackagePatternData;
import com.quavero.createpackage.registry.ModComponents;
import com.quavero.createpackage.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class RouteTools {
    /**
     * EDIT is chosen only when the stack carries a true edit flag; otherwise APPEND applies.
     */
    public enum Mode {
        APPEND,
        EDIT
    }

    private RouteTools() {
    }

    public static boolean isRouteTool(ItemStack stack) {
        return !stack.m_41619_()
                && (stack.m_150930_(ModItems.MACHINE_LINKER.get())
                || stack.m_150930_(ModItems.MECHANICAL_PATTERN_CONVERTER.get())
                || stack.m_150930_(ModItems.MECHANICAL_PACKAGE_PATTERN.get()));
    }

    public static boolean supportsAutoRoute(ItemStack stack) {
        return isRouteTool(stack);
    }

    /**
     * The converter and the pattern always qualify. The linker qualifies only while
     * resolveOrderedLinkerDistributor finds a loaded distributor in the player's dimension that
     * uses stored machine links.
     */
    public static boolean supportsOrderedRouteCursor(Player player, ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        if (stack.m_150930_(ModItems.MECHANICAL_PATTERN_CONVERTER.get())
                || stack.m_150930_(ModItems.MECHANICAL_PACKAGE_PATTERN.get())) {
            return true;
        }
        return stack.m_150930_(ModItems.MACHINE_LINKER.get())
                && player != null
                && resolveOrderedLinkerDistributor(player.m_9236_(), stack) != null;
    }

    @Nullable
    public static ItemStack heldRouteTool(Player player) {
        // The main hand takes precedence. The result is null when neither hand holds a route tool.
        ItemStack main = player.m_21205_();
        if (isRouteTool(main)) {
            return main;
        }
        ItemStack off = player.m_21206_();
        return isRouteTool(off) ? off : null;
    }

    public static Mode getMode(ItemStack stack) {
        Boolean edit = ModComponents.getRouteEditMode(stack);
        return edit != null && edit ? Mode.EDIT : Mode.APPEND;
    }

    public static boolean isEditMode(ItemStack stack) {
        return getMode(stack) == Mode.EDIT;
    }

    /**
     * APPEND is stored by removing the flag rather than writing false, so getMode sees it as
     * absent.
     */
    public static void setMode(ItemStack stack, Mode mode) {
        if (mode == Mode.EDIT) {
            ModComponents.setRouteEditMode(stack, true);
        } else {
            ModComponents.clearRouteEditMode(stack);
        }
    }

    public static Mode toggleMode(ItemStack stack) {
        Mode next = isEditMode(stack) ? Mode.APPEND : Mode.EDIT;
        setMode(stack, next);
        // Leaving edit mode also clears the cursor, so a later switch back to EDIT starts with no
        // selection.
        if (next == Mode.APPEND) {
            setCursor(stack, -1);
        }
        return next;
    }

    public static Component modeLabel(Mode mode) {
        return Component.m_237115_("tooltip.createpackage.route.mode." + (mode == Mode.EDIT ? "edit" : "append"));
    }

    public static int getCursor(ItemStack stack) {
        Integer cursor = ModComponents.getRouteCursor(stack);
        return cursor == null ? -1 : cursor;
    }

    public static void setCursor(ItemStack stack, int cursor) {
        if (cursor < 0) {
            ModComponents.clearRouteCursor(stack);
        } else {
            ModComponents.setRouteCursor(stack, cursor);
        }
    }

    /**
     * Examples: cursor 7 with 5 entries gives 4; cursor -1 gives -1; an empty route always gives
     * -1.
     */
    public static int clampCursor(int cursor, int routeSize) {
        if (routeSize <= 0 || cursor < 0) {
            return -1;
        }
        return Math.min(cursor, routeSize - 1);
    }

    public static int cycleCursor(int current, int routeSize, int delta) {
        if (routeSize <= 0) {
            return -1;
        }
        // Traces: with no selection, delta +1 and size 4, start is 0 and the result is 1; with
        // delta -1, start is 3 and the result is 2. Cursor 3 with delta +1 wraps to 0.
        int start = current < 0 ? (delta >= 0 ? 0 : routeSize - 1) : current;
        return Math.floorMod(start + delta, routeSize);
    }

    /**
     * The linker has no route on the stack, so it falls through to an empty list here.
     */
    public static List<BlockPos> routePositions(ItemStack stack) {
        if (stack.m_150930_(ModItems.MECHANICAL_PATTERN_CONVERTER.get())) {
            MachineRouteData route = ModComponents.getMechanicalRoute(stack);
            return route == null ? List.of() : route.positions();
        }
        if (stack.m_150930_(ModItems.MECHANICAL_PACKAGE_PATTERN.get())) {
            MechanicalPackagePatternData data = MechanicalPackagePatternData.from(stack);
            return data == null ? List.of() : data.route();
        }
        return List.of();
    }

    /**
     * 与"有序布线游标"一致的当前路线展示。
     */
    @Nullable
    public static List<BlockPos> orderedRouteForCursor(Player player, ItemStack stack) {
        if (stack.m_150930_(ModItems.MECHANICAL_PATTERN_CONVERTER.get())) {
            return routePositions(stack);
        }
        if (stack.m_150930_(ModItems.MECHANICAL_PACKAGE_PATTERN.get())) {
            return routePositions(stack);
        }
        // For the linker this returns a fresh copy of the distributor's list. It returns null when
        // no distributor resolves; null means there is no ordered route, which differs from an
        // empty one.
        if (stack.m_150930_(ModItems.MACHINE_LINKER.get()) && player != null) {
            PackageDistributorBlockEntity distributor = resolveOrderedLinkerDistributor(player.m_9236_(), stack);
            return distributor == null ? null : new ArrayList<>(distributor.getLinkedMachines());
        }
        return null;
    }

    @Nullable
    public static PackageDistributorBlockEntity resolveOrderedLinkerDistributor(Level level, ItemStack stack) {
        GlobalPos selected = ModComponents.getLinkedDistributor(stack);
        // A distributor is resolved only if its position was stored, lies in the same dimension as
        // the given level, and sits in a loaded chunk.
        if (selected == null || level == null || !selected.m_122640_().equals(level.m_46472_()) || !level.m_46749_(selected.m_122646_())) {
            return null;
        }
        if (level.m_7702_(selected.m_122646_()) instanceof PackageDistributorBlockEntity distributor
                && distributor.usesStoredMachineLinks()) {
            return distributor;
        }
        return null;
    }

    public static void writeConverterRoute(ItemStack stack, List<BlockPos> positions) {
        // An empty route removes the component instead of storing an empty MachineRouteData.
        if (positions.isEmpty()) {
            ModComponents.clearMechanicalRoute(stack);
        } else {
            ModComponents.setMechanicalRoute(stack, new MachineRouteData(positions));
        }
        // Clamping after the write keeps a stale cursor inside the new length; it becomes -1 once
        // the route is empty.
        setCursor(stack, clampCursor(getCursor(stack), positions.size()));
    }

    public static boolean writePatternRoute(ItemStack stack, List<BlockPos> positions) {
        MechanicalPackagePatternData data = MechanicalPackagePatternData.from(stack);
        // A stack without pattern data or with an empty encoded pattern is left untouched, and the
        // call reports false. Otherwise only the route is swapped; the encoded pattern and encoder
        // are carried over.
        if (data == null || data.encodedPattern().m_41619_()) {
            return false;
        }
        ModComponents.setMechanicalPattern(stack, new MechanicalPackagePatternData(
                data.encodedPattern(),
                positions,
                data.encoder()));
        setCursor(stack, clampCursor(getCursor(stack), positions.size()));
        return true;
    }

    /** 编辑模式：将当前游标指向的工序替换为 pos（不顺延）。 */
    public static boolean replaceOrderedMark(Player player, ItemStack stack, BlockPos pos) {
        // Each branch clamps this stored cursor against its own route, so a cursor past the end
        // edits the last entry.
        int cursor = getCursor(stack);
        if (stack.m_150930_(ModItems.MECHANICAL_PATTERN_CONVERTER.get())) {
            MachineRouteData current = ModComponents.getMechanicalRoute(stack);
            if (current == null) {
                return false;
            }
            cursor = clampCursor(cursor, current.positions().size());
            if (cursor < 0) {
                return false;
            }
            MachineRouteData updated = current.withReplaced(cursor, pos);
            // An unchanged route counts as no edit: nothing is written and false is returned.
            if (updated.positions().equals(current.positions())) {
                return false;
            }
            writeConverterRoute(stack, updated.positions());
            setCursor(stack, cursor);
            return true;
        }
        if (stack.m_150930_(ModItems.MECHANICAL_PACKAGE_PATTERN.get())) {
            MechanicalPackagePatternData data = MechanicalPackagePatternData.from(stack);
            if (data == null) {
                return false;
            }
            List<BlockPos> copy = new ArrayList<>(data.route());
            cursor = clampCursor(cursor, copy.size());
            if (cursor < 0) {
                return false;
            }
            // An immutable copy is stored so that the route cannot share a mutable position. A
            // position already present at another index is refused, which keeps the pattern route
            // free of duplicates.
            BlockPos immutable = pos.m_7949_();
            int existing = copy.indexOf(immutable);
            if (existing >= 0 && existing != cursor) {
                return false;
            }
            if (copy.get(cursor).equals(immutable)) {
                return false;
            }
            copy.set(cursor, immutable);
            // The cursor is reset only after a successful write, because writePatternRoute may
            // refuse the stack.
            if (!writePatternRoute(stack, copy)) {
                return false;
            }
            setCursor(stack, cursor);
            return true;
        }
        if (stack.m_150930_(ModItems.MACHINE_LINKER.get())) {
            PackageDistributorBlockEntity distributor = resolveOrderedLinkerDistributor(player.m_9236_(), stack);
            if (distributor == null) {
                return false;
            }
            cursor = clampCursor(cursor, distributor.getLinkedMachines().size());
            if (cursor < 0) {
                return false;
            }
            // For the linker, the distributor itself decides whether the replacement takes effect;
            // the cursor is written only when it does.
            boolean changed = distributor.replaceLinkedMachine(cursor, pos);
            if (changed) {
                setCursor(stack, cursor);
            }
            return changed;
        }
        return false;
    }

    /** 编辑模式：抹除当前游标指向的工序。 */
    public static boolean removeSelectedOrderedMark(Player player, ItemStack stack) {
        // After a removal the cursor keeps its index and so points at the next entry, or at the
        // new last entry when the tail was removed. Example: size 3 with cursor 2 becomes size 2
        // with cursor 1; an emptied route clears the cursor.
        int cursor = getCursor(stack);
        if (stack.m_150930_(ModItems.MECHANICAL_PATTERN_CONVERTER.get())) {
            MachineRouteData current = ModComponents.getMechanicalRoute(stack);
            if (current == null) {
                return false;
            }
            cursor = clampCursor(cursor, current.positions().size());
            if (cursor < 0) {
                return false;
            }
            MachineRouteData updated = current.withRemovedAt(cursor);
            // An unchanged size means withRemovedAt removed nothing, so nothing is written.
            if (updated.positions().size() == current.positions().size()) {
                return false;
            }
            writeConverterRoute(stack, updated.positions());
            setCursor(stack, clampCursor(cursor, updated.positions().size()));
            return true;
        }
        if (stack.m_150930_(ModItems.MECHANICAL_PACKAGE_PATTERN.get())) {
            MechanicalPackagePatternData data = MechanicalPackagePatternData.from(stack);
            if (data == null) {
                return false;
            }
            List<BlockPos> copy = new ArrayList<>(data.route());
            cursor = clampCursor(cursor, copy.size());
            if (cursor < 0) {
                return false;
            }
            copy.remove(cursor);
            if (!writePatternRoute(stack, copy)) {
                return false;
            }
            setCursor(stack, clampCursor(cursor, copy.size()));
            return true;
        }
        if (stack.m_150930_(ModItems.MACHINE_LINKER.get())) {
            PackageDistributorBlockEntity distributor = resolveOrderedLinkerDistributor(player.m_9236_(), stack);
            if (distributor == null) {
                return false;
            }
            List<BlockPos> linked = distributor.getLinkedMachines();
            cursor = clampCursor(cursor, linked.size());
            if (cursor < 0) {
                return false;
            }
            // The linker removes by the position at the cursor rather than by index. The cursor is
            // then re-clamped against the distributor's current list, whether or not anything was
            // removed.
            boolean removed = distributor.unlinkMachine(linked.get(cursor));
            setCursor(stack, clampCursor(cursor, distributor.getLinkedMachines().size()));
            return removed;
        }
        return false;
    }
}
