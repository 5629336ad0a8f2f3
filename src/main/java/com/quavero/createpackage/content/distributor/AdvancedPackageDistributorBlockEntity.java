/*
 * Extends the pattern-holding distributor with a four-slot AE2 upgrade inventory whose installed
 * speed cards raise how many crafts may be in flight at once. The inventory reports each change
 * through saveChanges, which marks the block entity for saving. Its contents are saved as a list
 * of slot-indexed stacks next to everything the parent tiers write, and they are read back the
 * same way.
 */
package com.quavero.createpackage.content.distributor;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.api.upgrades.IUpgradeInventory;
import appeng.api.upgrades.UpgradeInventories;
import appeng.core.definitions.AEItems;

import com.quavero.createpackage.registry.ModBlockEntities;
import com.quavero.createpackage.registry.ModItems;
import com.quavero.createpackage.registry.ModMenuTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The basic distributor with upgrade slots: each acceleration card lets one more craft be in
 * flight at once.
 */
public class AdvancedPackageDistributorBlockEntity extends BasicPackageDistributorBlockEntity {
    /**
     * Slot count passed to UpgradeInventories.forMachine, and so the upper bound that the card
     * loops in saving and loading walk up to.
     */
    public static final int UPGRADE_SLOTS = 4;
    private static final String NBT_UPGRADES = "upgrades";

    private final IUpgradeInventory upgrades;

    public AdvancedPackageDistributorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ADVANCED_PACKAGE_DISTRIBUTOR.get(), pos, state);
        // The change callback is saveChanges, so inserting or removing a card marks the block
        // entity for saving.
        upgrades = UpgradeInventories.forMachine(ModItems.ADVANCED_PACKAGE_DISTRIBUTOR.get(), UPGRADE_SLOTS,
                this::saveChanges);
    }

    public IUpgradeInventory getUpgrades() {
        return upgrades;
    }

    /**
     * One craft with no cards plus one per installed speed card: two cards give 1 + 2 = 3, which
     * acceptsPlans compares against the crafts already running before each push.
     */
    @Override
    protected int maxCraftsInFlight() {
        return 1 + upgrades.getInstalledUpgrades(AEItems.SPEED_CARD);
    }

    @Override
    protected Item icon() {
        return ModItems.ADVANCED_PACKAGE_DISTRIBUTOR.get();
    }

    /**
     * Same menu hook as the basic tier, but it builds the advanced menu type around this block
     * entity.
     */
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        return new AdvancedPackageDistributorMenu(ModMenuTypes.ADVANCED_PACKAGE_DISTRIBUTOR.get(), id, inventory, this);
    }

    /**
     * Runs after the parent's save, so the tag also holds links, crafts, diagnostics and patterns;
     * each stored card entry keeps its slot index, so gaps between cards survive a reload.
     */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ListTag list = new ListTag();
        for (int slot = 0; slot < upgrades.size(); slot++) {
            ItemStack stack = upgrades.getStackInSlot(slot);
            if (stack.m_41619_()) continue;
            CompoundTag entry = new CompoundTag();
            entry.m_128405_("slot", slot);
            entry.m_128365_("stack", GenericStack.writeTag(new GenericStack(AEItemKey.of(stack), stack.m_41613_())));
            list.add(entry);
        }
        tag.m_128365_(NBT_UPGRADES, list);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Resets every slot to ItemStack.f_41583_ first, so a slot missing from the saved list
        // does not keep what it held before the load.
        for (int slot = 0; slot < upgrades.size(); slot++) upgrades.setItemDirect(slot, ItemStack.f_41583_);
        ListTag list = tag.m_128437_(NBT_UPGRADES, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            GenericStack stack = GenericStack.readTag(entry.m_128469_("stack"));
            int slot = entry.m_128451_("slot");
            // Entries that fail to parse, hold a non-item key or name a slot at or past the
            // inventory size are dropped; the amount is narrowed to int for the item stack.
            if (stack != null && stack.what() instanceof AEItemKey key && slot < upgrades.size()) {
                upgrades.setItemDirect(slot, key.toStack((int) stack.amount()));
            }
        }
    }
}
