/*
 * Builds a minimal server world for tests and simulates player clicks in it. Loading the class
 * first boots the mod through a host class found by reflection. Blocks, items and fluids are then
 * registered on demand and cached by kind and id, so each is registered only once per run. Each
 * machine is placed as a block state plus a block entity that exposes an item handler or a fluid
 * tank, and each factory returns that handler so tests can fill and inspect it directly. click
 * replays the server side of a right click, so item and block hooks fire in their in-game order.
 */
package com.quavero.createpackage;

import com.mojang.authlib.GameProfile;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.belt.behaviour.DirectBeltInputBehaviour;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.fluid.SmartFluidTankBehaviour;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

/**
 * Test world: boots the mod through the example host, as the loader would, and builds plain Create
 * machines (blocks registered under Create's ids, with block entities carrying their handlers).
 */
public final class TestWorld {
    /**
     * Cache keyed by kind and id, for example "block create:depot", so one id can be a block, an
     * item and a fluid without the keys clashing.
     */
    private static final Map<String, Object> REGISTERED = new HashMap<>();

    static {
        // Runs once, on the class's first use, so any test that touches TestWorld starts with the
        // mod loaded; a reflection failure becomes an IllegalStateException and fails class
        // initialisation.
        try {
            Class.forName("ExampleHost").getMethod("load").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private TestWorld() {
    }

    public static ServerLevel level() {
        // Each call builds a new server and level, so tests do not share placed blocks.
        return new ServerLevel(new MinecraftServer(), Level.f_46428_);
    }

    public static synchronized Block block(String id) {
        // Only create:depot gets the depot's use behaviour; any other id becomes a plain block
        // with no use action of its own.
        return (Block) REGISTERED.computeIfAbsent("block " + id, k -> Registry.m_122965_(BuiltInRegistries.f_256975_,
                new ResourceLocation(id), id.equals("create:depot") ? new DepotBlock() : new Block(BlockBehaviour.Properties.m_284310_())));
    }

    /** Create's depot: a use on its top face takes the held stack and gives back what the depot held. */
    static final class DepotBlock extends Block {
        DepotBlock() {
            super(BlockBehaviour.Properties.m_284310_());
        }

        @Override
        public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                         BlockHitResult hit) {
            // Any face but the top passes, so click falls through to the held item's useOn.
            if (hit.m_82434_() != Direction.UP) return InteractionResult.PASS;
            IItemHandler depot = level.m_7702_(pos).getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null);
            // The swap takes up to 64 items out of the slot and puts the player's whole held stack
            // in. The player then holds what came out, which is an empty stack if the slot was
            // empty.
            ItemStack held = depot.extractItem(0, 64, false);
            depot.insertItem(0, player.m_21120_(hand), false);
            player.m_21008_(hand, held);
            // On the server this is CONSUME, which click counts as ending the click.
            return InteractionResult.m_19078_(level.m_5776_());
        }
    }

    /**
     * The server's part of a right click on a block's top face, in Forge's order: the event, the held item's
     * onItemUseFirst (anything but PASS ends the click), the block's use unless sneaking with an item in hand
     * (a use that consumes the click ends it), then the item's useOn.
     */
    public static void click(ServerPlayer player, BlockPos pos, boolean sneaking) {
        player.m_20260_(sneaking);
        // A cancelled event stops the click before any item or block hook runs.
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, null))) return;
        ItemStack stack = player.m_21205_();
        // The hit always has the origin as its location and the top face as its side; only the
        // position varies, and the top face is what the depot's face check reads.
        BlockHitResult hit = new BlockHitResult(new Vec3(0, 0, 0), Direction.UP, pos, false);
        UseOnContext context = new UseOnContext(player, InteractionHand.MAIN_HAND, hit);
        if (stack.m_41720_().onItemUseFirst(stack, context) != InteractionResult.PASS) return;
        Level level = player.m_9236_();
        BlockState state = level.m_8055_(pos);
        // Sneaking with an empty hand still reaches the block. Only a SUCCESS or CONSUME result
        // stops here, so PASS or FAIL lets useOn run.
        if ((!sneaking || stack.m_41619_()) && List.of(InteractionResult.SUCCESS, InteractionResult.CONSUME)
                .contains(state.m_60734_().m_6227_(state, level, pos, player, InteractionHand.MAIN_HAND, hit))) return;
        stack.m_41720_().m_6225_(context);
    }

    public static synchronized Item item(String id) {
        return (Item) REGISTERED.computeIfAbsent("item " + id, k -> Registry.m_122965_(BuiltInRegistries.f_257033_,
                new ResourceLocation(id), new Item(new Item.Properties())));
    }

    public static synchronized Fluid fluid(String id) {
        return (Fluid) REGISTERED.computeIfAbsent("fluid " + id, k -> Registry.m_122965_(BuiltInRegistries.f_257020_,
                new ResourceLocation(id), new Fluid()));
    }

    public static BlockState place(Level level, BlockPos pos, String id, Direction facing) {
        BlockState state = block(id).m_49966_();
        // A null facing leaves the default state, as for the depot and the spout.
        if (facing != null) state = state.m_61124_(DirectionalKineticBlock.FACING, facing);
        level.m_7731_(pos, state, 3);
        return state;
    }

    /** A depot: one item slot behind the item capability and direct belt input. */
    public static ItemStackHandler depot(Level level, BlockPos pos) {
        // The block entity is built with no type and attached by hand, so it carries only the
        // handler and belt input set up here.
        SmartBlockEntity be = new SmartBlockEntity(null, pos, place(level, pos, "create:depot", null));
        ItemStackHandler handler = new ItemStackHandler(1);
        be.expose(ForgeCapabilities.ITEM_HANDLER, handler);
        be.attachBehaviourLate(new DirectBeltInputBehaviour(be));
        level.m_151523_(be);
        return handler;
    }

    /** A kinetic machine (deployer, press, saw...) facing the given way, with an item slot. */
    public static ItemStackHandler kinetic(Level level, BlockPos pos, String id, Direction facing) {
        KineticBlockEntity be = new KineticBlockEntity(null, pos, place(level, pos, id, facing));
        // A fixed speed of 64 is set so the machine is not left at zero speed.
        be.setSpeed(64);
        ItemStackHandler handler = new ItemStackHandler(1);
        be.expose(ForgeCapabilities.ITEM_HANDLER, handler);
        level.m_151523_(be);
        return handler;
    }

    /** A spout: one tank of 1000 mB behind the fluid capability. */
    public static IFluidHandler spout(Level level, BlockPos pos) {
        SmartBlockEntity be = new SmartBlockEntity(null, pos, place(level, pos, "create:spout", null));
        SmartFluidTankBehaviour tank = new SmartFluidTankBehaviour(SmartFluidTankBehaviour.TYPE, be, 1, 1000, false);
        be.attachBehaviourLate(tank);
        level.m_151523_(be);
        // Returns the tank's fluid capability, or null when the behaviour exposes none.
        return tank.getCapability().orElse(null);
    }

    public static ServerPlayer player(ServerLevel level, ItemStack held) {
        // Each call uses a fresh random profile id, so two players in the same level are distinct;
        // the given stack goes into the main hand, which click uses.
        ServerPlayer player = new ServerPlayer(level.m_7654_(), level, new GameProfile(UUID.randomUUID(), "Tester"));
        player.m_21008_(InteractionHand.MAIN_HAND, held);
        return player;
    }
}
