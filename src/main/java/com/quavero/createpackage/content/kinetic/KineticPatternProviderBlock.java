/*
 * Creates the plain or the extended provider block entity depending on a flag fixed when the block
 * is constructed. It attaches a ticker on the server only, and that ticker drives the provider's
 * serverTick. When the block is used on the server, it opens the provider's menu and writes the
 * block position into the opening buffer. The block keeps no state of its own beyond that flag.
 */
package com.quavero.createpackage.content.kinetic;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * Block of the plain and the extended kinetic pattern provider.
 */
public class KineticPatternProviderBlock extends Block implements EntityBlock {
    /**
     * Fixed per registered block; decides which block entity class m_142194_ creates.
     */
    private final boolean extended;

    public KineticPatternProviderBlock(Properties properties, boolean extended) {
        super(properties);
        this.extended = extended;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return extended ? new ExtendedKineticPatternProviderBlockEntity(pos, state)
                : new KineticPatternProviderBlockEntity(pos, state);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Crafts in flight are collected on the server only.
        return level.m_5776_() ? null : (tickLevel, pos, tickState, blockEntity) -> {
            // The same lambda is handed out for any block entity type, so this check skips
            // anything that is not a provider.
            if (blockEntity instanceof KineticPatternProviderBlockEntity provider) {
                provider.serverTick();
            }
        };
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                     BlockHitResult hit) {
        // All three conditions must hold: on the client, or when the entity at pos is missing or
        // of another type, no menu opens.
        if (!level.m_5776_() && player instanceof ServerPlayer serverPlayer
                && level.m_7702_(pos) instanceof KineticPatternProviderBlockEntity provider) {
            // The menu type's factory reads the position back from the buffer.
            NetworkHooks.openScreen(serverPlayer, provider, pos);
        }
        // The result depends only on which side runs, whether or not a menu was opened.
        return InteractionResult.m_19078_(level.m_5776_());
    }
}
