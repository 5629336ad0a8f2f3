package com.quavero.createpackage.content.kinetic;

import appeng.menu.implementations.PatternProviderMenu;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

/**
 * AE2's pattern provider menu over a kinetic provider; the extended menu adds paging on top.
 */
public class KineticPatternProviderMenu extends PatternProviderMenu {
    public KineticPatternProviderMenu(MenuType<? extends KineticPatternProviderMenu> menuType, int id,
                                      Inventory playerInventory, KineticPatternProviderBlockEntity host) {
        super(menuType, id, playerInventory, host);
    }
}
