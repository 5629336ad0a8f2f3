/*
 * Checks the mod's client-side registrations through objects that the ExampleHost class holds in
 * public static fields. The tests cover Jade tooltips on a package distributor and a kinetic
 * pattern provider after a failed push, the Ponder tag, a screen for each menu type and the route
 * key mapping. assertTranslated, also called from ConverterTest, compares every createpackage key
 * in a tree of components with the keys of en_us.json.
 */
package com.quavero.createpackage.ui;

import static org.junit.jupiter.api.Assertions.*;

import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.stacks.KeyCounter;
import com.quavero.createpackage.TestWorld;
import com.quavero.createpackage.client.ponder.CreatePackagePonderTags;
import com.quavero.createpackage.content.distributor.PackageDistributorBlockEntity;
import com.quavero.createpackage.content.kinetic.KineticPatternProviderBlockEntity;
import com.quavero.createpackage.registry.ModBlocks;
import com.quavero.createpackage.registry.ModItems;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.createmod.ponder.api.registration.PonderRegistrations;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import snownee.jade.api.ClientRegistration;

class UiTest {
    /**
     * Reads a public static field of the default-package class ExampleHost by reflection; a
     * missing class or field throws and fails the calling test, and get(null) works only on a
     * static field.
     */
    static Object host(String field) throws Exception {
        TestWorld.level(); // TestWorld's static init boots the mod through ExampleHost
        return Class.forName("ExampleHost").getField(field).get(null);
    }

    /** Every createpackage translation key among the components (and their arguments) is in en_us.json. */
    static void assertTranslated(List<?> components) {
        Set<String> lang = new HashSet<>();
        try (InputStream in = UiTest.class.getResourceAsStream("/assets/createpackage/lang/en_us.json")) {
            // Collects every quoted string followed by a colon, which in the lang file are the
            // keys: for "a.b": "A" only a.b is added, since no colon follows the value.
            Matcher m = Pattern.compile("\"([^\"]+)\"\\s*:").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            while (m.find()) lang.add(m.group(1));
        } catch (Exception e) {
            // A missing file makes getResourceAsStream return null, so readAllBytes throws
            // NullPointerException, which is caught here and fails the test as an AssertionError.
            throw new AssertionError(e);
        }
        // Walks the components breadth first, popping from the front and appending arguments at
        // the back. Only MutableComponents with a non-null key are examined, and anything else,
        // such as a string argument, is dropped. A key is checked only if it contains
        // createpackage, but the arguments of every keyed component are walked, so a mod key
        // nested inside a vanilla one is still found.
        Deque<Object> todo = new ArrayDeque<>(components);
        while (!todo.isEmpty()) {
            if (todo.pop() instanceof MutableComponent c && c.getKey() != null) {
                if (c.getKey().contains("createpackage")) assertTrue(lang.contains(c.getKey()), c.getKey());
                todo.addAll(Arrays.asList(c.getArgs()));
            }
        }
    }

    @Test
    void jadeTooltipsShowTheRememberedFailure() throws Exception {
        var level = TestWorld.level();
        var jade = (ClientRegistration) host("JADE");
        var details = PatternDetailsHelper.decodePattern(ConverterTest.pattern("ui:a"), level);
        BlockPos at = new BlockPos(0, 64, 0), kineticAt = new BlockPos(10, 64, 0);
        level.m_7731_(at, ModBlocks.PACKAGE_DISTRIBUTOR.get().m_49966_(), 3);
        level.m_7731_(kineticAt, ModBlocks.KINETIC_PATTERN_PROVIDER.get().m_49966_(), 3);
        var distributor = (PackageDistributorBlockEntity) level.m_7702_(at);
        var kinetic = (KineticPatternProviderBlockEntity) level.m_7702_(kineticAt);
        // A freshly placed distributor has failed nothing yet, so its tooltip must be empty.
        assertEquals(List.of(), jade.tooltip(distributor));
        // Pushing with no input counters toward UP must fail on both blocks; that failure is what
        // the client tooltips below must show.
        assertFalse(distributor.pushPattern(details, new KeyCounter[0], Direction.UP));
        assertFalse(kinetic.pushPattern(details, new KeyCounter[0], Direction.UP));

        // Jade reads the client's copies, which load what the server's block updates carried.
        var client = new Level(Level.f_46428_, true);
        // Replays every packet the server level sent. The cast assumes each one is a
        // ClientboundBlockEntityDataPacket, the block state is copied from the server level, and
        // the new block entity is handed the packet's m_131708_ contents, so the tooltip sees only
        // what was sent.
        for (var packet : level.sentPackets) {
            BlockPos pos = ((ClientboundBlockEntityDataPacket) packet).m_131703_();
            client.m_7731_(pos, level.m_8055_(pos), 3);
            client.m_7702_(pos).m_142466_(((ClientboundBlockEntityDataPacket) packet).m_131708_());
        }
        var lines = jade.tooltip(client.m_7702_(at));
        // The failure status must be the first line, and the cast throws if that line is not a
        // MutableComponent.
        var status = (MutableComponent) lines.get(0);
        assertEquals("tooltip.createpackage.package_distributor.failure_status", status.getKey());
        var kineticLines = jade.tooltip(client.m_7702_(kineticAt));
        assertEquals("tooltip.createpackage.kinetic_pattern_provider.failure_status",
                ((MutableComponent) kineticLines.get(0)).getKey());
        assertTranslated(lines);
        assertTranslated(kineticLines);
    }

    @Test
    @SuppressWarnings("unchecked")
    void ponderTagListsEveryItemOfTheMod() throws Exception {
        var ponder = (PonderRegistrations<ResourceLocation>) host("PONDER");
        var tag = ponder.tags.get(CreatePackagePonderTags.CREATE_PACKAGE);
        assertTrue(tag.registered);
        assertTrue(tag.listed);
        assertEquals(ModItems.PACKAGE_DISTRIBUTOR.get(), tag.icon);
        assertTranslated(List.of(Component.m_237115_("createpackage.ponder.tag.createpackage"),
                Component.m_237115_("createpackage.ponder.tag.createpackage.description")));
        Set<ResourceLocation> items = new HashSet<>();
        for (var item : BuiltInRegistries.f_257033_) {
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
            if (id.m_135827_().equals("createpackage")) items.add(id);
        }
        // Compared as sets, so order and duplicates in tag.components do not matter, but a missing
        // or extra createpackage item fails.
        assertEquals(items, Set.copyOf(tag.components));
    }

    @Test
    void startGivesEveryMenuTypeAScreenAndBindsTheRouteKeyToG() throws Exception {
        var keys = ((RegisterKeyMappingsEvent) host("KEYS")).keyMappings;
        for (var type : BuiltInRegistries.f_256818_) {
            if (BuiltInRegistries.f_256818_.m_7981_(type).m_135827_().equals("createpackage")) {
                // The menu type's id is the failure message, naming the createpackage menu that
                // lacks a screen.
                assertTrue(MenuScreens.SCREENS.containsKey(type), BuiltInRegistries.f_256818_.m_7981_(type).toString());
            }
        }
        // Only the first mapping whose name contains createpackage is checked, and orElseThrow
        // fails the test when none does.
        KeyMapping key = keys.stream().filter(k -> k.name.contains("createpackage")).findFirst().orElseThrow();
        assertEquals(GLFW.GLFW_KEY_G, key.keyCode);
        assertTranslated(List.of(Component.m_237115_(key.name), Component.m_237115_(key.category)));
    }
}
