/*
 * Makes the distributor an AE2 pattern provider host with nine pattern slots whose logic, instead
 * of pushing into neighbouring blocks, hands every pattern back to the inherited pushPattern.
 * Routes then come from the patterns rather than from stored links. A slot lookup lets the failure
 * diagnostics point at the slot of a refused pattern. Icon, terminal icon, title and menu all
 * derive from icon(), which the advanced tier overrides. The logic's patterns are refreshed on
 * load and saved into the same tag as the parent's state.
 */
package com.quavero.createpackage.content.distributor;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.KeyCounter;
import appeng.helpers.patternprovider.PatternProviderLogic;
import appeng.helpers.patternprovider.PatternProviderLogicHost;

import com.quavero.createpackage.registry.ModBlockEntities;
import com.quavero.createpackage.registry.ModItems;
import com.quavero.createpackage.registry.ModMenuTypes;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A distributor holding its own patterns. Each pattern carries its route, so no machine links are
 * used; the pattern provider logic pushes into this block entity itself.
 */
public class BasicPackageDistributorBlockEntity extends PackageDistributorBlockEntity
        implements PatternProviderLogicHost, MenuProvider {
    /**
     * Pattern slot count given to PatternProviderLogic; patternSlotOf scans this many slots.
     */
    public static final int PATTERN_SLOTS = 9;

    private final PatternProviderLogic logic;

    public BasicPackageDistributorBlockEntity(BlockPos pos, BlockState state) {
        this(ModBlockEntities.BASIC_PACKAGE_DISTRIBUTOR.get(), pos, state);
    }

    protected BasicPackageDistributorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        // The parent constructor runs first, so mainNode already exists when the logic is built
        // around it.
        logic = new PatternProviderLogic(mainNode, this, PATTERN_SLOTS) {
            // AE2's logic pushes into neighbours; this tier runs its own patterns itself.
            @Override
            public boolean pushPattern(IPatternDetails details, KeyCounter[] inputs) {
                // The inherited pushPattern never reads the direction, so null is passed; it still
                // applies the in-flight limit and the client-side refusal.
                return BasicPackageDistributorBlockEntity.this.pushPattern(details, inputs, null);
            }
        };
    }

    /**
     * False makes pushPattern fall back to an empty route, not the stored links, for a pattern
     * that carries no route of its own.
     */
    @Override
    public boolean usesStoredMachineLinks() {
        return false;
    }

    /**
     * Linear scan comparing the pattern's definition with the item key of each non-empty slot; the
     * first match wins, and -1 when no slot holds it (say the pattern was taken out) is passed on
     * to the diagnostics as is.
     */
    @Override
    protected int patternSlotOf(IPatternDetails details) {
        var patterns = logic.getPatternInv();
        for (int slot = 0; slot < patterns.size(); slot++) {
            ItemStack stack = patterns.getStackInSlot(slot);
            if (!stack.m_41619_() && details.getDefinition().equals(AEItemKey.of(stack))) return slot;
        }
        return -1;
    }

    @Override
    protected Item icon() {
        return ModItems.BASIC_PACKAGE_DISTRIBUTOR.get();
    }

    @Override
    public PatternProviderLogic getLogic() {
        return logic;
    }

    @Override
    public BlockEntity getBlockEntity() {
        return this;
    }

    /**
     * PatternProviderLogic calls this when its state changes, so pattern edits mark the block
     * entity for saving.
     */
    @Override
    public void saveChanges() {
        m_6596_();
    }

    /** No neighbours: patterns are pushed into this block entity. */
    @Override
    public EnumSet<Direction> getTargets() {
        return EnumSet.noneOf(Direction.class);
    }

    /**
     * Both icons come from icon(), so a tier changes its icon, terminal entry and title by
     * overriding that single method.
     */
    @Override
    public AEItemKey getTerminalIcon() {
        return AEItemKey.of(getMainMenuIcon());
    }

    @Override
    public ItemStack getMainMenuIcon() {
        return new ItemStack(icon());
    }

    @Override
    public Component m_5446_() {
        // The title is built from the same icon item, so it follows the tier as well.
        return Component.m_237115_(icon().m_5524_());
    }

    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        return new BasicPackageDistributorMenu(ModMenuTypes.BASIC_PACKAGE_DISTRIBUTOR.get(), id, inventory, this);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Runs after the parent has created the grid node, so the logic's patterns are refreshed
        // once the node is in place.
        logic.updatePatterns();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // The logic writes into the same tag as the parent's links, crafts and node, so its keys
        // share that tag with theirs.
        logic.writeToNBT(tag);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        logic.readFromNBT(tag);
    }
}
