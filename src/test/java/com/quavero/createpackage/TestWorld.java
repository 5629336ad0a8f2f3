package com.quavero.createpackage;

import com.mojang.authlib.GameProfile;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.belt.behaviour.DirectBeltInputBehaviour;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.fluid.SmartFluidTankBehaviour;

import java.util.HashMap;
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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.items.ItemStackHandler;

/**
 * Test world: boots the mod through the example host, as the loader would, and builds plain Create
 * machines (blocks registered under Create's ids, with block entities carrying their handlers).
 */
public final class TestWorld {
    private static final Map<String, Object> REGISTERED = new HashMap<>();

    static {
        try {
            Class.forName("ExampleHost").getMethod("load").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private TestWorld() {
    }

    public static ServerLevel level() {
        return new ServerLevel(new MinecraftServer(), Level.f_46428_);
    }

    public static synchronized Block block(String id) {
        return (Block) REGISTERED.computeIfAbsent("block " + id, k -> Registry.m_122965_(BuiltInRegistries.f_256975_,
                new ResourceLocation(id), new Block(BlockBehaviour.Properties.m_284310_())));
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
        if (facing != null) state = state.m_61124_(DirectionalKineticBlock.FACING, facing);
        level.m_7731_(pos, state, 3);
        return state;
    }

    /** A depot: one item slot behind the item capability and direct belt input. */
    public static ItemStackHandler depot(Level level, BlockPos pos) {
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
        return tank.getCapability().orElse(null);
    }

    public static ServerPlayer player(ServerLevel level, ItemStack held) {
        ServerPlayer player = new ServerPlayer(level.m_7654_(), level, new GameProfile(UUID.randomUUID(), "Tester"));
        player.m_21008_(InteractionHand.MAIN_HAND, held);
        return player;
    }
}
