/*
 * Describes one place where a machine takes input or delivers output: a position, an optional
 * side, the medium and the purpose. The static factories fix each valid combination. The smart,
 * crucible and dropped-item factories always use a null side, while plain item and fluid endpoints
 * keep the side they are given.
 */
package com.quavero.createpackage.content.crafting;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.jetbrains.annotations.Nullable;

public record MachineEndpoint(BlockPos pos, @Nullable Direction side, Medium medium, Purpose purpose) {
    /**
     * Stores pos only after passing it through m_7949_, so the record holds that result rather
     * than the argument.
     */
    public MachineEndpoint {
        pos = pos.m_7949_();
    }

    public static MachineEndpoint itemInput(BlockPos pos, @Nullable Direction side) {
        return new MachineEndpoint(pos, side, Medium.ITEM, Purpose.INPUT);
    }

    public static MachineEndpoint fluidInput(BlockPos pos, @Nullable Direction side) {
        return new MachineEndpoint(pos, side, Medium.FLUID, Purpose.INPUT);
    }

    public static MachineEndpoint smartFluidInput(BlockPos pos) {
        return new MachineEndpoint(pos, null, Medium.SMART_FLUID_INPUT, Purpose.INPUT);
    }

    public static MachineEndpoint itemOutput(BlockPos pos, @Nullable Direction side) {
        return new MachineEndpoint(pos, side, Medium.ITEM, Purpose.OUTPUT);
    }

    public static MachineEndpoint smartItemOutput(BlockPos pos) {
        return new MachineEndpoint(pos, null, Medium.SMART_ITEM_OUTPUT, Purpose.OUTPUT);
    }

    public static MachineEndpoint fluidOutput(BlockPos pos, @Nullable Direction side) {
        return new MachineEndpoint(pos, side, Medium.FLUID, Purpose.OUTPUT);
    }

    public static MachineEndpoint smartFluidOutput(BlockPos pos) {
        return new MachineEndpoint(pos, null, Medium.SMART_FLUID_OUTPUT, Purpose.OUTPUT);
    }

    public static MachineEndpoint crucibleItemOutput(BlockPos pos) {
        return new MachineEndpoint(pos, null, Medium.CRUCIBLE_ITEM_OUTPUT, Purpose.OUTPUT);
    }

    public static MachineEndpoint crucibleFluidOutput(BlockPos pos) {
        return new MachineEndpoint(pos, null, Medium.CRUCIBLE_FLUID_OUTPUT, Purpose.OUTPUT);
    }

    public static MachineEndpoint droppedItemOutput(BlockPos pos) {
        return new MachineEndpoint(pos, null, Medium.ITEM_ENTITY, Purpose.OUTPUT);
    }

    @Nullable
    public Direction side() {
        return side;
    }

    /**
     * ITEM and FLUID pair with either purpose. Each other constant is created by exactly one
     * factory, with a fixed purpose.
     */
    public enum Medium {
        ITEM,
        FLUID,
        SMART_ITEM_OUTPUT,
        SMART_FLUID_INPUT,
        SMART_FLUID_OUTPUT,
        CRUCIBLE_ITEM_OUTPUT,
        CRUCIBLE_FLUID_OUTPUT,
        ITEM_ENTITY
    }

    public enum Purpose {
        INPUT,
        OUTPUT
    }
}
