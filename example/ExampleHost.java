/*
 * Runs the mod outside a game and prints what it registered. load boots it only once: it marks the
 * side as client, constructs the mod class, and posts the registry events for blocks, items, block
 * entities and menu types in that order. It then posts common setup, client setup and the key
 * mapping event on the mod bus, and fills the Jade and Ponder collectors held in the static
 * fields. main calls load, then reads back the registries, the screens, the network channel, the
 * key mappings, the bus listeners, the config values and the collected Jade and Ponder entries.
 */
import com.quavero.createpackage.Config;
import com.quavero.createpackage.integration.jade.CreatePackageJadePlugin;
import com.quavero.createpackage.network.AutoRouteSearchPayload;
import com.quavero.createpackage.network.ModNetwork;
import com.quavero.createpackage.network.RouteCursorScrollPayload;
import com.quavero.createpackage.network.RouteMarkEditPayload;
import com.quavero.createpackage.network.RouteModeTogglePayload;

import java.util.List;

import net.createmod.ponder.api.registration.PonderRegistrations;
import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import snownee.jade.api.ClientRegistration;

/**
 * Does Forge's part and no more: constructs the mod through its @Mod class, posts the registry and
 * lifecycle events on the mod bus, hands the Jade plugin its registration and each Ponder plugin the mod gave to
 * PonderIndex its registrations.
 */
public final class ExampleHost {
    /**
     * Filled by the Jade plugin in load; main prints its block components.
     */
    public static final ClientRegistration JADE = new ClientRegistration();
    /**
     * Filled by each Ponder plugin's scenes and tags; main prints the tags it ends up holding.
     */
    public static final PonderRegistrations<ResourceLocation> PONDER = new PonderRegistrations<>();
    /**
     * Posted once on the mod bus, where the mod's key registration listener fills keyMappings for
     * main to print.
     */
    public static final RegisterKeyMappingsEvent KEYS = new RegisterKeyMappingsEvent();
    /**
     * Set only at the end of a load that got through every step, so a load that throws part way
     * leaves it null and the next call starts over.
     */
    private static String modId;

    private ExampleHost() {
    }

    /** Boots the mod on the client side; registries are global, so later calls only answer the mod id. */
    public static synchronized String load() throws ReflectiveOperationException {
        if (modId != null) return modId;
        // Set before the mod is constructed so the constructor's side check passes and it adds its
        // client listeners.
        FMLEnvironment.dist = Dist.CLIENT;
        Class<?> modClass = Class.forName("com.quavero.createpackage.CreatePackage");
        // The id comes from the @Mod annotation rather than a constant; getAnnotation returns null
        // when the annotation is absent, and value() then throws.
        String id = modClass.getAnnotation(Mod.class).value();
        // Constructing the mod is what adds its listeners to the mod bus, so this must come before
        // any post below.
        modClass.getDeclaredConstructor().newInstance();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // The same order as the mod constructor's deferred registers: blocks, then items, then
        // block entities, then menu types.
        for (IForgeRegistry<?> registry : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS,
                ForgeRegistries.BLOCK_ENTITY_TYPES, ForgeRegistries.MENU_TYPES)) {
            modBus.post(new RegisterEvent(registry));
        }
        // Common setup queues the network, pattern decoder and upgrade registrations; client setup
        // binds the screens and adds the Ponder plugin that the loop below visits.
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        modBus.post(KEYS);
        new CreatePackageJadePlugin().registerClient(JADE);
        // Ponder's part: each plugin handed to PonderIndex registers its scenes and tags.
        PonderIndex.forEachPlugin(plugin -> {
            plugin.registerScenes(PONDER);
            plugin.registerTags(PONDER);
        });
        return modId = id;
    }

    public static void main(String[] args) throws Exception {
        String id = load();
        System.out.println("mod " + id);
        print("item", BuiltInRegistries.f_257033_, id);
        print("block", BuiltInRegistries.f_256975_, id);
        print("block entity", BuiltInRegistries.f_257049_, id);
        // Menu types are walked here instead of through print so that each one can also be checked
        // against the screens that client setup bound.
        for (var type : BuiltInRegistries.f_256818_) {
            ResourceLocation key = BuiltInRegistries.f_256818_.m_7981_(type);
            if (key.m_135827_().equals(id)) {
                System.out.println("menu type " + key + (MenuScreens.SCREENS.containsKey(type) ? ", screen registered" : ", no screen"));
            }
        }
        // Each message is sent without a sender: it is encoded, decoded and handled, and the
        // handler ignores it.
        SimpleChannel.setSender(null);
        for (Object message : List.of(new AutoRouteSearchPayload(), new RouteCursorScrollPayload(1),
                new RouteMarkEditPayload(BlockPos.f_121853_, false), new RouteModeTogglePayload())) {
            ModNetwork.sendToServer(message);
            System.out.println("network message " + message.getClass().getSimpleName() + " delivered");
        }
        // Filled by AutoRouteKeys::register when KEYS was posted in load.
        for (KeyMapping key : KEYS.keyMappings) {
            System.out.println("key mapping " + key.name + " (" + key.category + "), key code " + key.keyCode);
        }
        listeners("mod bus", FMLJavaModLoadingContext.get().getModEventBus());
        listeners("forge bus", MinecraftForge.EVENT_BUS);
        System.out.println("config autoRouteAllowLShaped=" + Config.autoRouteAllowLShaped()
                + " autoRouteMaxLength=" + Config.autoRouteMaxLength()
                + " extendedKineticProviderPageMultiplier=" + Config.extendedKineticProviderPageMultiplier());
        JADE.blockComponents.forEach(entry -> System.out.println("jade " + entry.provider().getClass().getSimpleName()
                + " on " + entry.blockClass().getSimpleName()));
        // The icon part names the registry key of the icon's item, and is left out when the tag
        // has no icon.
        PONDER.tags.forEach((tag, value) -> System.out.println("ponder tag " + tag + " \"" + value.title + "\" "
                + value.components + (value.listed ? ", listed in the index" : "")
                + (value.icon == null ? "" : ", icon " + BuiltInRegistries.f_257033_.m_7981_(value.icon.m_5456_()))));
    }

    /**
     * Walks the whole registry and prints only the entries whose key's m_135827_ equals the mod
     * id, each with the class of its value.
     */
    private static <T> void print(String what, Registry<T> registry, String id) {
        for (T value : registry) {
            ResourceLocation key = registry.m_7981_(value);
            if (key.m_135827_().equals(id)) {
                System.out.println(what + " " + key + " (" + value.getClass().getSimpleName() + ")");
            }
        }
    }

    private static void listeners(String name, IEventBus bus) {
        // The cast assumes the bus is an EventBus; any other IEventBus would throw
        // ClassCastException here.
        for (EventBus.Listener listener : ((EventBus) bus).listeners) {
            System.out.println(name + " listener for " + listener.eventType().getName());
        }
    }
}
