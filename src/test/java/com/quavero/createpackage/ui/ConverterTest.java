/*
 * Runs pattern conversion end to end on TestWorld and the stubbed AE2 classes. The first test
 * opens the mechanical pattern converter from its item and converts two processing patterns
 * through its registered screen. It then tries a crafting pattern and a press with no route,
 * checks the screen's drawn text, calls the menu's m_6877_ and counts what the player holds. The
 * second test drives the pattern encoding terminal's encoded-pattern slot with player ticks and a
 * Close event posted on the Forge bus, and both tests share ROUTE, pattern() and assertWrapped.
 */
package com.quavero.createpackage.ui;

import static org.junit.jupiter.api.Assertions.*;

import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.core.definitions.AEItems;
import appeng.menu.SlotSemantics;
import appeng.menu.me.items.PatternEncodingTermMenu;
import com.quavero.createpackage.TestWorld;
import com.quavero.createpackage.content.converter.MechanicalPatternConverterMenu;
import com.quavero.createpackage.content.pattern.MachineRouteData;
import com.quavero.createpackage.content.pattern.MechanicalPackagePatternData;
import com.quavero.createpackage.registry.ModComponents;
import com.quavero.createpackage.registry.ModItems;
import com.quavero.createpackage.registry.ModMenuTypes;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.Test;

class ConverterTest {
    /**
     * Two positions in a fixed order; assertWrapped compares them with List equality, so a wrapped
     * pattern must carry both, in this order.
     */
    static final List<BlockPos> ROUTE = List.of(new BlockPos(1, 2, 3), new BlockPos(4, 5, 6));

    /**
     * Always one input of ui:in and one output named by out, so patterns built with different
     * outputs differ only in that output and assertWrapped's stack comparison tells them apart.
     */
    static ItemStack pattern(String out) {
        return PatternDetailsHelper.encodeProcessingPattern(
                new GenericStack[] {new GenericStack(AEItemKey.of(TestWorld.item("ui:in")), 1)},
                new GenericStack[] {new GenericStack(AEItemKey.of(TestWorld.item(out)), 1)});
    }

    /**
     * A wrapper with no encoder fails here too, because orElseThrow throws on an empty Optional.
     */
    static void assertWrapped(ItemStack stack, ItemStack plain, ServerPlayer player) {
        MechanicalPackagePatternData data = ModComponents.getMechanicalPattern(stack);
        assertTrue(stack.m_150930_(ModItems.MECHANICAL_PACKAGE_PATTERN.get()));
        assertEquals(ROUTE, data.route());
        assertTrue(ItemStack.m_150942_(plain, data.encodedPattern()));
        assertEquals(player.m_20148_(), data.encoder().orElseThrow().uuid());
    }

    @Test
    void convertButtonWrapsEachPatternWithTheRouteAndClosingHandsThemBack() {
        var level = TestWorld.level();
        ItemStack converter = new ItemStack(ModItems.MECHANICAL_PATTERN_CONVERTER.get());
        ModComponents.setMechanicalRoute(converter, new MachineRouteData(ROUTE));
        ServerPlayer player = TestWorld.player(level, converter);
        converter.m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
        // The cast throws ClassCastException if using the converter opened any other menu.
        var menu = (MechanicalPatternConverterMenu) player.f_36096_;
        ItemStack a = pattern("ui:a"), b = pattern("ui:b");
        menu.f_38839_.get(0).m_5852_(a.m_41777_());
        menu.f_38839_.get(3).m_5852_(b.m_41777_());
        SimpleChannel.setSender(player);
        MenuScreens.ScreenConstructor factory = MenuScreens.SCREENS.get(ModMenuTypes.MECHANICAL_PATTERN_CONVERTER.get());
        Screen screen = factory.m_96214_(menu, player.m_150109_(), Component.m_237113_("converter"));
        screen.m_6575_(Minecraft.m_91087_(), 400, 300);
        Button button = (Button) screen.f_169369_.get(0);
        button.m_5691_();

        // Results are packed in input order: a from slot 0 lands in 9 and b from slot 3 in 10, not
        // at matching offsets.
        assertWrapped(menu.f_38839_.get(9).m_7993_(), a, player);
        assertWrapped(menu.f_38839_.get(10).m_7993_(), b, player);
        assertTrue(menu.f_38839_.get(0).m_7993_().m_41619_() && menu.f_38839_.get(3).m_7993_().m_41619_());

        // Only processing patterns: a crafting pattern is refused, and one wrapped by hand decodes to nothing.
        ItemStack crafting = new ItemStack(AEItems.CRAFTING_PATTERN);
        crafting.m_41784_().m_128365_("out", new ItemStack(TestWorld.item("ui:a")).m_41739_(new CompoundTag()));
        assertFalse(menu.f_38839_.get(2).m_5857_(crafting));
        ItemStack wrappedCrafting = new ItemStack(ModItems.MECHANICAL_PACKAGE_PATTERN.get());
        ModComponents.setMechanicalPattern(wrappedCrafting, new MechanicalPackagePatternData(crafting, ROUTE));
        // The wrapper item is neither a processing nor a crafting pattern, so the stub's built-in
        // decoder skips it and the answer comes from the first registered decoder that claims it,
        // which must give null for a crafting pattern inside.
        assertNull(PatternDetailsHelper.decodePattern(wrappedCrafting, level));

        // The open menu came from this converter stack, and the next press must see the cleared
        // route: pattern a stays in slot 1, and slot 11, the next result slot after 9 and 10,
        // stays empty.
        ModComponents.clearMechanicalRoute(converter);
        menu.f_38839_.get(1).m_5852_(a.m_41777_());
        button.m_5691_();
        assertSame(a.m_41720_(), menu.f_38839_.get(1).m_7993_().m_41720_());
        assertTrue(menu.f_38839_.get(11).m_7993_().m_41619_());

        GuiGraphics graphics = new GuiGraphics();
        // The mouse sits one pixel past the button's m_252754_ and m_252907_ values, so anything
        // drawn because of the button's position under the cursor is among the draws checked.
        screen.m_88315_(graphics, button.m_252754_() + 1, button.m_252907_() + 1, 0);
        UiTest.assertTranslated(graphics.draws.stream().map(d -> d.subject()).toList());

        menu.m_6877_(player);
        long wrapped = player.m_150109_().f_35974_.stream()
                .filter(s -> s.m_150930_(ModItems.MECHANICAL_PACKAGE_PATTERN.get())).count();
        // Two wrapped patterns come back, from slots 9 and 10; the press without a route added
        // none, and the unconverted a from slot 1 must come back as itself.
        assertEquals(2, wrapped);
        assertTrue(player.m_150109_().f_35974_.stream().anyMatch(s -> ItemStack.m_150942_(s, a)));
    }

    @Test
    void patternEncodingTerminalRewrapsAPlainPatternThatReplacesAWrappedOne() {
        // The player gets ItemStack.f_41583_ and no converter, so the route the slot later gains
        // can only come from the wrapped pattern put in first.
        ServerPlayer player = TestWorld.player(TestWorld.level(), ItemStack.f_41583_);
        PatternEncodingTermMenu menu = new PatternEncodingTermMenu(7, player.m_150109_());
        player.f_36096_ = menu;
        Slot slot = menu.getSlots(SlotSemantics.ENCODED_PATTERN).get(0);
        ItemStack wrapped = new ItemStack(ModItems.MECHANICAL_PACKAGE_PATTERN.get());
        ModComponents.setMechanicalPattern(wrapped, new MechanicalPackagePatternData(pattern("ui:a"), ROUTE));
        ItemStack plain = pattern("ui:b");
        slot.m_5852_(wrapped);
        // This tick sees the wrapped pattern before it is replaced; the plain one placed next is
        // rewrapped with that ROUTE on the following tick.
        tick(player);
        slot.m_5852_(plain.m_41777_());
        tick(player);
        assertWrapped(slot.m_7993_(), plain, player);

        // After the Close event a plain pattern placed and ticked stays plain, so closing ends
        // what the earlier ticks kept.
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Close(player, menu));
        slot.m_5852_(plain.m_41777_());
        tick(player);
        assertTrue(ItemStack.m_150942_(plain, slot.m_7993_()));
    }

    private static void tick(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
    }
}
