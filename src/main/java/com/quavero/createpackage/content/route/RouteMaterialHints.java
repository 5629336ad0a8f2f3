/*
 * Builds tooltip lines that hint which material a selected step of a mechanical package pattern's
 * route will handle. selectedMaterialLines reads the pattern data from the stack and looks up the
 * machine role at the selected position. It then calls materialFor, which decodes the encoded
 * pattern and chooses a hint by role. Depots are judged by their place among the route's depots.
 * Deployers and spouts are paired, by their order among machines of the same role, with the
 * consuming steps of the single assembly recipe that matches the pattern. Without such a recipe,
 * the pattern's first item input or the role label is used instead.
 */
package com.quavero.createpackage.content.route;

import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;

import com.quavero.createpackage.content.distributor.LinkedMachines;
import com.quavero.createpackage.content.pattern.MechanicalPackagePatternData;
import com.quavero.createpackage.content.recipe.AssemblyPlan;
import com.quavero.createpackage.content.recipe.AssemblyRecipeMatcher;
import com.quavero.createpackage.registry.ModItems;
import com.simibubi.create.foundation.fluid.FluidIngredient;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraftforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

/**
 * 根据工具里选中的工序 + 模板 + 机器角色，推断"这里大概会拿什么原料"，给玩家做可视化提示。
 *
 * <p>不改布线语义，纯工具提示层工作 —— 所有信息都从模板 + {@link AssemblyRecipeMatcher} 推出来。
 */
public final class RouteMaterialHints {

    private RouteMaterialHints() {}

    /**
     * For a valid selection this returns exactly two lines: the 1-based step number with its role
     * label and coordinates, then a material line. If materialFor yields null, the material line
     * uses the "unknown" key instead. Other items, a negative or out-of-range index, or an empty
     * route give an empty list.
     */
    public static List<Component> selectedMaterialLines(Level level, ItemStack tool, int selectedIndex) {
        if (!tool.m_150930_(ModItems.MECHANICAL_PACKAGE_PATTERN.get()) || selectedIndex < 0) {
            return List.of();
        }
        MechanicalPackagePatternData data = MechanicalPackagePatternData.from(tool);
        if (data == null || data.route().isEmpty() || selectedIndex >= data.route().size()) {
            return List.of();
        }
        BlockPos pos = data.route().get(selectedIndex);
        // A null level gives the UNKNOWN role without querying the world, so the tooltip still
        // shows the mark line.
        LinkedMachines.Role role = level == null ? LinkedMachines.Role.UNKNOWN : LinkedMachines.roleOf(level, pos);

        Component material = materialFor(level, data, selectedIndex, role);
        List<Component> lines = new ArrayList<>();
        lines.add(Component.m_237110_(
                "tooltip.createpackage.route.selected_mark",
                selectedIndex + 1, roleLabel(role), pos.m_123341_(), pos.m_123342_(), pos.m_123343_()));
        if (material != null) {
            lines.add(Component.m_237110_("tooltip.createpackage.route.selected_material", material));
        } else {
            lines.add(Component.m_237115_("tooltip.createpackage.route.selected_material_unknown"));
        }
        return lines;
    }

    /**
     * Returns null only when there is no level or the pattern fails to decode; every other path
     * ends in a component, at worst the role label.
     */
    @Nullable
    private static Component materialFor(
            Level level,
            MechanicalPackagePatternData data,
            int selectedIndex,
            LinkedMachines.Role role) {
        if (level == null) {
            return null;
        }
        IPatternDetails details = PatternDetailsHelper.decodePattern(data.encodedPattern(), level);
        if (details == null) {
            return null;
        }
        List<BlockPos> route = data.route();
        BlockPos pos = route.get(selectedIndex);
        if (role == LinkedMachines.Role.DEPOT) {
            BlockPos firstDepot = firstDepot(level, route);
            BlockPos lastDepot = lastDepot(level, route);
            // With a single depot on the route it is both first and last, and this first check
            // wins, so it shows the base input.
            if (pos.equals(firstDepot)) {
                ItemStack base = firstItemInput(details);
                return base.m_41619_()
                        ? Component.m_237115_("tooltip.createpackage.route.material.base_input")
                        : base.m_41786_();
            }
            if (pos.equals(lastDepot)) {
                GenericStack out = details.getPrimaryOutput();
                if (out != null && out.what() instanceof AEItemKey key) {
                    return key.toStack(1).m_41786_();
                }
                return Component.m_237115_("tooltip.createpackage.route.material.output");
            }
            return Component.m_237115_("tooltip.createpackage.route.material.carrier");
        }

        // Deployers and spouts need the recipe plan; without one, fallbackFromPatternInputs gives
        // a coarser hint.
        AssemblyPlan plan = matchPlan(level, details);
        if (plan == null) {
            return fallbackFromPatternInputs(details, role);
        }
        if (role == LinkedMachines.Role.DEPLOYER) {
            // Example: route [depot, deployer, spout, deployer, depot] with index 3 selected gives
            // idx 1, so the second DEPLOY step is shown. Extra deployers beyond the step count
            // fall through to the generic deployer label.
            int idx = indexAmongRole(level, route, selectedIndex, LinkedMachines.Role.DEPLOYER);
            List<AssemblyPlan.Step> consuming = plan.consumingSteps().stream()
                    .filter(s -> s.type() == AssemblyPlan.StepType.DEPLOY).toList();
            if (idx >= 0 && idx < consuming.size()) {
                AssemblyPlan.Step step = consuming.get(idx);
                ItemStack item = exampleItem(step.heldItem());
                if (!item.m_41619_()) {
                    // keepHeld steps are shown as a tool the deployer keeps; the others as an item
                    // it consumes.
                    return Component.m_237110_(
                            step.keepHeld()
                                    ? "tooltip.createpackage.route.material.deployer_tool"
                                    : "tooltip.createpackage.route.material.deployer_item",
                            item.m_41786_());
                }
            }
            return Component.m_237115_("tooltip.createpackage.route.material.deployer");
        }
        if (role == LinkedMachines.Role.SPOUT) {
            int idx = indexAmongRole(level, route, selectedIndex, LinkedMachines.Role.SPOUT);
            List<AssemblyPlan.Step> fills = plan.consumingSteps().stream()
                    .filter(s -> s.type() == AssemblyPlan.StepType.FILL).toList();
            if (idx >= 0 && idx < fills.size()) {
                FluidStack fluid = exampleFluid(fills.get(idx).fluid());
                if (!fluid.isEmpty()) {
                    // The amount shown is the recipe's required amount, which exampleFluid writes
                    // into the example stack.
                    return Component.m_237110_(
                            "tooltip.createpackage.route.material.spout_fluid",
                            fluid.getDisplayName(),
                            fluid.getAmount());
                }
            }
            return Component.m_237115_("tooltip.createpackage.route.material.spout");
        }

        return roleLabel(role);
    }

    @Nullable
    private static AssemblyPlan matchPlan(Level level, IPatternDetails details) {
        // The pattern's primary output must be an item, because the matcher is queried with that
        // item as a stack of one.
        GenericStack out = details.getPrimaryOutput();
        if (out == null || !(out.what() instanceof AEItemKey outKey)) {
            return null;
        }
        List<ItemStack> inputs = new ArrayList<>();
        for (var input : details.getInputs()) {
            GenericStack[] possible = input.getPossibleInputs();
            if (possible.length > 0 && possible[0].what() instanceof AEItemKey key) {
                // Only each input's first alternative is used, and inputs whose first alternative
                // is not an item are skipped. The long amount is clamped to 1..Integer.MAX_VALUE
                // before narrowing to int, so a zero amount becomes 1.
                inputs.add(key.toStack((int) Math.min(Math.max(1L, possible[0].amount()), Integer.MAX_VALUE)));
            }
        }
        List<AssemblyRecipeMatcher.Match> matches =
                AssemblyRecipeMatcher.findCandidates(level, outKey.toStack(1), inputs);
        // Zero matches, or an ambiguous result with several candidates, both yield no plan.
        if (matches.size() != 1) {
            return null;
        }
        return AssemblyPlan.of(matches.get(0).recipe());
    }

    /**
     * Without a plan, only a deployer gets a concrete item, namely the pattern's first item input.
     * Every other role gets its label.
     */
    private static Component fallbackFromPatternInputs(IPatternDetails details, LinkedMachines.Role role) {
        if (role == LinkedMachines.Role.DEPLOYER) {
            ItemStack stack = firstItemInput(details);
            if (!stack.m_41619_()) {
                return stack.m_41786_();
            }
        }
        return roleLabel(role);
    }

    /**
     * Checks only the first alternative of each input, in order, and returns the empty stack when
     * none is an item.
     */
    private static ItemStack firstItemInput(IPatternDetails details) {
        for (var input : details.getInputs()) {
            GenericStack[] possible = input.getPossibleInputs();
            if (possible.length > 0 && possible[0].what() instanceof AEItemKey key) {
                return key.toStack(1);
            }
        }
        return ItemStack.f_41583_;
    }

    /**
     * Counts earlier route positions with the same role to rank the selected one. The result is -1
     * when the selected position itself no longer reports that role.
     */
    private static int indexAmongRole(Level level, List<BlockPos> route, int selectedIndex, LinkedMachines.Role role) {
        int count = 0;
        for (int i = 0; i < route.size(); i++) {
            if (LinkedMachines.roleOf(level, route.get(i)) == role) {
                if (i == selectedIndex) {
                    return count;
                }
                count++;
            }
        }
        return -1;
    }

    @Nullable
    private static BlockPos firstDepot(Level level, List<BlockPos> route) {
        for (BlockPos pos : route) {
            if (LinkedMachines.roleOf(level, pos) == LinkedMachines.Role.DEPOT) {
                return pos;
            }
        }
        return null;
    }

    @Nullable
    private static BlockPos lastDepot(Level level, List<BlockPos> route) {
        // Scans the whole route and keeps overwriting, so the last DEPOT wins; it is null when the
        // route has none.
        BlockPos last = null;
        for (BlockPos pos : route) {
            if (LinkedMachines.roleOf(level, pos) == LinkedMachines.Role.DEPOT) {
                last = pos;
            }
        }
        return last;
    }

    private static ItemStack exampleItem(Ingredient ingredient) {
        if (ingredient == null) {
            return ItemStack.f_41583_;
        }
        // The first matching item is copied so that later changes cannot touch the ingredient's
        // own array entry.
        ItemStack[] items = ingredient.m_43908_();
        return items.length == 0 ? ItemStack.f_41583_ : items[0].m_41777_();
    }

    private static FluidStack exampleFluid(FluidIngredient ingredient) {
        if (ingredient == null) {
            return FluidStack.EMPTY;
        }
        List<FluidStack> stacks = ingredient.getMatchingFluidStacks();
        if (stacks.isEmpty()) {
            return FluidStack.EMPTY;
        }
        // The copy receives the ingredient's required amount, replacing whatever amount the
        // matching stack carried.
        FluidStack first = stacks.get(0).copy();
        first.setAmount(ingredient.getRequiredAmount());
        return first;
    }

    private static Component roleLabel(LinkedMachines.Role role) {
        // Roles without a dedicated key share the "unknown" label.
        return Component.m_237115_("tooltip.createpackage.package_distributor.role." + switch (role) {
            case DEPOT -> "depot";
            case DEPLOYER -> "deployer";
            case SPOUT -> "spout";
            case PRESS -> "press";
            case MIXER -> "mixer";
            case SAW -> "saw";
            case BASIN -> "basin";
            default -> "unknown";
        });
    }
}
