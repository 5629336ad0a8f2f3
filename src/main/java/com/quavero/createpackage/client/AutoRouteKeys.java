/*
 * Turns local client input with route tools into packets sent through ModNetwork, without changing
 * any route state here. The G mapping is handed to the key registration event once, then its
 * queued presses are drained at the end of every client tick. Left-clicking empty air, scrolling,
 * and right-clicking a block are separate event handlers, each checking the held stack through
 * RouteTools before sending its own payload. The tick, scroll and right-click handlers return
 * early when minecraft.f_91074_ is null or minecraft.f_91080_ is non-null.
 */
package com.quavero.createpackage.client;

import com.quavero.createpackage.content.route.RouteTools;
import com.quavero.createpackage.network.AutoRouteSearchPayload;
import com.quavero.createpackage.network.ModNetwork;
import com.quavero.createpackage.network.RouteCursorScrollPayload;
import com.quavero.createpackage.network.RouteMarkEditPayload;
import com.quavero.createpackage.network.RouteModeTogglePayload;
import com.quavero.createpackage.registry.ModItems;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import org.lwjgl.glfw.GLFW;

// 客户端按键：G=自动连接，左键空气=切换编辑模式，滚轮=移动路线光标，右键方块=打标记
public final class AutoRouteKeys {
    /**
     * One shared instance: register passes it to the registration event and onClientTick polls it,
     * so both must use this same object.
     */
    private static final KeyMapping AUTO_ROUTE = new KeyMapping(
            "key.createpackage.auto_route",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_G,
            "key.categories.createpackage");

    private AutoRouteKeys() {
    }

    public static void register(RegisterKeyMappingsEvent event) {
        event.register(AUTO_ROUTE);
    }

    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so each tick drains the key once rather than twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91080_ != null) {
            // Presses are still consumed when the guard fails, so a press made while f_91080_ is
            // set is dropped instead of firing later once it clears.
            while (AUTO_ROUTE.m_90859_()) {
                // 清理点击队列
            }
            return;
        }

        // Loops until no press is queued, so two presses in one tick send two search payloads, but
        // only while the held tool supports auto-route.
        while (AUTO_ROUTE.m_90859_()) {
            ItemStack stack = RouteTools.heldRouteTool(minecraft.f_91074_);
            if (stack != null && RouteTools.supportsAutoRoute(stack)) {
                ModNetwork.sendToServer(new AutoRouteSearchPayload());
            }
        }
    }

    public static void onLeftClickEmpty(PlayerInteractEvent.LeftClickEmpty event) {
        ItemStack stack = event.getItemStack();
        // There is no edit-mode check, so every empty left click with a stack accepted by
        // isRouteTool sends a toggle.
        if (!RouteTools.isRouteTool(stack)) {
            return;
        }

        ModNetwork.sendToServer(new RouteModeTogglePayload());
    }

    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91080_ != null) {
            return;
        }

        ItemStack stack = RouteTools.heldRouteTool(minecraft.f_91074_);
        if (stack == null || !RouteTools.supportsOrderedRouteCursor(minecraft.f_91074_, stack) || !RouteTools.isEditMode(stack)) {
            return;
        }

        double scrollDelta = event.getScrollDelta();
        // A zero delta returns before cancelling, so normal scroll handling is left alone.
        if (scrollDelta == 0.0D) {
            return;
        }

        // The sign is inverted: a delta of 1.0 sends -1 and a delta of -1.0 sends 1.
        int direction = scrollDelta > 0.0D ? -1 : 1;
        ModNetwork.sendToServer(new RouteCursorScrollPayload(direction));
        // Cancelling happens only after a payload is sent, so scrolling with any other stack
        // behaves normally.
        event.setCanceled(true);
    }

    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Only the client-side level continues, since this handler sends the packet itself.
        if (!event.getLevel().m_5776_()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91080_ != null) {
            return;
        }

        ItemStack stack = event.getItemStack();
        // The converter and package pattern always qualify, while the machine linker needs both
        // edit mode and ordered cursor support.
        boolean supportedTool = stack.m_150930_(ModItems.MECHANICAL_PATTERN_CONVERTER.get())
                || stack.m_150930_(ModItems.MECHANICAL_PACKAGE_PATTERN.get());
        boolean editableLinker = stack.m_150930_(ModItems.MACHINE_LINKER.get())
                && RouteTools.isEditMode(stack)
                && RouteTools.supportsOrderedRouteCursor(minecraft.f_91074_, stack);
        if (!supportedTool && !editableLinker) {
            return;
        }

        ModNetwork.sendToServer(new RouteMarkEditPayload(event.getPos(), minecraft.f_91074_.m_6144_()));
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
        // Denying item and block use and cancelling with SUCCESS leaves the mark edit as the only
        // effect of this click.
        event.setUseItem(Event.Result.DENY);
        event.setUseBlock(Event.Result.DENY);
    }
}
