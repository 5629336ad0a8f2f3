/*
 * Serves as the mod's entry point: the constructor, run once by the loader or a host, only wires
 * listeners, and the work happens when the buses post their events. Deferred registers and the
 * config go onto the mod bus first, then a common setup listener, then two player listeners on the
 * Forge bus, and on the client the nested Client class adds key, input and setup listeners. Common
 * setup registers the network channel, the pattern decoder and the distributor's card slots.
 * Client setup binds a screen to each of the five menu types and adds the Ponder plugin.
 */
package com.quavero.createpackage;

import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.upgrades.Upgrades;
import appeng.client.gui.style.StyleManager;
import appeng.core.definitions.AEItems;

import com.quavero.createpackage.client.AutoRouteKeys;
import com.quavero.createpackage.client.ponder.CreatePackagePonderPlugin;
import com.quavero.createpackage.client.screen.BasicPackageDistributorScreen;
import com.quavero.createpackage.client.screen.CreatePackagePatternProviderScreen;
import com.quavero.createpackage.client.screen.ExtendedKineticPatternProviderScreen;
import com.quavero.createpackage.client.screen.KineticPatternProviderScreen;
import com.quavero.createpackage.client.screen.MechanicalPatternConverterScreen;
import com.quavero.createpackage.content.distributor.AdvancedPackageDistributorBlockEntity;
import com.quavero.createpackage.content.distributor.AdvancedPackageDistributorMenu;
import com.quavero.createpackage.content.pattern.MechanicalPackagePatternDecoder;
import com.quavero.createpackage.integration.ae2.MechanicalPackagePatternEncodingCompat;
import com.quavero.createpackage.network.ModNetwork;
import com.quavero.createpackage.registry.ModBlockEntities;
import com.quavero.createpackage.registry.ModBlocks;
import com.quavero.createpackage.registry.ModItems;
import com.quavero.createpackage.registry.ModMenuTypes;

import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod(CreatePackage.MOD_ID)
public final class CreatePackage {
    public static final String MOD_ID = "createpackage";

    public CreatePackage() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Blocks before items before block entities: each register only adds a RegisterEvent
        // listener, the loader posts the events in registry order.
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITY_TYPES.register(modBus);
        ModMenuTypes.MENU_TYPES.register(modBus);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        modBus.addListener(EventPriority.NORMAL, false, FMLCommonSetupEvent.class, CreatePackage::commonSetup);

        IEventBus forgeBus = MinecraftForge.EVENT_BUS;
        // These two Forge bus listeners are added on both sides, outside the client check below.
        forgeBus.addListener(EventPriority.NORMAL, false, TickEvent.PlayerTickEvent.class,
                MechanicalPackagePatternEncodingCompat::onPlayerTick);
        forgeBus.addListener(EventPriority.NORMAL, false, PlayerContainerEvent.Close.class,
                MechanicalPackagePatternEncodingCompat::onContainerClose);

        // Client classes are only touched on the client, through the nested class.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            Client.init(modBus, forgeBus);
        }
    }

    /**
     * Builds a location in this mod's namespace, so id("createpackage") gives
     * createpackage:createpackage, the Ponder tag's id.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MOD_ID, path);
    }

    private static void commonSetup(FMLCommonSetupEvent event) {
        // The work is queued on the event and not run in the listener; Forge runs queued work on
        // the main thread after the parallel setup phase.
        event.enqueueWork(() -> {
            // Common setup is posted after the registry events, so here ModItems entries can be
            // read with get(), as the Upgrades call below does.
            ModNetwork.register();
            PatternDetailsHelper.registerDecoder(MechanicalPackagePatternDecoder.INSTANCE);
            // AE2 takes acceleration cards into a machine only up to what is registered for it.
            Upgrades.add(AEItems.SPEED_CARD, ModItems.ADVANCED_PACKAGE_DISTRIBUTOR.get(),
                    AdvancedPackageDistributorBlockEntity.UPGRADE_SLOTS);
        });
    }

    private static final class Client {
        /**
         * Two mod bus listeners handle key registration and client setup, and four Forge bus
         * listeners send client ticks, empty left clicks, scrolling and right clicks on blocks to
         * AutoRouteKeys.
         */
        private static void init(IEventBus modBus, IEventBus forgeBus) {
            modBus.addListener(EventPriority.NORMAL, false, RegisterKeyMappingsEvent.class, AutoRouteKeys::register);
            modBus.addListener(EventPriority.NORMAL, false, FMLClientSetupEvent.class, Client::clientSetup);
            forgeBus.addListener(EventPriority.NORMAL, false, TickEvent.ClientTickEvent.class, AutoRouteKeys::onClientTick);
            forgeBus.addListener(EventPriority.NORMAL, false, PlayerInteractEvent.LeftClickEmpty.class,
                    AutoRouteKeys::onLeftClickEmpty);
            forgeBus.addListener(EventPriority.NORMAL, false, InputEvent.MouseScrollingEvent.class,
                    AutoRouteKeys::onMouseScroll);
            forgeBus.addListener(EventPriority.NORMAL, false, PlayerInteractEvent.RightClickBlock.class,
                    AutoRouteKeys::onRightClickBlock);
        }

        private static void clientSetup(FMLClientSetupEvent event) {
            // Queued like common setup, so the screens are bound only when the loader runs this
            // task.
            event.enqueueWork(() -> {
                // Each menu type maps to a screen factory that takes the menu, the player
                // inventory and the title, as the lambda for the advanced distributor spells out;
                // a menu type left out here has no screen.
                MenuScreens.m_96206_(ModMenuTypes.BASIC_PACKAGE_DISTRIBUTOR.get(), BasicPackageDistributorScreen::new);
                // The advanced distributor has no screen class of its own: the generic one with
                // AE2's pattern provider style.
                MenuScreens.m_96206_(ModMenuTypes.ADVANCED_PACKAGE_DISTRIBUTOR.get(),
                        (AdvancedPackageDistributorMenu menu, Inventory inventory, Component title) -> new CreatePackagePatternProviderScreen<>(
                                menu, inventory, title, StyleManager.loadStyleDoc("/screens/pattern_provider.json")));
                MenuScreens.m_96206_(ModMenuTypes.KINETIC_PATTERN_PROVIDER.get(), KineticPatternProviderScreen::new);
                MenuScreens.m_96206_(ModMenuTypes.EXTENDED_KINETIC_PATTERN_PROVIDER.get(),
                        ExtendedKineticPatternProviderScreen::new);
                MenuScreens.m_96206_(ModMenuTypes.MECHANICAL_PATTERN_CONVERTER.get(), MechanicalPatternConverterScreen::new);
                // The only shown place that adds a plugin to PonderIndex, so a host walking
                // PonderIndex's plugins sees this one only after this task has run.
                PonderIndex.addPlugin(new CreatePackagePonderPlugin());
            });
        }
    }
}
