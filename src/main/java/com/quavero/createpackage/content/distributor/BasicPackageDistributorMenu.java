/*
 * Opens the pattern-provider menu for a BasicPackageDistributorBlockEntity by passing the host
 * straight to PatternProviderMenu, with no upgrade-slot setup of its own.
 */
package com.quavero.createpackage.content.distributor;

import appeng.menu.implementations.PatternProviderMenu;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

public class BasicPackageDistributorMenu extends PatternProviderMenu {
    public BasicPackageDistributorMenu(MenuType<? extends PatternProviderMenu> menuType, int id, Inventory playerInventory,
                                       BasicPackageDistributorBlockEntity host) {
        super(menuType, id, playerInventory, host);
    }
}
