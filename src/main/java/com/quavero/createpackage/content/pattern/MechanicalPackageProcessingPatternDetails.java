/*
 * Wraps an AE2 processing pattern built from a delegate definition while reporting a separate
 * outer definition, and adds the route and encoder required by
 * RoutedMechanicalPackagePatternDetails. The superclass and the delegate field are each built from
 * the same delegate definition, so inherited processing behaviour follows the delegate while
 * getDefinition returns the outer item. Equality and hashing use both definitions, the route and
 * the encoder.
 */
package com.quavero.createpackage.content.pattern;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEItemKey;
import appeng.crafting.pattern.AEProcessingPattern;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.core.BlockPos;

/**
 * Processing pattern that carries a Mechanical Package route and encoder alongside a delegate AE2 processing pattern.
 */
public final class MechanicalPackageProcessingPatternDetails
    extends AEProcessingPattern
    implements RoutedMechanicalPackagePatternDetails {
    /**
     * Outer pattern item key returned by getDefinition, separate from the delegate's definition.
     */
    private final AEItemKey definition;
    private final AEProcessingPattern delegate;
    private final List<BlockPos> route;
    private final Optional<MechanicalPackagePatternData.PatternEncoder> encoder;

    public MechanicalPackageProcessingPatternDetails(
        final AEItemKey definition,
        final AEItemKey delegateDefinition,
        final List<BlockPos> route,
        final Optional<MechanicalPackagePatternData.PatternEncoder> encoder
    ) {
        // The superclass is initialised from the delegate definition before the null checks below
        // run.
        super(delegateDefinition);
        this.definition = Objects.requireNonNull(definition);
        this.delegate = new AEProcessingPattern(Objects.requireNonNull(delegateDefinition));
        // Positions are mapped through m_7949_ into a new list, so later changes to the caller's
        // list do not reach this pattern.
        this.route = route.stream().map(BlockPos::m_7949_).toList();
        this.encoder = encoder == null ? Optional.empty() : encoder;
    }

    @Override
    public IPatternDetails delegate() {
        return this.delegate;
    }

    @Override
    public List<BlockPos> route() {
        return this.route;
    }

    @Override
    public Optional<MechanicalPackagePatternData.PatternEncoder> encoder() {
        return this.encoder;
    }

    @Override
    public AEItemKey getDefinition() {
        return this.definition;
    }

    @Override
    public int hashCode() {
        // The delegate is compared by its definition, not by object identity, so two wrappers
        // built from equal inputs are equal and hash alike.
        return Objects.hash(this.definition, this.delegate.getDefinition(), this.route, this.encoder);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof MechanicalPackageProcessingPatternDetails other) {
            return Objects.equals(this.definition, other.definition)
                && Objects.equals(this.delegate.getDefinition(), other.delegate.getDefinition())
                && Objects.equals(this.route, other.route)
                && Objects.equals(this.encoder, other.encoder);
        }
        return false;
    }
}
