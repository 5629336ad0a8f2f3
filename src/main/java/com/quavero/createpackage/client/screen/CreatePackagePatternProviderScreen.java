package com.quavero.createpackage.client.screen;

import appeng.client.gui.implementations.PatternProviderScreen;
import appeng.client.gui.style.ScreenStyle;
import appeng.client.gui.widgets.UpgradesPanel;
import appeng.menu.SlotSemantics;
import appeng.menu.implementations.PatternProviderMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * AE2's pattern provider screen over any of this mod's pattern provider menus. The basic and
 * kinetic screens pass their style document; the advanced distributor's menu opens it directly.
 */
public class CreatePackagePatternProviderScreen<C extends PatternProviderMenu> extends PatternProviderScreen<C> {
    public CreatePackagePatternProviderScreen(C menu, Inventory playerInventory, Component title, ScreenStyle style) {
        super(menu, playerInventory, title, style);
        // AE2 places and draws upgrade slots only through this panel; it draws nothing for a menu without them.
        widgets.add("upgrades", new UpgradesPanel(menu.getSlots(SlotSemantics.UPGRADE)));
    }
}
