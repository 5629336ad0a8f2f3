/*
 * Interface for pattern details that pair a wrapped IPatternDetails delegate with a list of block
 * positions as a route and an optional encoder; MechanicalPackageProcessingPatternDetails
 * implements it.
 */
package com.quavero.createpackage.content.pattern;

import appeng.api.crafting.IPatternDetails;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;

/**
 * Common interface for routed Mechanical Package pattern wrappers.
 */
public interface RoutedMechanicalPackagePatternDetails extends IPatternDetails {
    IPatternDetails delegate();

    List<BlockPos> route();

    Optional<MechanicalPackagePatternData.PatternEncoder> encoder();
}
