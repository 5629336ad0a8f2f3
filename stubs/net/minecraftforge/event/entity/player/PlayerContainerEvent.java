// Stand-in for Forge: only the members this project calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class PlayerContainerEvent extends PlayerEvent {
    /**
     * The menu is ignored; Forge's event keeps it for getContainer.
     */
    public PlayerContainerEvent(Player player, AbstractContainerMenu container) {
        super(player);
    }

    public static class Close extends PlayerContainerEvent {
        public Close(Player player, AbstractContainerMenu container) { super(player, container); }
    }
}
