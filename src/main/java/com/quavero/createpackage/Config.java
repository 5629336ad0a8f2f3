/*
 * Builds the mod's common config spec from three values defined in order on one builder, and
 * exposes the current setting of each through a static accessor.
 */
package com.quavero.createpackage;

import com.quavero.createpackage.content.kinetic.ExtendedKineticPatternProviderBlockEntity;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Common config. The values are public so a host or a test can set them; the accessors read them.
 */
public final class Config {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.BooleanValue AUTO_ROUTE_ALLOW_L_SHAPED = BUILDER
            .comment("Let the auto route search try an L-shaped corridor when no straight one exists.")
            .define("autoRouteAllowLShaped", true);

    public static final ForgeConfigSpec.IntValue AUTO_ROUTE_MAX_LENGTH = BUILDER
            .comment("Longest Manhattan distance between the two ends of an auto route.")
            .defineInRange("autoRouteMaxLength", 64, 1, 1024);

    /**
     * The default and the upper bound are the same constant, so by default the most pages are
     * shown and the value can only be lowered, down to 1.
     */
    public static final ForgeConfigSpec.IntValue EXTENDED_KINETIC_PROVIDER_PAGE_MULTIPLIER = BUILDER
            .comment("Pattern pages of 36 slots shown by the extended kinetic pattern provider.")
            .defineInRange("extendedKineticProviderPageMultiplier", ExtendedKineticPatternProviderBlockEntity.MAX_PAGES,
                    1, ExtendedKineticPatternProviderBlockEntity.MAX_PAGES);

    /**
     * Built after every define so that the spec holds all three values; anything defined on
     * BUILDER after this line would not be in SPEC.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    private Config() {
    }

    public static boolean autoRouteAllowLShaped() {
        return AUTO_ROUTE_ALLOW_L_SHAPED.get();
    }

    public static int autoRouteMaxLength() {
        return AUTO_ROUTE_MAX_LENGTH.get();
    }

    public static int extendedKineticProviderPageMultiplier() {
        return EXTENDED_KINETIC_PROVIDER_PAGE_MULTIPLIER.get();
    }
}
