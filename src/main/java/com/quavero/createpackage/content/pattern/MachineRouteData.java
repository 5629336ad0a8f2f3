package com.quavero.createpackage.content.pattern;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

/**
 * An ordered route of machine positions, as the converter stores it. Positions are immutable
 * and the list is unmodifiable. An edit that cannot apply returns this route unchanged, so
 * callers compare positions() to tell whether anything happened.
 */
public record MachineRouteData(List<BlockPos> positions) {
    public MachineRouteData {
        positions = positions.stream().map(BlockPos::m_7949_).toList();
    }

    public boolean isEmpty() {
        return positions.isEmpty();
    }

    // Appends at the end; a position already on the route is not added twice.
    public MachineRouteData withAdded(BlockPos pos) {
        if (positions.contains(pos)) {
            return this;
        }
        List<BlockPos> copy = new ArrayList<>(positions);
        copy.add(pos);
        return new MachineRouteData(copy);
    }

    public MachineRouteData withRemoved(BlockPos pos) {
        List<BlockPos> copy = new ArrayList<>(positions);
        return copy.remove(pos) ? new MachineRouteData(copy) : this;
    }

    /**
     * Replaces the entry at index in place. Refused for an index out of range or a position that
     * already sits at another index, so the route keeps no duplicates.
     */
    public MachineRouteData withReplaced(int index, BlockPos pos) {
        if (index < 0 || index >= positions.size()) {
            return this;
        }
        int existing = positions.indexOf(pos);
        if (existing >= 0 && existing != index) {
            return this;
        }
        List<BlockPos> copy = new ArrayList<>(positions);
        copy.set(index, pos);
        return new MachineRouteData(copy);
    }

    public MachineRouteData withRemovedAt(int index) {
        if (index < 0 || index >= positions.size()) {
            return this;
        }
        List<BlockPos> copy = new ArrayList<>(positions);
        copy.remove(index);
        return new MachineRouteData(copy);
    }
}
