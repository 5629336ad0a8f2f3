/*
 * Record for the data on an encoded Mechanical Package pattern item: a pattern stack, a list of
 * block positions forming the route, and optionally the player who encoded it. CODEC serialises
 * all three fields, with the encoder optional. The compact constructor normalises every instance,
 * including decoded ones, and from reads the stored record off a stack through ModComponents.
 */
package com.quavero.createpackage.content.pattern;

import com.quavero.createpackage.registry.ModComponents;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Data stored on an encoded Mechanical Package pattern item.
 */
public record MechanicalPackagePatternData(ItemStack encodedPattern, List<BlockPos> route,
                                           Optional<MechanicalPackagePatternData.PatternEncoder> encoder) {
    public static final Codec<MechanicalPackagePatternData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ItemStack.f_41582_.fieldOf("encoded_pattern").forGetter(MechanicalPackagePatternData::encodedPattern),
            BlockPos.f_121852_.listOf()
                .fieldOf("route")
                .forGetter(MechanicalPackagePatternData::route),
            PatternEncoder.CODEC.optionalFieldOf("encoder")
                .forGetter(MechanicalPackagePatternData::encoder)
        )
        .apply(instance, MechanicalPackagePatternData::new)
    );

    /**
     * Convenience form with no encoder recorded.
     */
    public MechanicalPackagePatternData(final ItemStack encodedPattern, final List<BlockPos> route) {
        this(encodedPattern, route, Optional.empty());
    }

    public MechanicalPackagePatternData {
        // Stores the result of m_255036_(1) rather than the caller's stack.
        encodedPattern = encodedPattern.m_255036_(1);
        // Each position passes through m_7949_ into a new list from toList, so the record does not
        // hold the caller's list.
        route = route.stream().map(BlockPos::m_7949_).toList();
        // A null encoder, which the canonical constructor allows, becomes Optional.empty().
        encoder = encoder == null ? Optional.empty() : encoder;
    }

    /**
     * Valid only when the pattern stack is not m_41619_ and the route has at least one position.
     */
    public boolean isValid() {
        return !this.encodedPattern.m_41619_() && !this.route.isEmpty();
    }

    public static MechanicalPackagePatternData from(final ItemStack stack) {
        return ModComponents.getMechanicalPattern(stack);
    }

    public record PatternEncoder(UUID uuid, String name) {
        /**
         * UUIDs are stored as strings; a malformed string makes UUID.fromString throw while
         * decoding.
         */
        private static final Codec<UUID> UUID_CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);
        public static final Codec<PatternEncoder> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                UUID_CODEC.fieldOf("uuid").forGetter(PatternEncoder::uuid),
                Codec.STRING.fieldOf("name").forGetter(PatternEncoder::name)
            )
            .apply(instance, PatternEncoder::new)
        );

        public PatternEncoder {
            // Null names become empty strings so the name field can always be encoded.
            name = name == null ? "" : name;
        }

        public static PatternEncoder of(final Player player) {
            return new PatternEncoder(player.m_20148_(), player.m_36316_().getName());
        }
    }
}
