/*
 * Tests the three package distributor tiers on a Corridor: the plain distributor follows a route
 * set with the machine linker, while the basic and advanced tiers take the route from a mechanical
 * package pattern. The tests push patterns, stand in for the machines by editing depots between
 * ticks, and check what reaches the grid. They also cover refusals kept as diagnostics across the
 * update tag, saved tag and Jade tooltip, supplies that are retried or returned, speed cards
 * raising the crafts in flight, and the menus and screens each tier opens.
 */
package com.quavero.createpackage.distributor;

import static com.quavero.createpackage.distributor.Corridor.*;
import static org.junit.jupiter.api.Assertions.*;

import appeng.api.crafting.IPatternDetails;
import appeng.api.implementations.blockentities.ICraftingMachine;
import appeng.api.stacks.AEItemKey;
import appeng.client.gui.widgets.UpgradesPanel;
import appeng.core.definitions.AEItems;
import appeng.me.Grid;
import appeng.menu.SlotSemantics;
import com.quavero.createpackage.TestWorld;
import com.quavero.createpackage.client.screen.*;
import com.quavero.createpackage.content.distributor.*;
import com.quavero.createpackage.content.pattern.*;
import com.quavero.createpackage.integration.jade.CreatePackageJadePlugin;
import com.quavero.createpackage.network.*;
import com.quavero.createpackage.registry.*;
import java.io.InputStream;
import java.util.List;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.*;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.*;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.Test;
import snownee.jade.api.ClientRegistration;

class PackageDistributorTest {
    private static final BlockPos POS = BlockPos.f_121853_;

    /**
     * Places the block at the origin with update flag 3 and returns its block entity, cast without
     * a check to whatever type the caller expects.
     */
    private static <T> T place(Corridor c, Block block) {
        c.level.m_7731_(POS, block.m_49966_(), 3);
        return (T) c.level.m_7702_(POS);
    }

    private static BlockHitResult hit(BlockPos pos) {
        return new BlockHitResult(new Vec3(0, 0, 0), Direction.UP, pos, false);
    }

    /**
     * A player holding the machine linker clicks each position in order; the tests always click
     * the distributor first and then the machines.
     */
    private static ServerPlayer linkerUsedOn(Corridor c, BlockPos... positions) {
        ServerPlayer player = TestWorld.player(c.level, new ItemStack(ModItems.MACHINE_LINKER.get()));
        for (BlockPos pos : positions) {
            TestWorld.click(player, pos, false);
        }
        return player;
    }

    private static long stored(Corridor c, Item item) {
        return Grid.of(c.level).getCachedInventory().get(AEItemKey.of(item));
    }

    /**
     * Packs the widget pattern and ROUTE into a mechanical package pattern, puts it in slot 4 of
     * the pattern inventory and returns the first pattern the logic then offers.
     */
    private static IPatternDetails patternIn(BasicPackageDistributorBlockEntity be) {
        ItemStack pattern = new ItemStack(ModItems.MECHANICAL_PACKAGE_PATTERN.get());
        ModComponents.setMechanicalPattern(pattern, new MechanicalPackagePatternData(
                encoded(stack(WIDGET, 1), stack(PLATE, 1), stack(BOLT, 2), oil(200)), ROUTE));
        be.getLogic().getPatternInv().setItemDirect(4, pattern);
        return be.getLogic().getAvailablePatterns().get(0);
    }

    private IPatternDetails widget(Corridor c) {
        return c.pattern(stack(WIDGET, 1), stack(PLATE, 1), stack(BOLT, 2), oil(200));
    }

    @Test
    void plainTierCraftsAlongLinkedCorridorIntoTheNetwork() {
        Corridor c = new Corridor(2, false);
        PackageDistributorBlockEntity be = place(c, ModBlocks.PACKAGE_DISTRIBUTOR.get());
        linkerUsedOn(c, POS, IN, DEPLOYER, SPOUT, OUT);

        // As AE2's pattern provider pushes: it finds the crafting machine through Forge's capability.
        IPatternDetails details = widget(c);
        // Pushing through the capability puts the plate on the input depot and fills the spout
        // with the full 200 mB.
        assertTrue(ICraftingMachine.of(be, Direction.UP).pushPattern(details, inputs(details), Direction.UP));
        assertEquals(PLATE, c.in.getStackInSlot(0).m_41720_());
        assertEquals(200, c.spout.getFluidInTank(0).getAmount());

        // Stands in for the machines: a part still tagged as mid-assembly on the output depot
        // means another loop is due.
        c.in.setStackInSlot(0, ItemStack.f_41583_);
        c.out.setStackInSlot(0, transitional(RECIPE));
        c.level.tickBlockEntities();
        // The tick moved that part from the output depot back to the input depot.
        assertEquals(PART, c.in.getStackInSlot(0).m_41720_());
        assertTrue(c.out.getStackInSlot(0).m_41619_());

        c.in.setStackInSlot(0, ItemStack.f_41583_);
        // A finished widget on the output depot ends the craft: the tick moves it into the grid
        // and the craft count drops to 0.
        c.out.setStackInSlot(0, new ItemStack(WIDGET));
        c.level.tickBlockEntities();
        assertEquals(1, stored(c, WIDGET));
        assertEquals(0, be.getCraftsInFlight());
    }

    @Test
    void basicTierCraftsAlongThePatternsRoute() {
        Corridor c = new Corridor(2, false);
        BasicPackageDistributorBlockEntity be = place(c, ModBlocks.BASIC_PACKAGE_DISTRIBUTOR.get());
        IPatternDetails details = patternIn(be);
        assertInstanceOf(MechanicalPackageProcessingPatternDetails.class, details);
        assertTrue(be.getLogic().pushPattern(details, inputs(details)));
        c.out.setStackInSlot(0, new ItemStack(WIDGET));
        c.level.tickBlockEntities();
        assertEquals(1, stored(c, WIDGET));

        // Using the linker on a basic distributor only answers with the pattern_routed message.
        ServerPlayer player = linkerUsedOn(c, POS, IN);
        assertEquals("item.createpackage.machine_linker.pattern_routed",
                ((MutableComponent) player.messages.get(player.messages.size() - 1)).getKey());
        // Makes the player the sender of the next payload, so the auto-route search runs for this
        // player and sends its reply to them.
        SimpleChannel.setSender(player);
        ModNetwork.sendToServer(new AutoRouteSearchPayload());
        assertEquals("message.createpackage.auto_route.pattern_routed_distributor",
                ((MutableComponent) player.messages.get(player.messages.size() - 1)).getKey());
    }

    @Test
    void refusalIsRememberedSavedShownAndClearedByTheNextCraft() throws Exception {
        Corridor c = new Corridor(2, false);
        PackageDistributorBlockEntity be = place(c, ModBlocks.PACKAGE_DISTRIBUTOR.get());
        linkerUsedOn(c, POS, IN, DEPLOYER, SPOUT);
        IPatternDetails details = widget(c);
        assertFalse(be.pushPattern(details, inputs(details), Direction.UP));
        assertEquals("same_io", be.getFailureDiagnostics().statusKey());
        assertEquals(List.of(IN, DEPLOYER, SPOUT), be.getFailureDiagnostics().route());

        // Jade reads the client's copy, built from the server's update tag as the game does.
        PackageDistributorBlockEntity client = new PackageDistributorBlockEntity(POS, be.m_58900_());
        // The client copy is loaded from the server's update tag, the tag sent when the chunk
        // reaches a player.
        client.m_142466_(be.m_5995_());
        ClientRegistration jade = new ClientRegistration();
        new CreatePackageJadePlugin().registerClient(jade);
        List<Component> lines = jade.tooltip(client);
        String prefix = "tooltip.createpackage.package_distributor.";
        // The status is a translatable argument inside the first line, so its key is read from
        // that argument rather than from the line's text.
        String status = ((MutableComponent) ((MutableComponent) lines.get(0)).getArgs()[0]).getKey();
        assertEquals(List.of(prefix + "failure_status", prefix + "failure_positions", prefix + "status.same_io"),
                List.of(lines.get(0).getString(), lines.get(1).getString(), status));
        InputStream lang = getClass().getResourceAsStream("/assets/createpackage/lang/en_us.json");
        // The status key has to be present in the English lang file, or players would see the raw
        // key.
        assertTrue(new String(lang.readAllBytes()).contains('"' + status + '"'));

        PackageDistributorBlockEntity loaded = new PackageDistributorBlockEntity(POS, be.m_58900_());
        // Loading from the saved tag must keep the same diagnostics.
        loaded.m_142466_(be.m_187482_());
        assertEquals(be.getFailureDiagnostics(), loaded.getFailureDiagnostics());

        // Clicking the distributor and then the output depot adds the missing output, after which
        // the same push is accepted.
        linkerUsedOn(c, POS, OUT);
        assertTrue(be.pushPattern(details, inputs(details), Direction.UP));
        assertFalse(be.getFailureDiagnostics().hasData());
        // The block update the server sent clears the client's copy too.
        var sent = c.level.sentPackets;
        // The last packet the level sent carries the block's new tag, and loading it empties the
        // client's tooltip.
        client.m_142466_(((ClientboundBlockEntityDataPacket) sent.get(sent.size() - 1)).m_131708_());
        assertEquals(List.of(), jade.tooltip(client));
    }

    @Test
    void pendingSuppliesAreRetriedAndUnusedOnesReturnToTheNetwork() {
        Corridor c = new Corridor(2, false);
        PackageDistributorBlockEntity be = place(c, ModBlocks.PACKAGE_DISTRIBUTOR.get());
        linkerUsedOn(c, POS, IN, DEPLOYER, SPOUT, OUT);
        // The input depot already holds 64 plates and the deployer 63 bolts, so part of the supply
        // cannot go in at once.
        c.in.setStackInSlot(0, new ItemStack(PLATE, 64));
        c.deployer.setStackInSlot(0, new ItemStack(BOLT, 63));
        IPatternDetails details = widget(c);
        assertTrue(be.pushPattern(details, inputs(details), Direction.UP));
        // The deployer is filled up to 64, and the rest of the bolts wait as a pending supply.
        assertEquals(64, c.deployer.getStackInSlot(0).m_41613_());

        c.deployer.setStackInSlot(0, ItemStack.f_41583_);
        // With the deployer emptied, the next tick delivers the pending bolt.
        c.level.tickBlockEntities();
        assertEquals(1, c.deployer.getStackInSlot(0).m_41613_());

        c.out.setStackInSlot(0, new ItemStack(WIDGET));
        c.level.tickBlockEntities();
        assertEquals(1, stored(c, WIDGET));
        // When the craft ends, the plate that never reached the input depot goes back to the grid,
        // and no bolt is left over to return.
        assertEquals(1, stored(c, PLATE));
        assertEquals(0, stored(c, BOLT));
    }

    @Test
    void eachAccelerationCardAllowsOneMoreCraftAndIsSaved() {
        Corridor c = new Corridor(2, false);
        AdvancedPackageDistributorBlockEntity be = place(c, ModBlocks.ADVANCED_PACKAGE_DISTRIBUTOR.get());
        IPatternDetails details = patternIn(be);
        // Without a speed card one craft may be in flight, so the second push is refused.
        assertTrue(be.getLogic().pushPattern(details, inputs(details)));
        assertFalse(be.getLogic().pushPattern(details, inputs(details)));

        // A player puts the card in through the menu's upgrade slot, which takes no plate.
        ServerPlayer player = TestWorld.player(c.level, ItemStack.f_41583_);
        // Opens the menu as the server would and takes the third upgrade slot.
        Slot slot = ((AdvancedPackageDistributorMenu) be.m_7208_(3, player.m_150109_(), player)).getSlots(SlotSemantics.UPGRADE).get(2);
        assertFalse(slot.m_5857_(new ItemStack(PLATE)));
        assertTrue(slot.m_5857_(new ItemStack(AEItems.SPEED_CARD)));
        slot.m_5852_(new ItemStack(AEItems.SPEED_CARD));
        // After the card goes in, a second craft is allowed, which makes two in flight.
        assertTrue(be.getLogic().pushPattern(details, inputs(details)));

        AdvancedPackageDistributorBlockEntity loaded = new AdvancedPackageDistributorBlockEntity(POS, be.m_58900_());
        // Both the installed card and the count of crafts in flight are read back from the saved
        // tag.
        loaded.m_142466_(be.m_187482_());
        assertEquals(1, loaded.getUpgrades().getInstalledUpgrades(AEItems.SPEED_CARD));
        assertEquals(2, loaded.getCraftsInFlight());
    }

    /**
     * Places the block, uses it as the player would, then builds the screen registered for the
     * menu type that opened.
     */
    private static Object screenOpenedBy(ServerPlayer player, Corridor c, Block block) {
        place(c, block);
        block.m_6227_(block.m_49966_(), c.level, POS, player, InteractionHand.MAIN_HAND, hit(POS));
        var menu = player.f_36096_;
        var constructor = (MenuScreens.ScreenConstructor) MenuScreens.SCREENS.get(menu.m_6772_());
        return constructor.m_96214_(menu, player.m_150109_(), Component.m_237119_());
    }

    @Test
    void patternTiersOpenTheirMenusAndScreens() {
        Corridor c = new Corridor(1, false);
        ServerPlayer player = TestWorld.player(c.level, ItemStack.f_41583_);
        assertInstanceOf(BasicPackageDistributorScreen.class,
                screenOpenedBy(player, c, ModBlocks.BASIC_PACKAGE_DISTRIBUTOR.get()));
        assertInstanceOf(BasicPackageDistributorMenu.class, player.f_36096_);
        var screen = assertInstanceOf(CreatePackagePatternProviderScreen.class,
                screenOpenedBy(player, c, ModBlocks.ADVANCED_PACKAGE_DISTRIBUTOR.get()));
        var upgrades = ((AdvancedPackageDistributorMenu) player.f_36096_).getSlots(SlotSemantics.UPGRADE);
        assertEquals(4, upgrades.size());
        assertEquals(upgrades, ((UpgradesPanel) screen.widgets.compositeWidgets.get("upgrades")).slots);
    }
}
