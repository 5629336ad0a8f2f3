/*
 * Pattern-provider menu for an AdvancedPackageDistributorBlockEntity. It adds the host's upgrade
 * slots only when the PatternProviderMenu constructor created none, so they are never set up
 * twice.
 */
package com.quavero.createpackage.content.distributor;

import appeng.menu.SlotSemantics;
import appeng.menu.implementations.PatternProviderMenu;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

public class AdvancedPackageDistributorMenu extends PatternProviderMenu {
    public AdvancedPackageDistributorMenu(MenuType<? extends PatternProviderMenu> menuType, int id, Inventory playerInventory,
                                          AdvancedPackageDistributorBlockEntity host) {
        super(menuType, id, playerInventory, host);
        if (this.getSlots(SlotSemantics.UPGRADE).isEmpty()) {
            this.setupUpgrades(host.getUpgrades());
        }
    }
}
