/*
 * Maps block ids to machine kinds for the "create" namespace and several addon namespaces, and
 * resolves an observed part of a multi-block machine to its controlling block. Callers first turn
 * a position or BlockState into an id with idOf, then pass it to the is* predicates or to
 * kineticRoleKey, which turns it into a short role string. Every predicate returns false for a
 * null id, so the result of idOf can be passed straight in. normalizeKineticMachinePos combines
 * idOf, the vintage predicates, facingOf and a reflective controller lookup to walk from a
 * structure part to its controller.
 */
package com.quavero.createpackage.content.crafting;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

import org.jetbrains.annotations.Nullable;

public final class CreateMachineIds {
    /**
     * Blocks in this namespace are matched by path suffix rather than exact id, so its variants
     * count as the base machine; see isCreateMoreMachines.
     */
    public static final String CREATE_MORE_MACHINES = "createmoremachines";

    public static final String CREATE_ADDITION = "createaddition";
    public static final String CREATE_DIESEL_GENERATORS = "createdieselgenerators";
    public static final String VINTAGE_IMPROVEMENTS = "vintageimprovements";
    /**
     * Accepted by isVintage as an alternative namespace to VINTAGE_IMPROVEMENTS for the same block
     * paths.
     */
    public static final String CREATE_VINTAGE = "vintage";
    public static final String CREATE_METALLURGY = "createmetallurgy";
    public static final String CREATE_BITTERBALLEN = "create_bic_bit";
    public static final String CREATE_CONFECTIONERY = "create_confectionery";

    /**
     * Exact ids in the "create" namespace; predicates compare against them with equals, so a null
     * id never matches.
     */
    public static final ResourceLocation DEPLOYER = create("deployer");
    public static final ResourceLocation SPOUT = create("spout");
    public static final ResourceLocation MECHANICAL_PRESS = create("mechanical_press");
    public static final ResourceLocation MECHANICAL_MIXER = create("mechanical_mixer");
    public static final ResourceLocation MECHANICAL_SAW = create("mechanical_saw");
    public static final ResourceLocation BASIN = create("basin");
    public static final ResourceLocation DEPOT = create("depot");
    public static final ResourceLocation BELT = create("belt");
    public static final ResourceLocation MILLSTONE = create("millstone");
    public static final ResourceLocation CRUSHING_WHEEL = create("crushing_wheel");
    public static final ResourceLocation CRUSHING_CONTROLLER = create("crushing_wheel_controller");

    public static final ResourceLocation ROLLING_MILL = addon(CREATE_ADDITION, "rolling_mill");
    public static final ResourceLocation TESLA_COIL = addon(CREATE_ADDITION, "tesla_coil");
    public static final ResourceLocation BASIN_LID = addon(CREATE_DIESEL_GENERATORS, "basin_lid");
    public static final ResourceLocation BULK_FERMENTER =
            addon(CREATE_DIESEL_GENERATORS, "bulk_fermenter");
    public static final ResourceLocation DISTILLATION_TANK =
            addon(CREATE_DIESEL_GENERATORS, "distillation_tank");
    /**
     * The vintage predicates below do not compare against these constants but match by path
     * through isVintage, so they also accept the CREATE_VINTAGE namespace.
     */
    public static final ResourceLocation HELVE_HAMMER = addon(VINTAGE_IMPROVEMENTS, "helve_hammer");
    public static final ResourceLocation HELVE_STRUCTURE =
            addon(VINTAGE_IMPROVEMENTS, "helve_structure");
    public static final ResourceLocation HELVE_KINETIC =
            addon(VINTAGE_IMPROVEMENTS, "helve_kinetic");
    public static final ResourceLocation CENTRIFUGE = addon(VINTAGE_IMPROVEMENTS, "centrifuge");
    public static final ResourceLocation CENTRIFUGE_STRUCTURE =
            addon(VINTAGE_IMPROVEMENTS, "centrifuge_structure");
    public static final ResourceLocation CURVING_PRESS =
            addon(VINTAGE_IMPROVEMENTS, "curving_press");
    public static final ResourceLocation SPRING_COILING =
            addon(VINTAGE_IMPROVEMENTS, "spring_coiling_machine");
    public static final ResourceLocation COMPRESSOR =
            addon(VINTAGE_IMPROVEMENTS, "vacuum_chamber");
    public static final ResourceLocation LASER = addon(VINTAGE_IMPROVEMENTS, "laser");
    public static final ResourceLocation VIBRATING_TABLE =
            addon(VINTAGE_IMPROVEMENTS, "vibrating_table");
    public static final ResourceLocation GRINDER_BELT =
            addon(VINTAGE_IMPROVEMENTS, "belt_grinder");
    public static final ResourceLocation LATHE = addon(VINTAGE_IMPROVEMENTS, "lathe");
    public static final ResourceLocation LATHE_MOVING =
            addon(VINTAGE_IMPROVEMENTS, "lathe_moving");

    public static final ResourceLocation FOUNDRY_BASIN =
            addon(CREATE_METALLURGY, "foundry_basin");
    public static final ResourceLocation CASTING_TABLE =
            addon(CREATE_METALLURGY, "casting_table");
    public static final ResourceLocation MECHANICAL_BELT_GRINDER =
            addon(CREATE_METALLURGY, "mechanical_belt_grinder");
    public static final ResourceLocation FOUNDRY_MIXER =
            addon(CREATE_METALLURGY, "foundry_mixer");
    public static final ResourceLocation FOUNDRY_LID =
            addon(CREATE_METALLURGY, "foundry_lid");
    public static final ResourceLocation INDUSTRIAL_CRUCIBLE =
            addon(CREATE_METALLURGY, "industrial_crucible");
    public static final ResourceLocation MECHANICAL_FRYER =
            addon(CREATE_BITTERBALLEN, "mechanical_fryer");

    private CreateMachineIds() {}

    /**
     * Builds an id in the "create" namespace; addon ids go through the private addon helper
     * instead.
     */
    public static ResourceLocation create(String path) { return addon("create", path); }

    private static ResourceLocation addon(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    @Nullable
    public static ResourceLocation idOf(Level level, BlockPos pos) {
        // Returns null without reading the block when there is no level or m_46749_ rejects pos,
        // so callers get a null id here, which every predicate in this class treats as no match.
        if (level == null || !level.m_46749_(pos)) return null;
        return BuiltInRegistries.f_256975_.m_7981_(level.m_8055_(pos).m_60734_());
    }

    @Nullable
    public static ResourceLocation idOf(BlockState state) {
        // Same registry lookup as the positional overload but with no level check; state must not
        // be null.
        return BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
    }

    /**
     * Requires both the CREATE_MORE_MACHINES namespace and the suffix, so for example a path such
     * as copper_deployer passes with suffix "_deployer" while the same path in another namespace
     * does not.
     */
    public static boolean isCreateMoreMachines(@Nullable ResourceLocation id, String suffix) {
        return id != null && CREATE_MORE_MACHINES.equals(id.m_135827_())
                && id.m_135815_().endsWith(suffix);
    }

    /**
     * Requires an exact path match and accepts either VINTAGE_IMPROVEMENTS or CREATE_VINTAGE as
     * namespace; a null id is false.
     */
    private static boolean isVintage(@Nullable ResourceLocation id, String path) {
        return id != null && path.equals(id.m_135815_())
                && (VINTAGE_IMPROVEMENTS.equals(id.m_135827_())
                        || CREATE_VINTAGE.equals(id.m_135827_()));
    }

    public static boolean isDeployer(@Nullable ResourceLocation id) {
        // Base machine predicates accept the exact "create" id or any CREATE_MORE_MACHINES block
        // whose path ends with the matching suffix.
        return DEPLOYER.equals(id) || isCreateMoreMachines(id, "_deployer");
    }

    public static boolean isSpout(@Nullable ResourceLocation id) {
        return SPOUT.equals(id) || isCreateMoreMachines(id, "_spout");
    }

    public static boolean isMechanicalPress(@Nullable ResourceLocation id) {
        return MECHANICAL_PRESS.equals(id) || isCreateMoreMachines(id, "_mechanical_press");
    }

    public static boolean isMechanicalMixer(@Nullable ResourceLocation id) {
        return MECHANICAL_MIXER.equals(id) || isCreateMoreMachines(id, "_mechanical_mixer");
    }

    public static boolean isMechanicalSaw(@Nullable ResourceLocation id) {
        // The suffix is only "_saw", so any CREATE_MORE_MACHINES path ending in _saw counts,
        // unlike the press and mixer, which need the full machine name.
        return MECHANICAL_SAW.equals(id) || isCreateMoreMachines(id, "_saw");
    }

    public static boolean isBasin(@Nullable ResourceLocation id) {
        return BASIN.equals(id) || isCreateMoreMachines(id, "_basin");
    }

    /**
     * True for both the depot and the belt id; no CREATE_MORE_MACHINES variant is matched.
     */
    public static boolean isDepotCarrier(@Nullable ResourceLocation id) {
        return DEPOT.equals(id) || BELT.equals(id);
    }

    /**
     * From here on the predicates are exact matches with no suffix variants.
     */
    public static boolean isMillstone(@Nullable ResourceLocation id) { return MILLSTONE.equals(id); }

    public static boolean isCrushingWheel(@Nullable ResourceLocation id) {
        return CRUSHING_WHEEL.equals(id);
    }

    public static boolean isCrushingController(@Nullable ResourceLocation id) {
        return CRUSHING_CONTROLLER.equals(id);
    }

    public static boolean isRollingMill(@Nullable ResourceLocation id) {
        return ROLLING_MILL.equals(id);
    }

    public static boolean isTeslaCoil(@Nullable ResourceLocation id) {
        return TESLA_COIL.equals(id);
    }

    public static boolean isBasinLid(@Nullable ResourceLocation id) { return BASIN_LID.equals(id); }

    public static boolean isBulkFermenter(@Nullable ResourceLocation id) {
        return BULK_FERMENTER.equals(id);
    }

    public static boolean isDistillationTank(@Nullable ResourceLocation id) {
        return DISTILLATION_TANK.equals(id);
    }

    public static boolean isHelveHammer(@Nullable ResourceLocation id) {
        return isVintage(id, "helve_hammer");
    }

    /**
     * Structure parts that are not controllers themselves; normalizeKineticMachinePos follows them
     * along their facing to reach the hammer.
     */
    public static boolean isHelveSlave(@Nullable ResourceLocation id) {
        return isVintage(id, "helve_structure") || isVintage(id, "helve_kinetic");
    }

    /**
     * Resolves an observed position to the controlling machine block: a helve hammer directly
     * above wins, otherwise structure parts are followed along their facing to the controller.
     */
    public static BlockPos normalizeKineticMachinePos(Level level, BlockPos observedPos) {
        // Positions that cannot be inspected are returned unchanged, including a null observedPos.
        if (level == null || observedPos == null || !level.m_46749_(observedPos)) {
            return observedPos;
        }

        // A helve hammer directly above takes priority over any walk from the observed position.
        BlockPos above = observedPos.m_7494_();
        if (level.m_46749_(above) && isHelveHammer(idOf(level, above))) {
            return above.m_7949_();
        }

        // Examines at most 8 positions, starting with the observed one, and stops early at a
        // position m_46749_ rejects; the cap also ends the walk if parts point at each other in a
        // cycle.
        BlockPos current = observedPos.m_7949_();
        for (int step = 0; step < 8 && level.m_46749_(current); step++) {
            ResourceLocation currentId = idOf(level, current);
            // A controller found on any step ends the walk, including step 0 when the observed
            // block is itself a controller.
            if (isHelveHammer(currentId) || isCentrifuge(currentId) || isLathe(currentId)) {
                return current.m_7949_();
            }
            // Crucible parts are not followed by facing; their block entity names the controller
            // instead.
            if (isIndustrialCrucible(currentId)) {
                return industrialCrucibleController(level, current);
            }
            // Any block that is not a known structure part means the walk has left the machine, so
            // the fallback below applies.
            if (!isHelveSlave(currentId) && !isVintage(currentId, "centrifuge_structure")
                    && !isVintage(currentId, "lathe_moving")) {
                break;
            }

            Direction facing = facingOf(level.m_8055_(current));
            if (facing == null) break;
            // helve_kinetic parts advance two positions along their facing per step and other
            // parts one, so a helve_kinetic two positions from its hammer reaches it in a single
            // step.
            current = current.m_5484_(facing, isVintage(currentId, "helve_kinetic") ? 2 : 1);
        }

        // When nothing resolves, the observed position itself is returned, so a block that is not
        // part of a known machine maps to itself.
        return observedPos.m_7949_();
    }

    private static BlockPos industrialCrucibleController(Level level, BlockPos partPos) {
        // Falls back to the part position when there is no block entity.
        Object blockEntity = level.m_7702_(partPos);
        if (blockEntity == null) return partPos.m_7949_();
        try {
            // getMethod sees only public methods; a missing method, an access failure or an
            // exception thrown inside getController (wrapped by invoke in
            // InvocationTargetException) is caught below and leads to the fallback.
            Object controller =
                    blockEntity.getClass().getMethod("getController").invoke(blockEntity);
            // The reflected result is used only if it is a BlockPos that m_46749_ accepts and that
            // still holds an industrial crucible; a null result fails the instanceof check.
            if (controller instanceof BlockPos controllerPos
                    && level.m_46749_(controllerPos)
                    && isIndustrialCrucible(idOf(level, controllerPos))) {
                return controllerPos.m_7949_();
            }
        } catch (ReflectiveOperationException | SecurityException ignored) {
        }
        return partPos.m_7949_();
    }

    @Nullable
    private static Direction facingOf(BlockState state) {
        // Returns the value of the first property matched against the name "facing" that holds a
        // Direction, or null when the state has none, which stops the walk in
        // normalizeKineticMachinePos.
        for (Property<?> property : state.m_61147_()) {
            if ("facing".equals(property.m_61708_())
                    && state.m_61143_(property) instanceof Direction facing) {
                return facing;
            }
        }
        return null;
    }

    public static boolean isCentrifuge(@Nullable ResourceLocation id) {
        // Exact path match, so centrifuge_structure parts are not centrifuges; the walk handles
        // them as structure parts.
        return isVintage(id, "centrifuge");
    }

    public static boolean isCurvingPress(@Nullable ResourceLocation id) {
        return isVintage(id, "curving_press");
    }

    public static boolean isSpringCoiling(@Nullable ResourceLocation id) {
        return isVintage(id, "spring_coiling_machine");
    }

    public static boolean isCompressor(@Nullable ResourceLocation id) {
        // The compressor role is identified by the vacuum_chamber path.
        return isVintage(id, "vacuum_chamber");
    }

    public static boolean isLaser(@Nullable ResourceLocation id) { return isVintage(id, "laser"); }

    public static boolean isVibratingTable(@Nullable ResourceLocation id) {
        return isVintage(id, "vibrating_table");
    }

    public static boolean isGrinderBelt(@Nullable ResourceLocation id) {
        return isVintage(id, "belt_grinder");
    }

    public static boolean isLathe(@Nullable ResourceLocation id) { return isVintage(id, "lathe"); }

    public static boolean isFoundryBasin(@Nullable ResourceLocation id) {
        return FOUNDRY_BASIN.equals(id);
    }

    public static boolean isCastingTable(@Nullable ResourceLocation id) {
        return CASTING_TABLE.equals(id);
    }

    public static boolean isMechanicalBeltGrinder(@Nullable ResourceLocation id) {
        return MECHANICAL_BELT_GRINDER.equals(id);
    }

    public static boolean isFoundryMixer(@Nullable ResourceLocation id) {
        return FOUNDRY_MIXER.equals(id);
    }

    public static boolean isFoundryLid(@Nullable ResourceLocation id) {
        return FOUNDRY_LID.equals(id);
    }

    public static boolean isIndustrialCrucible(@Nullable ResourceLocation id) {
        return INDUSTRIAL_CRUCIBLE.equals(id);
    }

    public static boolean isMechanicalFryer(@Nullable ResourceLocation id) {
        return MECHANICAL_FRYER.equals(id);
    }

    /**
     * Checks run in the listed order and the first match wins; every predicate is false for null,
     * so a null or unknown id falls through to "generic". Basins, depots, belts, helve structure
     * parts and the crushing wheel itself have no role here and yield "generic"; only the crushing
     * controller maps to "crushing".
     */
    public static String kineticRoleKey(@Nullable ResourceLocation id) {
        if (isDeployer(id)) return "deployer";
        if (isSpout(id)) return "spout";
        if (isMechanicalPress(id)) return "press";
        if (isMechanicalMixer(id)) return "mixer";
        if (isCrushingController(id)) return "crushing";
        if (isMechanicalSaw(id)) return "saw";
        if (isMillstone(id)) return "millstone";
        if (isRollingMill(id)) return "rolling_mill";
        if (isTeslaCoil(id)) return "tesla_coil";
        if (isBasinLid(id)) return "basin_lid";
        if (isBulkFermenter(id)) return "bulk_fermenter";
        if (isDistillationTank(id)) return "distillation_tank";
        if (isHelveHammer(id)) return "helve_hammer";
        if (isCentrifuge(id)) return "centrifuge";
        if (isCurvingPress(id)) return "curving_press";
        if (isSpringCoiling(id)) return "spring_coiling";
        if (isCompressor(id)) return "compressor";
        if (isLaser(id)) return "laser";
        if (isVibratingTable(id)) return "vibrating_table";
        if (isGrinderBelt(id)) return "grinder_belt";
        if (isLathe(id)) return "lathe";
        if (isFoundryBasin(id)) return "foundry_basin";
        if (isCastingTable(id)) return "casting_table";
        if (isMechanicalBeltGrinder(id)) return "mechanical_belt_grinder";
        if (isFoundryMixer(id)) return "foundry_mixer";
        if (isFoundryLid(id)) return "foundry_lid";
        if (isIndustrialCrucible(id)) return "industrial_crucible";
        if (isMechanicalFryer(id)) return "mechanical_fryer";
        return "generic";
    }
}
