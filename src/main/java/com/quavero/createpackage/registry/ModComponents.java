/*
 * Reads and writes the route tools' state in an item stack's NBT tag, one key per value. Getters
 * read the existing tag without creating one, so querying a bare stack leaves it untouched, while
 * setters create the tag on demand. The route is flattened to a long array and rebuilt as an
 * immutable MachineRouteData. The edit flag and cursor are plain primitives, and the linked
 * distributor and pattern data go through their codecs into NBT subtrees.
 */
package com.quavero.createpackage.registry;

import com.quavero.createpackage.content.pattern.MachineRouteData;
import com.quavero.createpackage.content.pattern.MechanicalPackagePatternData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The item state the route tools carry, kept under fixed keys of the stack's NBT. Every getter
 * answers null when its key is absent (or cannot be read), and a clear removes the key.
 */
public final class ModComponents {
    /**
     * These key strings are what saved stacks hold, so renaming one makes existing items read null
     * for that value.
     */
    private static final String MECHANICAL_ROUTE = "MechanicalRoute";
    private static final String ROUTE_EDIT_MODE = "RouteEditMode";
    private static final String ROUTE_CURSOR = "RouteCursor";
    private static final String LINKED_DISTRIBUTOR = "LinkedDistributor";
    private static final String MECHANICAL_PATTERN = "MechanicalPattern";

    private ModComponents() {
    }

    // Positions are packed one long each, in route order.
    @Nullable
    public static MachineRouteData getMechanicalRoute(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(MECHANICAL_ROUTE)) {
            return null;
        }
        List<BlockPos> positions = new ArrayList<>();
        for (long packed : tag.m_128467_(MECHANICAL_ROUTE)) {
            positions.add(BlockPos.m_122022_(packed));
        }
        // A stored array of two longs comes back as a two-position route in the same order; a
        // stored empty array gives an empty route, not null.
        return new MachineRouteData(positions);
    }

    public static void setMechanicalRoute(ItemStack stack, MachineRouteData route) {
        // The whole array is rewritten on each call. An empty route still writes the key, which
        // reads back as an empty route rather than as a cleared one.
        long[] packed = new long[route.positions().size()];
        for (int i = 0; i < packed.length; i++) {
            packed[i] = route.positions().get(i).m_121878_();
        }
        stack.m_41784_().m_128388_(MECHANICAL_ROUTE, packed);
    }

    public static void clearMechanicalRoute(ItemStack stack) {
        stack.m_41749_(MECHANICAL_ROUTE);
    }

    @Nullable
    public static Boolean getRouteEditMode(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Boxed so that an absent key (null) stays distinct from a stored false.
        return tag == null || !tag.m_128441_(ROUTE_EDIT_MODE) ? null : tag.m_128471_(ROUTE_EDIT_MODE);
    }

    public static void setRouteEditMode(ItemStack stack, boolean edit) {
        stack.m_41784_().m_128379_(ROUTE_EDIT_MODE, edit);
    }

    public static void clearRouteEditMode(ItemStack stack) {
        stack.m_41749_(ROUTE_EDIT_MODE);
    }

    @Nullable
    public static Integer getRouteCursor(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Null for an absent key rather than 0; the value is not checked against any route's
        // length.
        return tag == null || !tag.m_128441_(ROUTE_CURSOR) ? null : tag.m_128451_(ROUTE_CURSOR);
    }

    public static void setRouteCursor(ItemStack stack, int cursor) {
        // No bounds check is done here, so callers must keep the cursor within the route they
        // edit.
        stack.m_41784_().m_128405_(ROUTE_CURSOR, cursor);
    }

    public static void clearRouteCursor(ItemStack stack) {
        stack.m_41749_(ROUTE_CURSOR);
    }

    // Written through GlobalPos's codec, so the dimension travels with the position.
    @Nullable
    public static GlobalPos getLinkedDistributor(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(LINKED_DISTRIBUTOR)) {
            return null;
        }
        // A stored value that does not parse as a GlobalPos also yields null rather than throwing.
        return GlobalPos.f_122633_.parse(NbtOps.f_128958_, tag.m_128423_(LINKED_DISTRIBUTOR)).result().orElse(null);
    }

    public static void setLinkedDistributor(ItemStack stack, GlobalPos pos) {
        // When encoding fails nothing is written, so any earlier link stays in place.
        GlobalPos.f_122633_.encodeStart(NbtOps.f_128958_, pos).result()
                .ifPresent(encoded -> stack.m_41784_().m_128365_(LINKED_DISTRIBUTOR, encoded));
    }

    /**
     * Null when absent or when the stored data does not decode (a malformed encoder UUID throws
     * inside the codec, which also counts as undecodable).
     */
    @Nullable
    public static MechanicalPackagePatternData getMechanicalPattern(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(MECHANICAL_PATTERN)) {
            return null;
        }
        Tag stored = tag.m_128423_(MECHANICAL_PATTERN);
        try {
            return MechanicalPackagePatternData.CODEC.parse(NbtOps.f_128958_, stored).result().orElse(null);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void setMechanicalPattern(ItemStack stack, MechanicalPackagePatternData data) {
        // As with the link, a failed encode writes nothing and leaves any previously stored
        // pattern unchanged.
        MechanicalPackagePatternData.CODEC.encodeStart(NbtOps.f_128958_, data).result()
                .ifPresent(encoded -> stack.m_41784_().m_128365_(MECHANICAL_PATTERN, encoded));
    }
}
