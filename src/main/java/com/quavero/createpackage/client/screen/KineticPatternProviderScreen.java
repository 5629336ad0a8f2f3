/*
 * Client screen for KineticPatternProviderMenu that keeps the shared
 * CreatePackagePatternProviderScreen behaviour unchanged and only supplies the
 * pattern_provider.json style document to build from.
 */
package com.quavero.createpackage.client.screen;

import appeng.client.gui.style.StyleManager;

import com.quavero.createpackage.content.kinetic.KineticPatternProviderMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * 机械动力供应器界面。
 */
public final class KineticPatternProviderScreen
        extends CreatePackagePatternProviderScreen<KineticPatternProviderMenu> {

    public KineticPatternProviderScreen(final KineticPatternProviderMenu menu,
            final Inventory playerInventory,
            final Component title) {
        // This style document is shared with BasicPackageDistributorScreen, so edits to it affect
        // both screens.
        super(menu, playerInventory, title, StyleManager.loadStyleDoc("/screens/pattern_provider.json"));
    }
}
