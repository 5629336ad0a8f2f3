// Stand-in for Forge: only the members this project calls. openScreen goes through the player's open-menu path (m_5893_): the menu it keeps as f_36096_ is built by the menu type's factory from a buffer holding the pos.
package net.minecraftforge.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class NetworkHooks {
    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        player.m_5893_(new MenuProvider() {
            public Component m_5446_() { return provider.m_5446_(); }

            public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player opener) {
                AbstractContainerMenu menu = provider.m_7208_(id, inventory, opener);
                if (menu == null) return null;
                FriendlyByteBuf buf = new FriendlyByteBuf();
                buf.m_130064_(pos);
                return menu.m_6772_().create(id, inventory, buf);
            }
        });
    }
}
