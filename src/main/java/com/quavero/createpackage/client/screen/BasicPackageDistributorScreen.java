/*
 * Client screen for BasicPackageDistributorMenu that adds no behaviour of its own to
 * CreatePackagePatternProviderScreen and only picks the style document the screen is built from.
 */
package com.quavero.createpackage.client.screen;

import appeng.client.gui.style.StyleManager;

import com.quavero.createpackage.content.distributor.BasicPackageDistributorMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * 基础包裹分发器界面。
 */
public final class BasicPackageDistributorScreen
        extends CreatePackagePatternProviderScreen<BasicPackageDistributorMenu> {

    public BasicPackageDistributorScreen(final BasicPackageDistributorMenu menu,
            final Inventory playerInventory,
            final Component title) {
        // Uses the same pattern_provider.json style as KineticPatternProviderScreen, so editing
        // that document changes both screens.
        super(menu, playerInventory, title, StyleManager.loadStyleDoc("/screens/pattern_provider.json"));
    }
}
