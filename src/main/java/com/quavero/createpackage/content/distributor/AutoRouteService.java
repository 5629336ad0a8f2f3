/*
 * Rebuilds the block route stored on the route tool the player holds, main hand first. Only the
 * route's first and last positions are kept, and everything between them is recomputed. A route is
 * tried first as one straight corridor along X or Z at one height between two depots. When the
 * config allows, it is then tried as an L of two such corridors that turn at a depot in one of the
 * two corners. The walk adds deployers facing into the corridor and spouts above it, without
 * duplicates. The result is written back, and a Result carries a message key and the new route
 * length.
 */
package com.quavero.createpackage.content.distributor;

import com.quavero.createpackage.Config;
import com.quavero.createpackage.content.kinetic.KineticPatternProviderBlockEntity;
import com.quavero.createpackage.content.pattern.MechanicalPackagePatternData;
import com.quavero.createpackage.content.route.RouteTools;
import com.quavero.createpackage.registry.ModComponents;
import com.quavero.createpackage.registry.ModItems;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class AutoRouteService {
    private static final String MESSAGE_PREFIX = "auto_route";

    /**
     * success is true only when a new route was stored. linkedCount is the rebuilt size on success
     * and no_change, and 0 on every other failure.
     */
    public record Result(boolean success, String messageKey, int linkedCount) {
    }

    /**
     * The held tool is tested as linker, converter, then pattern. A tool that passes
     * supportsAutoRoute but matches none of them still yields no_tool.
     */
    public static Result search(ServerPlayer player) {
        ItemStack tool = routeToolInHand(player);
        if (tool.m_41619_()) {
            return new Result(false, MESSAGE_PREFIX + ".no_tool", 0);
        }
        if (tool.m_150930_(ModItems.MACHINE_LINKER.get())) {
            return searchLinker(player, tool);
        }
        if (tool.m_150930_(ModItems.MECHANICAL_PATTERN_CONVERTER.get())) {
            return searchConverter(player, tool);
        }
        if (tool.m_150930_(ModItems.MECHANICAL_PACKAGE_PATTERN.get())) {
            return searchPattern(player, tool);
        }
        return new Result(false, MESSAGE_PREFIX + ".no_tool", 0);
    }

    private static Result searchLinker(ServerPlayer player, ItemStack linker) {
        GlobalPos selected = ModComponents.getLinkedDistributor(linker);
        if (selected == null) {
            return new Result(false, MESSAGE_PREFIX + ".no_selection", 0);
        }
        // The stored position is looked up only in the player's own level, so a selection in
        // another dimension is rejected.
        if (!selected.m_122640_().equals(player.m_9236_().m_46472_())) {
            return new Result(false, MESSAGE_PREFIX + ".wrong_dimension", 0);
        }
        // A KineticPatternProviderBlockEntity at the position is refused with the same key as a
        // missing distributor.
        if (player.m_9236_().m_7702_(selected.m_122646_()) instanceof KineticPatternProviderBlockEntity) {
            return new Result(false, MESSAGE_PREFIX + ".not_distributor", 0);
        }
        if (!(player.m_9236_().m_7702_(selected.m_122646_()) instanceof PackageDistributorBlockEntity distributor)) {
            return new Result(false, MESSAGE_PREFIX + ".not_distributor", 0);
        }
        // Only a distributor reporting usesStoredMachineLinks has a route this method can replace;
        // any other gets pattern_routed_distributor.
        if (!distributor.usesStoredMachineLinks()) {
            return new Result(false, MESSAGE_PREFIX + ".pattern_routed_distributor", 0);
        }

        List<BlockPos> route = distributor.getLinkedMachines();
        if (route.size() < 2) {
            return new Result(false, MESSAGE_PREFIX + ".need_endpoints", 0);
        }
        // Only the first and last linked machines are kept; every station between them is found
        // again by the corridor walk.
        List<BlockPos> rebuilt = buildRoute(player.m_9236_(), route.get(0), route.get(route.size() - 1));
        if (rebuilt == null) {
            return new Result(false, MESSAGE_PREFIX + ".no_route", 0);
        }
        if (!distributor.replaceAutoRoute(rebuilt)) {
            return new Result(false, MESSAGE_PREFIX + ".no_change", rebuilt.size());
        }

        // The linker's cursor is passed through clampCursor against the new size, since the route
        // may now be shorter than the one it pointed into.
        RouteTools.setCursor(linker, RouteTools.clampCursor(RouteTools.getCursor(linker), rebuilt.size()));
        return new Result(true, MESSAGE_PREFIX + ".success", rebuilt.size());
    }

    private static Result searchConverter(ServerPlayer player, ItemStack converter) {
        List<BlockPos> route = RouteTools.routePositions(converter);
        if (route.size() < 2) {
            return new Result(false, MESSAGE_PREFIX + ".need_endpoints", 0);
        }
        List<BlockPos> rebuilt = buildRoute(player.m_9236_(), route.get(0), route.get(route.size() - 1));
        if (rebuilt == null) {
            return new Result(false, MESSAGE_PREFIX + ".no_route", 0);
        }
        // List equality depends on order, so the same positions in a different order count as a
        // change.
        if (route.equals(rebuilt)) {
            return new Result(false, MESSAGE_PREFIX + ".no_change", rebuilt.size());
        }
        RouteTools.writeConverterRoute(converter, rebuilt);
        return new Result(true, MESSAGE_PREFIX + ".success", rebuilt.size());
    }

    private static Result searchPattern(ServerPlayer player, ItemStack pattern) {
        MechanicalPackagePatternData data = MechanicalPackagePatternData.from(pattern);
        if (data == null || data.encodedPattern().m_41619_()) {
            return new Result(false, MESSAGE_PREFIX + ".invalid_pattern", 0);
        }
        List<BlockPos> route = data.route();
        if (route.size() < 2) {
            return new Result(false, MESSAGE_PREFIX + ".need_endpoints", 0);
        }
        List<BlockPos> rebuilt = buildRoute(player.m_9236_(), route.get(0), route.get(route.size() - 1));
        if (rebuilt == null) {
            return new Result(false, MESSAGE_PREFIX + ".no_route", 0);
        }
        if (route.equals(rebuilt)) {
            return new Result(false, MESSAGE_PREFIX + ".no_change", rebuilt.size());
        }
        // writePatternRoute can still refuse the write; that is reported as invalid_pattern with a
        // count of 0.
        if (!RouteTools.writePatternRoute(pattern, rebuilt)) {
            return new Result(false, MESSAGE_PREFIX + ".invalid_pattern", 0);
        }
        return new Result(true, MESSAGE_PREFIX + ".success", rebuilt.size());
    }

    private static ItemStack routeToolInHand(Player player) {
        ItemStack main = player.m_21205_();
        if (RouteTools.supportsAutoRoute(main)) {
            return main;
        }
        ItemStack off = player.m_21206_();
        if (RouteTools.supportsAutoRoute(off)) {
            return off;
        }
        return ItemStack.f_41583_;
    }

    @Nullable
    static List<BlockPos> buildRoute(Level level, BlockPos input, BlockPos output) {
        // The straight corridor is always tried first; an L is attempted only when no straight
        // route comes back.
        List<BlockPos> straight = buildCorridorRoute(level, input, output);
        if (straight != null) {
            return straight;
        }
        if (!Config.autoRouteAllowLShaped()) {
            return null;
        }
        return buildLShapedRoute(level, input, output);
    }

    @Nullable
    private static List<BlockPos> buildCorridorRoute(Level level, BlockPos input, BlockPos output) {
        Direction travelDirection = corridorDirection(input, output);
        if (travelDirection == null) {
            return null;
        }
        // The length limit is checked before any block is inspected. Since y is equal, this is the
        // horizontal block distance, e.g. (0,64,0) to (5,64,0) is 5.
        if (manhattan(input, output) > Config.autoRouteMaxLength()) {
            return null;
        }
        // Both ends must be depots. Because each L leg also passes through here, an L's corner
        // must hold a depot too.
        if (LinkedMachines.roleOf(level, input) != LinkedMachines.Role.DEPOT
                || LinkedMachines.roleOf(level, output) != LinkedMachines.Role.DEPOT) {
            return null;
        }

        List<BlockPos> result = new ArrayList<>();
        // input goes in first so it stays at index 0 as the route's start.
        result.add(input.m_7949_());
        // Steps from input toward output one block at a time. The direction follows the sign of
        // the single non-zero offset, so the walk reaches output after exactly that many steps
        // unless m_46749_ fails first, which gives null.
        for (BlockPos corridorPos = input; level.m_46749_(corridorPos); corridorPos = corridorPos.m_121945_(travelDirection)) {
            appendStationMachines(level, result, corridorPos);
            if (corridorPos.equals(output)) {
                addIfMissing(result, output);
                // An unmodifiable copy is returned, so callers cannot change the list.
                return List.copyOf(result);
            }
        }
        return null;
    }

    @Nullable
    private static List<BlockPos> buildLShapedRoute(Level level, BlockPos input, BlockPos output) {
        if (input.equals(output) || input.m_123342_() != output.m_123342_()) {
            return null;
        }
        if (manhattan(input, output) > Config.autoRouteMaxLength()) {
            return null;
        }
        if (LinkedMachines.roleOf(level, input) != LinkedMachines.Role.DEPOT
                || LinkedMachines.roleOf(level, output) != LinkedMachines.Role.DEPOT) {
            return null;
        }

        int dx = output.m_123341_() - input.m_123341_();
        int dz = output.m_123343_() - input.m_123343_();
        // Both X and Z offsets are required; a straight line is left to the corridor builder.
        if (dx == 0 || dz == 0) {
            return null;
        }

        // cornerA travels along X first, cornerB along Z first. From (0,64,0) to (3,64,4) the
        // corners are (3,64,0) and (0,64,4), and cornerA is used when both work.
        BlockPos cornerA = new BlockPos(output.m_123341_(), input.m_123342_(), input.m_123343_());
        BlockPos cornerB = new BlockPos(input.m_123341_(), input.m_123342_(), output.m_123343_());
        List<BlockPos> viaA = mergeCorridors(level, input, cornerA, output);
        if (viaA != null) {
            return viaA;
        }
        return mergeCorridors(level, input, cornerB, output);
    }

    @Nullable
    private static List<BlockPos> mergeCorridors(Level level, BlockPos start, BlockPos mid, BlockPos end) {
        List<BlockPos> first = buildCorridorRoute(level, start, mid);
        // Both legs are built before the check, and either leg failing rejects this corner.
        List<BlockPos> second = buildCorridorRoute(level, mid, end);
        if (first == null || second == null) {
            return null;
        }
        List<BlockPos> merged = new ArrayList<>(first);
        // Starts at 1 to skip the corner at the head of the second leg, which the first leg
        // already holds; addIfMissing drops any other repeat.
        for (int i = 1; i < second.size(); i++) {
            addIfMissing(merged, second.get(i));
        }
        return List.copyOf(merged);
    }

    private static void appendStationMachines(Level level, List<BlockPos> result, BlockPos corridorPos) {
        // Deployers are added before the spout at each step, which fixes their order in the route.
        appendDeployers(level, result, corridorPos);
        appendSpout(level, result, corridorPos);
    }

    @Nullable
    private static Direction corridorDirection(BlockPos input, BlockPos output) {
        // A corridor needs two distinct ends at the same height.
        if (input.equals(output) || input.m_123342_() != output.m_123342_()) {
            return null;
        }
        return axisAlignedDirection(output.m_123341_() - input.m_123341_(), output.m_123343_() - input.m_123343_());
    }

    @Nullable
    static Direction axisAlignedDirection(int dx, int dz) {
        // Returns null for a diagonal or a zero offset; e.g. dx 0, dz -3 gives the Z axis with a
        // NEGATIVE direction.
        if (dx != 0 && dz != 0) {
            return null;
        }
        if (dx == 0 && dz == 0) {
            return null;
        }

        Direction.Axis axis = dx != 0 ? Direction.Axis.X : Direction.Axis.Z;
        int step = dx != 0 ? Integer.signum(dx) : Integer.signum(dz);
        Direction.AxisDirection axisDirection = step > 0
                ? Direction.AxisDirection.POSITIVE
                : Direction.AxisDirection.NEGATIVE;
        return Direction.m_122390_(axisDirection, axis);
    }

    private static int manhattan(BlockPos a, BlockPos b) {
        return Math.abs(a.m_123341_() - b.m_123341_())
                + Math.abs(a.m_123342_() - b.m_123342_())
                + Math.abs(a.m_123343_() - b.m_123343_());
    }

    /**
     * Because of the contains check, the first occurrence of a position keeps its place in the
     * route.
     */
    private static void addIfMissing(List<BlockPos> result, BlockPos pos) {
        if (!result.contains(pos)) {
            result.add(pos.m_7949_());
        }
    }

    // Deployers two blocks away from the corridor that face back toward it.
    private static void appendDeployers(Level level, List<BlockPos> result, BlockPos corridorPos) {
        for (Direction facing : Direction.values()) {
            // All six Direction values are tried. A match needs the DEPLOYER role and a FACING
            // value equal to the loop's direction.
            BlockPos machinePos = corridorPos.m_5484_(facing.m_122424_(), 2);
            if (!level.m_46749_(machinePos)) {
                continue;
            }
            BlockState state = level.m_8055_(machinePos);
            if (LinkedMachines.roleOf(level, machinePos) == LinkedMachines.Role.DEPLOYER
                    && state.m_61138_(DirectionalKineticBlock.FACING)
                    && state.m_61143_(DirectionalKineticBlock.FACING) == facing) {
                addIfMissing(result, machinePos);
            }
        }
    }

    // A spout sits two blocks above the corridor position.
    private static void appendSpout(Level level, List<BlockPos> result, BlockPos corridorPos) {
        BlockPos machinePos = corridorPos.m_6630_(2);
        if (!level.m_46749_(machinePos)) {
            return;
        }
        if (LinkedMachines.roleOf(level, machinePos) == LinkedMachines.Role.SPOUT) {
            addIfMissing(result, machinePos);
        }
    }

    private AutoRouteService() {
    }
}
