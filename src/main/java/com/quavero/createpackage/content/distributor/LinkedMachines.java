package com.quavero.createpackage.content.distributor;

import com.quavero.createpackage.content.crafting.CreateMachineIds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A route resolved against the world: each position with the role its block plays. Roles are
 * read from block ids through CreateMachineIds, so addon variants count as their base machine.
 */
public final class LinkedMachines {
    public enum Role {
        DEPOT,
        DEPLOYER,
        SPOUT,
        PRESS,
        MIXER,
        SAW,
        BASIN,
        UNKNOWN
    }

    public record Entry(BlockPos pos, Role role) {
    }

    private final List<Entry> entries;

    private LinkedMachines(List<Entry> entries) {
        this.entries = entries;
    }

    /**
     * UNKNOWN for an unloaded position or a block that is none of the roles. Depots and belts
     * share DEPOT.
     */
    public static Role roleOf(Level level, BlockPos pos) {
        ResourceLocation id = CreateMachineIds.idOf(level, pos);
        if (id == null) return Role.UNKNOWN;
        if (CreateMachineIds.isDepotCarrier(id)) return Role.DEPOT;
        if (CreateMachineIds.isDeployer(id)) return Role.DEPLOYER;
        if (CreateMachineIds.isSpout(id)) return Role.SPOUT;
        if (CreateMachineIds.isMechanicalPress(id)) return Role.PRESS;
        if (CreateMachineIds.isMechanicalMixer(id)) return Role.MIXER;
        if (CreateMachineIds.isMechanicalSaw(id)) return Role.SAW;
        if (CreateMachineIds.isBasin(id)) return Role.BASIN;
        return Role.UNKNOWN;
    }

    // Roles are read once here, in route order.
    public static LinkedMachines resolve(Level level, List<BlockPos> route) {
        List<Entry> entries = new ArrayList<>(route.size());
        for (BlockPos pos : route) {
            entries.add(new Entry(pos.m_7949_(), roleOf(level, pos)));
        }
        return new LinkedMachines(List.copyOf(entries));
    }

    /** The first depot on the route, where the base item goes in; null without any depot. */
    @Nullable
    public BlockPos inputDepot() {
        for (Entry entry : entries) {
            if (entry.role() == Role.DEPOT) return entry.pos();
        }
        return null;
    }

    /** The last depot on the route; the same as the input depot when there is only one. */
    @Nullable
    public BlockPos outputDepot() {
        BlockPos last = null;
        for (Entry entry : entries) {
            if (entry.role() == Role.DEPOT) last = entry.pos();
        }
        return last;
    }

    public List<Entry> withRole(Role role) {
        return entries.stream().filter(entry -> entry.role() == role).toList();
    }
}
