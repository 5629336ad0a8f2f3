/*
 * Tests the kinetic pattern providers, which hand a pushed pattern's inputs to the Create machine
 * next to them and collect what comes out into the grid. Helpers place a provider at the origin,
 * put one pattern in its first slot and push it, place machines, and open menus and screens. The
 * tests stand in for machine work by editing depots or dropping item entities between ticks. Other
 * tests cover refusal diagnostics shown in Jade, page arrows on the extended provider with its
 * menus on both sides in step, and the menu and screen each block opens.
 */
package com.quavero.createpackage.kinetic;

import static org.junit.jupiter.api.Assertions.*;

import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.me.Grid;
import appeng.menu.slot.AppEngSlot;
import com.quavero.createpackage.Config;
import com.quavero.createpackage.TestWorld;
import com.quavero.createpackage.client.screen.ExtendedKineticPatternProviderScreen;
import com.quavero.createpackage.client.screen.KineticPatternProviderScreen;
import com.quavero.createpackage.content.kinetic.ExtendedKineticPatternProviderMenu;
import com.quavero.createpackage.content.kinetic.KineticPatternProviderBlockEntity;
import com.quavero.createpackage.integration.jade.KineticPatternProviderComponentProvider;
import com.quavero.createpackage.registry.ModBlocks;
import com.quavero.createpackage.registry.ModMenuTypes;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.saw.SawBlock;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringBehaviour;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

class KineticProviderTest {
    static final Item INGOT = TestWorld.item("minecraft:iron_ingot"), SHEET = TestWorld.item("create:iron_sheet"),
            DUST = TestWorld.item("minecraft:stick");
    static final BlockPos AT = BlockPos.f_121853_;

    /**
     * A single-item stack; every pattern in these tests takes and gives exactly one item.
     */
    static GenericStack stack(Item item) {
        return new GenericStack(AEItemKey.of(item), 1);
    }

    static KineticPatternProviderBlockEntity provider(ServerLevel level, RegistryObject<Block> block) {
        level.m_7731_(AT, block.get().m_49966_(), 3);
        return (KineticPatternProviderBlockEntity) level.m_7702_(AT);
    }

    /**
     * Puts the encoded pattern in pattern slot 0, gathers every input into one counter and pushes
     * the first pattern the logic offers.
     */
    static boolean push(KineticPatternProviderBlockEntity provider, GenericStack out, GenericStack... in) {
        var logic = provider.getLogic();
        logic.getPatternInv().setItemDirect(0, PatternDetailsHelper.encodeProcessingPattern(in, new GenericStack[] {out}));
        KeyCounter inputs = new KeyCounter();
        for (GenericStack s : in) inputs.add(s.what(), s.amount());
        return logic.pushPattern(logic.getAvailablePatterns().get(0), new KeyCounter[] {inputs});
    }

    /**
     * After placing the machine, a filtering behaviour is attached late, so the machine carries
     * that behaviour before any pattern is pushed.
     */
    static KineticBlockEntity machine(ServerLevel level, BlockPos at, String id, Direction facing) {
        TestWorld.kinetic(level, at, id, facing);
        KineticBlockEntity machine = (KineticBlockEntity) level.m_7702_(at);
        machine.attachBehaviourLate(new FilteringBehaviour(machine));
        return machine;
    }

    static AbstractContainerMenu open(ServerLevel level, ServerPlayer player) {
        // Uses the block with a null hit result and returns whatever menu the player then has
        // open.
        level.m_8055_(AT).m_60734_().m_6227_(level.m_8055_(AT), level, AT, player, InteractionHand.MAIN_HAND, null);
        return player.f_36096_;
    }

    /**
     * Builds the screen registered for the menu's type, titled "t".
     */
    static Screen screen(AbstractContainerMenu menu, ServerPlayer player) {
        @SuppressWarnings({"unchecked", "rawtypes"})
        MenuScreens.ScreenConstructor<AbstractContainerMenu, Screen> make = (MenuScreens.ScreenConstructor) MenuScreens.SCREENS.get(menu.m_6772_());
        return make.m_96214_(menu, player.m_150109_(), Component.m_237113_("t"));
    }

    @Test
    void pressOverDepotSendsThePressedItemToTheNetwork() {
        ServerLevel level = TestWorld.level();
        KineticPatternProviderBlockEntity provider = provider(level, ModBlocks.KINETIC_PATTERN_PROVIDER);
        TestWorld.kinetic(level, AT.m_7494_(), "create:mechanical_press", Direction.DOWN);
        ItemStackHandler depot = TestWorld.depot(level, AT.m_7495_());
        assertTrue(push(provider, stack(SHEET), stack(INGOT)));
        assertEquals(INGOT, depot.getStackInSlot(0).m_41720_());
        // Putting a sheet on the depot stands in for the press; the tick moves it into the grid
        // and clears the depot.
        depot.setStackInSlot(0, new ItemStack(SHEET));
        level.tickBlockEntities();
        KeyCounter stored = Grid.of(level).getStorageService().getCachedInventory();
        assertEquals(1, stored.get(AEItemKey.of(SHEET)));
        assertTrue(depot.getStackInSlot(0).m_41619_());
        // A second sheet after the craft has ended is left alone, so the stored count stays at 1.
        depot.setStackInSlot(0, new ItemStack(SHEET));
        level.tickBlockEntities();
        assertEquals(1, stored.get(AEItemKey.of(SHEET)), "the craft ended once its output was in");

        // Loaded from its saved tag, as after a world load, it offers its patterns to AE2 once it is in the level.
        var loaded = (KineticPatternProviderBlockEntity) ((EntityBlock) ModBlocks.KINETIC_PATTERN_PROVIDER.get()).m_142194_(AT, provider.m_58900_());
        loaded.m_142466_(provider.m_187482_());
        level.m_151523_(loaded);
        assertEquals(provider.getLogic().getAvailablePatterns(), loaded.getLogic().getAvailablePatterns());
    }

    @Test
    void unexpectedAndDroppedOutputsAreCollectedButWaitingInputsAreNot() {
        ServerLevel level = TestWorld.level();
        KineticPatternProviderBlockEntity provider = provider(level, ModBlocks.KINETIC_PATTERN_PROVIDER);
        BlockPos saw = AT.m_121945_(Direction.EAST);
        machine(level, saw, "create:mechanical_saw", Direction.UP);
        level.m_7731_(saw, level.m_8055_(saw).m_61124_(SawBlock.AXIS_ALONG_FIRST_COORDINATE, false), 3);
        ItemStackHandler depot = TestWorld.depot(level, saw.m_121945_(Direction.EAST));
        assertTrue(push(provider, stack(SHEET), stack(INGOT)));
        KeyCounter stored = Grid.of(level).getStorageService().getCachedInventory();
        // Each item is left on the depot for one tick: the ingot is the input still waiting and
        // stays out of the grid, while the stick and the sheet are both collected.
        for (Item item : List.of(INGOT, DUST, SHEET)) {
            depot.setStackInSlot(0, new ItemStack(item));
            level.tickBlockEntities();
        }
        assertEquals(List.of(0L, 1L, 1L), List.of(stored.get(AEItemKey.of(INGOT)), stored.get(AEItemKey.of(DUST)),
                stored.get(AEItemKey.of(SHEET))));

        // A belt grinder replaces the saw at the same spot, facing east, so its output is dropped
        // north of it as an item entity.
        machine(level, saw, "vintageimprovements:belt_grinder", null);
        level.m_7731_(saw, level.m_8055_(saw).m_61124_(BlockStateProperties.f_61374_, Direction.EAST), 3);
        assertTrue(push(provider, stack(SHEET), stack(INGOT)));
        BlockPos out = saw.m_121945_(Direction.NORTH);
        level.m_7967_(new ItemEntity(level, out.m_123341_() + .5, out.m_123342_() + .5, out.m_123343_() + .5, new ItemStack(SHEET)));
        level.tickBlockEntities();
        // The dropped sheet is collected into the grid, giving 2, and no item entity is left in
        // that block space.
        assertEquals(2, stored.get(AEItemKey.of(SHEET)));
        assertTrue(level.m_6443_(ItemEntity.class, new AABB(out), e -> true).isEmpty());
    }

    @Test
    void refusedPatternKeepsTheMachinesStatusForJade() {
        ServerLevel level = TestWorld.level();
        KineticPatternProviderBlockEntity provider = provider(level, ModBlocks.KINETIC_PATTERN_PROVIDER);
        // A depot alone gives no_machine; a saw facing north is found but refused, and its status
        // is saw_must_face_up.
        TestWorld.depot(level, AT.m_7495_());
        assertFalse(push(provider, stack(SHEET), stack(INGOT)));
        assertEquals("no_machine", provider.getFailureDiagnostics().statusKey());
        TestWorld.kinetic(level, AT.m_121945_(Direction.EAST), "create:mechanical_saw", Direction.NORTH);
        assertFalse(push(provider, stack(SHEET), stack(INGOT)));
        List<Component> lines = new ArrayList<>();
        // The Jade provider is called with only a block entity accessor, and its first line wraps
        // the status in the failure_status text.
        KineticPatternProviderComponentProvider.INSTANCE.appendTooltip(lines::add, () -> provider, null);
        String prefix = "tooltip.createpackage.kinetic_pattern_provider.";
        assertEquals(Component.m_237110_(prefix + "failure_status", Component.m_237115_(prefix + "status.saw_must_face_up")),
                lines.get(0));
        // The route holds just the saw's position, which is the block the refusal is about.
        assertEquals(List.of(AT.m_121945_(Direction.EAST)), provider.getFailureDiagnostics().route());
    }

    @Test
    void extendedProviderPagesThroughItsPatternsFromTheScreenArrows() {
        // The page multiplier is global config, so it is set for this test and restored in
        // finally.
        int pages = Config.extendedKineticProviderPageMultiplier();
        Config.EXTENDED_KINETIC_PROVIDER_PAGE_MULTIPLIER.set(1);
        try {
            ServerLevel level = TestWorld.level();
            // The pattern goes in slot 40, which, as the checks below show, sits on the second
            // page.
            provider(level, ModBlocks.EXTENDED_KINETIC_PATTERN_PROVIDER).getLogic().getPatternInv()
                    .setItemDirect(40, PatternDetailsHelper.encodeProcessingPattern(
                            new GenericStack[] {stack(INGOT)}, new GenericStack[] {stack(SHEET)}));
            ServerPlayer player = TestWorld.player(level, ItemStack.f_41583_);
            var menu = (ExtendedKineticPatternProviderMenu) open(level, player);
            // The client opens its own menu from the opener's buffer, over its own copy of the block.
            Level clientLevel = new Level(Level.f_46428_, true);
            clientLevel.m_7731_(AT, level.m_8055_(AT), 3);
            LocalPlayer local = new LocalPlayer(clientLevel, player.m_36316_());
            FriendlyByteBuf buffer = new FriendlyByteBuf();
            buffer.m_130064_(AT);
            var client = (ExtendedKineticPatternProviderMenu) menu.m_6772_().create(menu.f_38840_, local.m_150109_(), buffer);
            // Broadcasting the server menu's changes is what gives the client its page count of 2.
            menu.m_38946_();
            assertEquals(2, client.getPatternPageCount());
            var screen = (ExtendedKineticPatternProviderScreen) screen(client, player);
            screen.m_6575_(Minecraft.m_91087_(), 400, 300);
            // Pressing the first left toolbar button turns to page 1 on both menus, enabling slot
            // 40 and disabling slot 0.
            screen.leftToolbar.get(0).m_5691_();
            for (var side : List.of(client, menu)) {
                assertEquals(1, side.getPatternPage());
                assertTrue(((AppEngSlot) side.getAllPatternSlots().get(40)).isSlotEnabled());
                assertFalse(((AppEngSlot) side.getAllPatternSlots().get(0)).isSlotEnabled());
            }
            GuiGraphics graphics = new GuiGraphics();
            // After rendering, the next-page button is inactive and the compact label reads page 2
            // of 2.
            screen.m_88315_(graphics, 0, 0, 0);
            assertFalse(screen.leftToolbar.get(0).f_93623_, "no page after the last");
            assertTrue(graphics.draws.stream().anyMatch(d -> d.subject().equals(
                    Component.m_237110_("gui.createpackage.pattern_page_compact", 2, 2))));
            // The second button goes back to page 0 on the server menu, and the enabled slots swap
            // back.
            screen.leftToolbar.get(1).m_5691_();
            assertEquals(0, menu.getPatternPage());
            assertTrue(((AppEngSlot) menu.getAllPatternSlots().get(0)).isSlotEnabled());
            assertFalse(((AppEngSlot) menu.getAllPatternSlots().get(40)).isSlotEnabled());
        } finally {
            Config.EXTENDED_KINETIC_PROVIDER_PAGE_MULTIPLIER.set(pages);
        }
    }

    @Test
    void usingEitherBlockOpensItsOwnMenuWithItsScreen() {
        ServerLevel level = TestWorld.level();
        ServerPlayer player = TestWorld.player(level, ItemStack.f_41583_);
        provider(level, ModBlocks.KINETIC_PATTERN_PROVIDER);
        AbstractContainerMenu menu = open(level, player);
        assertEquals(ModMenuTypes.KINETIC_PATTERN_PROVIDER.get(), menu.m_6772_());
        assertInstanceOf(KineticPatternProviderScreen.class, screen(menu, player));
        provider(level, ModBlocks.EXTENDED_KINETIC_PATTERN_PROVIDER);
        menu = open(level, player);
        assertEquals(ModMenuTypes.EXTENDED_KINETIC_PATTERN_PROVIDER.get(), menu.m_6772_());
        assertInstanceOf(ExtendedKineticPatternProviderScreen.class, screen(menu, player));
    }
}
