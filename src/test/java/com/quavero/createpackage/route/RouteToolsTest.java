/*
 * Tests RouteTools through three route items: the mechanical pattern converter, the mechanical
 * package pattern and the machine linker. Every test gets the same layout from the constructor,
 * and most put the item in the hand of both a server and a client player with hold. They then
 * drive it with posted Forge events: the auto-route key via pressG, scrolls, left clicks on air,
 * and right clicks that run the client event and then the server side of the click. Results are
 * checked on the route stored in the item or in a package distributor, on the last chat message to
 * the server player, compared by translation key and arguments, and on tooltips. Tests that change
 * Config values restore them in finally blocks.
 */
package com.quavero.createpackage.route;

import static org.junit.jupiter.api.Assertions.*;

import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import com.mojang.authlib.GameProfile;
import com.quavero.createpackage.Config;
import com.quavero.createpackage.TestWorld;
import com.quavero.createpackage.content.distributor.PackageDistributorBlockEntity;
import com.quavero.createpackage.content.pattern.MachineRouteData;
import com.quavero.createpackage.content.pattern.MechanicalPackagePatternData;
import com.quavero.createpackage.content.route.RouteTools;
import com.quavero.createpackage.registry.ModBlocks;
import com.quavero.createpackage.registry.ModComponents;
import com.quavero.createpackage.registry.ModItems;
import com.simibubi.create.content.fluids.transfer.FillingRecipe;
import com.simibubi.create.content.kinetics.deployer.DeployerApplicationRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe;
import com.simibubi.create.foundation.fluid.FluidIngredient;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

class RouteToolsTest {
    /**
     * Depots A and B are four apart along x, DEP and SP sit by the gap between them, C is four
     * blocks along z from B for the L-shaped case, D holds the distributor, and X is plain stone
     * that no tool accepts.
     */
    static final BlockPos A = new BlockPos(0, 64, 0), B = new BlockPos(4, 64, 0), DEP = new BlockPos(2, 64, -2),
            SP = new BlockPos(3, 66, 0), C = new BlockPos(4, 64, 4), D = new BlockPos(8, 64, 8), X = new BlockPos(9, 64, 9);
    final ServerLevel level = TestWorld.level();
    /**
     * A client-side level in the same dimension as the server level, for the client player and a
     * client copy of the distributor.
     */
    final Level client = new Level(Level.f_46428_, true);
    ServerPlayer sp;
    LocalPlayer cp;

    // Depots A and B in a corridor, a deployer facing it from two blocks off, a spout two above it; stone at X.
    RouteToolsTest() {
        TestWorld.depot(level, A);
        TestWorld.depot(level, B);
        TestWorld.kinetic(level, DEP, "create:deployer", Direction.SOUTH);
        TestWorld.spout(level, SP);
        TestWorld.place(level, X, "minecraft:stone", null);
    }

    static ItemStack tool(RegistryObject<Item> item) {
        return new ItemStack(item.get());
    }

    static Item item(String id) {
        return TestWorld.item(id);
    }

    /**
     * Encodes an AE processing pattern of base plus cog into result and wraps it with the given
     * route; addAssemblyRecipe uses the same items, so tooltips can match the pattern to that
     * recipe.
     */
    static ItemStack pattern(List<BlockPos> route) {
        ItemStack encoded = PatternDetailsHelper.encodeProcessingPattern(
                new GenericStack[] {ae("test:base"), ae("test:cog")}, new GenericStack[] {ae("test:result")});
        ItemStack stack = tool(ModItems.MECHANICAL_PACKAGE_PATTERN);
        ModComponents.setMechanicalPattern(stack, new MechanicalPackagePatternData(encoded, route));
        return stack;
    }

    static GenericStack ae(String id) {
        return new GenericStack(AEItemKey.of(item(id)), 1);
    }

    // The server player and the client player hold the same stack, as after a sync.
    void hold(ItemStack stack) {
        sp = TestWorld.player(level, stack);
        cp = new LocalPlayer(client, new GameProfile(UUID.randomUUID(), "Tester"));
        cp.m_21008_(InteractionHand.MAIN_HAND, stack);
        // Makes cp the client player that client-side handlers see.
        Minecraft.m_91087_().f_91074_ = cp;
        Minecraft.m_91087_().f_91080_ = null;
        // Channel traffic is attributed to sp, so client-sent packets act on the server player.
        SimpleChannel.setSender(sp);
    }

    /**
     * Places a distributor at D in the given level and returns its block entity.
     */
    PackageDistributorBlockEntity distributor(Level in) {
        in.m_7731_(D, ModBlocks.PACKAGE_DISTRIBUTOR.get().m_49966_(), 3);
        return (PackageDistributorBlockEntity) in.m_7702_(D);
    }

    void pressG() throws Exception {
        // Reaches the key registrations through a host class by reflection, bumps the click count
        // of the auto-route key, then posts an end-of-tick client event so the key handler
        // consumes the click.
        var keys = (RegisterKeyMappingsEvent) Class.forName("ExampleHost").getField("KEYS").get(null);
        for (KeyMapping key : keys.keyMappings) if (key.name.equals("key.createpackage.auto_route")) key.clickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * Returns the posted event so tests can see whether a handler cancelled it.
     */
    InputEvent.MouseScrollingEvent scroll(double delta) {
        var event = new InputEvent.MouseScrollingEvent(delta);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    // The client's event, then the server's part of the same click (TestWorld.click).
    PlayerInteractEvent.RightClickBlock rightClick(BlockPos pos, boolean sneaking) {
        cp.m_20260_(sneaking);
        var event = new PlayerInteractEvent.RightClickBlock(cp, InteractionHand.MAIN_HAND, pos, null);
        MinecraftForge.EVENT_BUS.post(event);
        TestWorld.click(sp, pos, sneaking);
        return event;
    }

    MutableComponent last() {
        // The newest message sent to the server player; callers rely on at least one existing and
        // on it being translatable.
        return (MutableComponent) sp.messages.get(sp.messages.size() - 1);
    }

    /**
     * Key and arguments must match exactly, so a missing or extra argument fails.
     */
    void said(String key, Object... args) {
        assertEquals(key, last().getKey());
        assertArrayEquals(args, last().getArgs());
    }

    @Test
    void gKeyRebuildsTheConverterRouteFromItsEnds() throws Exception {
        ItemStack converter = tool(ModItems.MECHANICAL_PATTERN_CONVERTER);
        ModComponents.setMechanicalRoute(converter, new MachineRouteData(List.of(A, B)));
        hold(converter);
        pressG();
        // Auto route keeps the two ends and fills in the deployer and spout between them; the
        // number in the success message is the final route length, 4.
        assertEquals(List.of(A, DEP, SP, B), RouteTools.routePositions(converter));
        said("message.createpackage.auto_route.success", 4);
    }

    @Test
    void leftClickOnAirTogglesTheModeAndRefusesALinkerWithoutDistributor() {
        ItemStack converter = tool(ModItems.MECHANICAL_PATTERN_CONVERTER);
        hold(converter);
        // The first click on air switches to EDIT, announced with the mode's tooltip key as the
        // first argument.
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickEmpty(cp));
        assertTrue(RouteTools.isEditMode(converter));
        assertEquals("tooltip.createpackage.route.mode.edit", ((MutableComponent) last().getArgs()[0]).getKey());
        RouteTools.setCursor(converter, 1);
        // Leaving edit mode resets the cursor to -1, even though it was set to 1.
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickEmpty(cp));
        assertFalse(RouteTools.isEditMode(converter));
        assertEquals(-1, RouteTools.getCursor(converter));
        assertEquals("message.createpackage.route_mode.switched", last().getKey());

        ItemStack linker = tool(ModItems.MACHINE_LINKER);
        hold(linker);
        // A linker with no linked distributor refuses to enter edit mode.
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickEmpty(cp));
        said("message.createpackage.route_mode.unavailable");
        assertFalse(RouteTools.isEditMode(linker));
    }

    @Test
    void scrollInEditModeMovesTheCursorAndIsCancelledOnlyWhenSent() {
        ItemStack converter = tool(ModItems.MECHANICAL_PATTERN_CONVERTER);
        ModComponents.setMechanicalRoute(converter, new MachineRouteData(List.of(A, DEP, B)));
        hold(converter);
        // Outside edit mode the scroll is left to the game: not cancelled and no message.
        assertFalse(scroll(-1).isCanceled());
        assertTrue(sp.messages.isEmpty());
        RouteTools.setMode(converter, RouteTools.Mode.EDIT);
        RouteTools.setCursor(converter, 0);
        // In edit mode a scroll of -1 moves the cursor forward from 0 to 1; the message gives mark
        // 2 of 3, then DEP's coordinates.
        assertTrue(scroll(-1).isCanceled());
        assertEquals(1, RouteTools.getCursor(converter));
        said("message.createpackage.route_cursor.selected", 2, 3, 2, 64, -2);
    }

    @Test
    void rightClickMarksAndSneakingUnmarksWithTheConverter() {
        ItemStack converter = tool(ModItems.MECHANICAL_PATTERN_CONVERTER);
        hold(converter);
        // The click is cancelled and A becomes mark 1; the arguments are the coordinates, then the
        // mark's number.
        assertTrue(rightClick(A, false).isCanceled());
        said("item.createpackage.mechanical_pattern_converter.marked", 0, 64, 0, 1);
        // The held stack is updated in place, so the hand still holds the same instance.
        assertSame(converter, sp.m_21205_());
        rightClick(DEP, false);
        said("item.createpackage.mechanical_pattern_converter.marked", 2, 64, -2, 2);
        rightClick(A, false);
        said("item.createpackage.mechanical_pattern_converter.already_marked");
        // Sneaking on a marked block removes it and reports the number it had, leaving only DEP.
        rightClick(A, true);
        said("item.createpackage.mechanical_pattern_converter.unmarked", 0, 64, 0, 1);
        assertEquals(List.of(DEP), RouteTools.routePositions(converter));
    }

    @Test
    void linkerSelectsADistributorThenLinksMachinesButNotUnknownBlocks() {
        PackageDistributorBlockEntity distributor = distributor(level);
        ItemStack linker = tool(ModItems.MACHINE_LINKER);
        hold(linker);
        // Clicking the distributor stores its dimension and position on the linker.
        rightClick(D, false);
        said("item.createpackage.machine_linker.selected", 8, 64, 8);
        assertEquals(GlobalPos.m_122643_(Level.f_46428_, D), ModComponents.getLinkedDistributor(linker));
        rightClick(A, false);
        said("item.createpackage.machine_linker.linked", 0, 64, 0);
        rightClick(A, false);
        said("item.createpackage.machine_linker.already_linked", 0, 64, 0);
        // Stone is refused, and the distributor's list keeps only A.
        rightClick(X, false);
        said("item.createpackage.machine_linker.not_linkable", 9, 64, 9);
        assertEquals(List.of(A), distributor.getLinkedMachines());
        assertSame(linker, sp.m_21205_());
    }

    @Test
    void patternTooltipInEditModeNamesTheDeployerItemOfTheMatchingRecipe() {
        addAssemblyRecipe("test:assembly");
        ItemStack pattern = pattern(List.of(A, DEP, SP, B));
        RouteTools.setMode(pattern, RouteTools.Mode.EDIT);
        RouteTools.setCursor(pattern, 1);
        List<Component> lines = tooltip(pattern);
        assertEquals("tooltip.createpackage.route.mode.edit", lines.get(0).getString());
        assertArrayEquals(new Object[] {2, Component.m_237115_("tooltip.createpackage.package_distributor.role.deployer"), 2, 64, -2},
                ((MutableComponent) lines.get(1)).getArgs());
        var material = (MutableComponent) ((MutableComponent) lines.get(2)).getArgs()[0];
        assertEquals("tooltip.createpackage.route.material.deployer_item", material.getKey());
        // The deployer's material is the cog, taken from the deploying step of the matching
        // sequenced assembly.
        assertEquals(Component.m_237115_("item.test.cog"), material.getArgs()[0]);
    }

    /**
     * Registers a sequenced assembly from base to result through an incomplete item: a deployer
     * step applying cog, then a spout filling 250 of oil.
     */
    void addAssemblyRecipe(String id) {
        Ingredient transitional = Ingredient.m_43929_(item("test:incomplete"));
        ProcessingOutput next = new ProcessingOutput(new ItemStack(item("test:incomplete")), 1);
        level.m_7465_().add(new SequencedAssemblyRecipe(new ResourceLocation(id), Ingredient.m_43929_(item("test:base")),
                new ItemStack(item("test:incomplete")), 1, new ItemStack(item("test:result")),
                new DeployerApplicationRecipe(new ResourceLocation(id + "_deploy"), transitional,
                        Ingredient.m_43929_(item("test:cog")), false, next),
                new FillingRecipe(new ResourceLocation(id + "_fill"), transitional,
                        FluidIngredient.fromFluid(TestWorld.fluid("test:oil"), 250), next)));
    }

    /**
     * Collects the item's tooltip lines for the server level with a tooltip flag that answers
     * false.
     */
    List<Component> tooltip(ItemStack pattern) {
        List<Component> lines = new ArrayList<>();
        pattern.m_41720_().m_7373_(pattern, level, lines, () -> false);
        return lines;
    }

    Object material(ItemStack pattern, int cursor) {
        RouteTools.setCursor(pattern, cursor);
        List<Object> args = List.of(((MutableComponent) tooltip(pattern).get(2)).getArgs());
        return args.isEmpty() ? null : args.get(0);
    }

    @Test
    void tooltipMaterialFollowsDepotOrderAndFallsBackWhenTheRecipeIsAmbiguous() {
        addAssemblyRecipe("test:assembly");
        ItemStack pattern = pattern(List.of(A, DEP, SP, B));
        RouteTools.setMode(pattern, RouteTools.Mode.EDIT);
        // The first depot shows the pattern input and the last depot the result.
        assertEquals(Component.m_237115_("item.test.base"), material(pattern, 0));
        assertEquals(Component.m_237115_("item.test.result"), material(pattern, 3));
        // The spout shows the filling fluid, with the 250 amount as its second argument.
        var fluid = (MutableComponent) material(pattern, 2);
        assertEquals("tooltip.createpackage.route.material.spout_fluid", fluid.getKey());
        assertEquals(250, fluid.getArgs()[1]);
        // A second identical recipe makes the match ambiguous: the deployer mark then shows the
        // base item, and the spout only its role name.
        addAssemblyRecipe("test:assembly_twin");
        assertEquals(Component.m_237115_("item.test.base"), material(pattern, 1));
        assertEquals(Component.m_237115_("tooltip.createpackage.package_distributor.role.spout"), material(pattern, 2));
    }

    @Test
    void cursorWrapsBothWaysAndIsClampedWhenMarksGo() {
        ItemStack converter = tool(ModItems.MECHANICAL_PATTERN_CONVERTER);
        ModComponents.setMechanicalRoute(converter, new MachineRouteData(List.of(A, DEP, B)));
        RouteTools.setMode(converter, RouteTools.Mode.EDIT);
        RouteTools.setCursor(converter, 2);
        hold(converter);
        // From the last mark, index 2, a scroll of -1 wraps forward to index 0, reported as 1 of 3
        // at A; +1 then wraps back to index 2 at B.
        scroll(-1);
        said("message.createpackage.route_cursor.selected", 1, 3, 0, 64, 0);
        scroll(1);
        said("message.createpackage.route_cursor.selected", 3, 3, 4, 64, 0);
        // In edit mode a sneaking click removes the selected mark, B as number 3, not the clicked
        // A; the cursor is clamped to the new last index, 1.
        rightClick(A, true);
        said("message.createpackage.route_cursor.removed", 3);
        assertEquals(1, RouteTools.getCursor(converter));
        RouteTools.setMode(converter, RouteTools.Mode.APPEND);
        // In APPEND mode the clicked block itself is unmarked, leaving only A, and the cursor
        // clamps to 0.
        rightClick(DEP, true);
        assertEquals(List.of(A), RouteTools.routePositions(converter));
        assertEquals(0, RouteTools.getCursor(converter));
        // Removing the last mark leaves cursor -1 and deletes the route component altogether.
        rightClick(A, true);
        assertEquals(-1, RouteTools.getCursor(converter));
        assertNull(ModComponents.getMechanicalRoute(converter));
    }

    @Test
    void patternEditModeReplacesAndRemovesTheSelectedMarkRefusingDuplicatesAndUnknownBlocks() {
        ItemStack pattern = pattern(List.of(A, DEP, B));
        RouteTools.setMode(pattern, RouteTools.Mode.EDIT);
        RouteTools.setCursor(pattern, 1);
        hold(pattern);
        // Stone cannot be marked.
        rightClick(X, false);
        said("item.createpackage.mechanical_package_pattern.not_markable");
        // B is already in the route, so replacing mark 2 with it fails as a duplicate.
        rightClick(B, false);
        said("message.createpackage.route_cursor.edit_failed");
        // SP replaces DEP as mark 2, and the message gives its coordinates.
        rightClick(SP, false);
        said("item.createpackage.mechanical_package_pattern.replaced", 2, 3, 66, 0);
        // Sneaking removes the selected mark 2, now SP, leaving A and B.
        rightClick(A, true);
        said("message.createpackage.route_cursor.removed", 2);
        assertEquals(List.of(A, B), RouteTools.routePositions(pattern));
        // Back in APPEND mode, marking A again is refused as a duplicate.
        RouteTools.setMode(pattern, RouteTools.Mode.APPEND);
        rightClick(A, false);
        said("item.createpackage.mechanical_package_pattern.already_marked");
    }

    @Test
    void linkerInEditModeReplacesAndRemovesTheSelectedDistributorLink() {
        // Distributors go in both levels, but only the server one gets links and is checked.
        PackageDistributorBlockEntity linked = distributor(level);
        distributor(client);
        linked.linkMachine(A);
        linked.linkMachine(SP);
        ItemStack linker = tool(ModItems.MACHINE_LINKER);
        ModComponents.setLinkedDistributor(linker, GlobalPos.m_122643_(Level.f_46428_, D));
        RouteTools.setMode(linker, RouteTools.Mode.EDIT);
        // Cursor 1 selects SP, the second link.
        RouteTools.setCursor(linker, 1);
        hold(linker);
        // Clicking B replaces SP with B in the server distributor's list, reported as link 2 with
        // B's coordinates.
        rightClick(B, false);
        said("item.createpackage.machine_linker.replaced", 2, 4, 64, 0);
        assertEquals(List.of(A, B), linked.getLinkedMachines());
        assertSame(linker, sp.m_21205_());
        rightClick(A, true);
        said("message.createpackage.route_cursor.removed", 2);
        assertEquals(List.of(A), linked.getLinkedMachines());
    }

    @Test
    void linkerAutoRouteTakesAnLShapeOnlyWhenConfigAllowsIt() throws Exception {
        TestWorld.depot(level, C);
        PackageDistributorBlockEntity linked = distributor(level);
        linked.linkMachine(A);
        linked.linkMachine(C);
        ItemStack linker = tool(ModItems.MACHINE_LINKER);
        ModComponents.setLinkedDistributor(linker, GlobalPos.m_122643_(Level.f_46428_, D));
        hold(linker);
        // From A to C the route runs along x to B, then turns along z to C; the message gives the
        // new link total, 5.
        pressG();
        said("message.createpackage.auto_route.success", 5);
        assertEquals(List.of(A, DEP, SP, B, C), linked.getLinkedMachines());
        // A second run finds nothing to add and reports no_change with the same count.
        pressG();
        said("message.createpackage.auto_route.no_change", 5);
        boolean allowed = Config.AUTO_ROUTE_ALLOW_L_SHAPED.get();
        // With L shapes disallowed, no straight route joins A and C, so no_route is reported with
        // 0.
        Config.AUTO_ROUTE_ALLOW_L_SHAPED.set(false);
        try {
            pressG();
            said("message.createpackage.auto_route.no_route", 0);
        } finally {
            Config.AUTO_ROUTE_ALLOW_L_SHAPED.set(allowed);
        }
    }

    @Test
    void patternAutoRouteRefusesTooLongNonDepotEndsAndUnloadedPositions() throws Exception {
        ItemStack pattern = pattern(List.of(A, B));
        hold(pattern);
        int max = Config.AUTO_ROUTE_MAX_LENGTH.get();
        // The A-to-B route needs 4 positions, more than the cap of 3.
        Config.AUTO_ROUTE_MAX_LENGTH.set(3);
        try {
            pressG();
            said("message.createpackage.auto_route.no_route", 0);
        } finally {
            Config.AUTO_ROUTE_MAX_LENGTH.set(max);
        }
        // Unloading a corridor block between A and B also blocks the route.
        level.setLoaded(new BlockPos(1, 64, 0), false);
        pressG();
        said("message.createpackage.auto_route.no_route", 0);
        level.setLoaded(new BlockPos(1, 64, 0), true);
        TestWorld.spout(level, C);
        // C holds a spout, not a depot, so it cannot be a route end.
        RouteTools.writePatternRoute(pattern, List.of(B, C));
        pressG();
        said("message.createpackage.auto_route.no_route", 0);
        RouteTools.writePatternRoute(pattern, List.of(A, B));
        pressG();
        said("message.createpackage.auto_route.success", 4);
        assertEquals(List.of(A, DEP, SP, B), RouteTools.routePositions(pattern));
    }

    @Test
    void patternDataRoundTripsThroughTheCodecAndAMalformedEncoderReadsAsNone() {
        ItemStack stack = pattern(List.of(A, B));
        // Rebuilds the data with a new route and an explicit encoder, so the round trip covers
        // route, encoder and encoded pattern.
        var data = new MechanicalPackagePatternData(MechanicalPackagePatternData.from(stack).encodedPattern(), List.of(B, SP),
                Optional.of(new MechanicalPackagePatternData.PatternEncoder(UUID.randomUUID(), "Tester")));
        ModComponents.setMechanicalPattern(stack, data);
        var back = MechanicalPackagePatternData.from(stack);
        assertEquals(data.route(), back.route());
        assertEquals(data.encoder(), back.encoder());
        assertTrue(ItemStack.m_150942_(data.encodedPattern(), back.encodedPattern()));
        // Writes an unparsable uuid into the stored encoder; reading then returns null instead of
        // partial data.
        stack.m_41783_().m_128469_("MechanicalPattern").m_128469_("encoder").m_128359_("uuid", "not-a-uuid");
        assertNull(MechanicalPackagePatternData.from(stack));
    }
}
