/*
 * One block class serves all three distributor tiers: the tier given at construction picks which
 * block entity is created and whether using the block opens a menu. Every tier gets the same
 * ticker, which drives crafts in flight through serverTick. On use, the server opens the block
 * entity's menu with the block position written into the network buffer, while the client only
 * reports the interaction.
 */
package com.quavero.createpackage.content.distributor;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * Block of the three distributor tiers; the tier picks the block entity. The basic and advanced
 * tiers open their pattern menu on use.
 */
public class PackageDistributorBlock extends Block implements EntityBlock {
    /**
     * PLAIN routes by linked machines and has no menu; BASIC and ADVANCED hold patterns and open
     * one.
     */
    public enum Tier { PLAIN, BASIC, ADVANCED }

    private final Tier tier;

    public PackageDistributorBlock(BlockBehaviour.Properties properties, Tier tier) {
        super(properties);
        this.tier = tier;
    }

    public Tier getTier() {
        return tier;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Exhaustive switch over Tier, so adding a tier fails to compile until it gets a block
        // entity here.
        return switch (tier) {
            case PLAIN -> new PackageDistributorBlockEntity(pos, state);
            case BASIC -> new BasicPackageDistributorBlockEntity(pos, state);
            case ADVANCED -> new AdvancedPackageDistributorBlockEntity(pos, state);
        };
    }

    /**
     * Returned for every block entity type, so the ticker cannot rely on the type argument.
     */
    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Crafts in flight are moved on the server only.
        return level.m_5776_() ? null : (tickLevel, pos, tickState, blockEntity) -> {
            // The class check is what ties the ticker to distributors, for each of the three tiers
            // alike.
            if (blockEntity instanceof PackageDistributorBlockEntity distributor) {
                distributor.serverTick();
            }
        };
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                     BlockHitResult hit) {
        // The plain tier has no menu.
        if (tier == Tier.PLAIN) {
            return InteractionResult.PASS;
        }
        // Only the server opens menus, and only when the block entity is a MenuProvider; the plain
        // entity is not one, but that tier has already returned above.
        if (!level.m_5776_() && player instanceof ServerPlayer serverPlayer
                && level.m_7702_(pos) instanceof MenuProvider provider) {
            // The menu type's factory reads the position back from the buffer.
            NetworkHooks.openScreen(serverPlayer, provider, pos);
        }
        // The result depends only on the side flag, not on whether a menu was actually opened.
        return InteractionResult.m_19078_(level.m_5776_());
    }
}
