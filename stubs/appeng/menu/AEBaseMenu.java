// Stand-in for AE2: only the members this project calls. Slots by semantic; a client action reaches the server-side menu of the same container id in-process,
// and broadcastChanges copies @GuiSync fields to the client-side menu of that id.
package appeng.menu;

import appeng.api.upgrades.IUpgradeInventory;
import appeng.menu.guisync.GuiSync;
import appeng.menu.slot.AppEngSlot;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AEBaseMenu extends AbstractContainerMenu {
    private static final Map<Integer, AEBaseMenu> SERVER_MENUS = new HashMap<>();
    private static final Map<Integer, AEBaseMenu> CLIENT_MENUS = new HashMap<>();
    private final Map<SlotSemantic, List<Slot>> semanticSlots = new HashMap<>();
    private final Map<String, Runnable> clientActions = new HashMap<>();
    private final Inventory playerInventory;

    protected AEBaseMenu(MenuType<?> menuType, int id, Inventory playerInventory) {
        super(menuType, id);
        this.playerInventory = playerInventory;
        (isServerSide() ? SERVER_MENUS : CLIENT_MENUS).put(id, this);
    }

    public Player getPlayer() {
        return playerInventory.f_35978_;
    }

    public boolean isClientSide() {
        return getPlayer().m_9236_().m_5776_();
    }

    public boolean isServerSide() {
        return !isClientSide();
    }

    protected Slot addSlot(Slot slot, SlotSemantic semantic) {
        m_38897_(slot);
        semanticSlots.computeIfAbsent(semantic, s -> new ArrayList<>()).add(slot);
        return slot;
    }

    public List<Slot> getSlots(SlotSemantic semantic) {
        return semanticSlots.getOrDefault(semantic, List.of());
    }

    protected boolean canSlotsBeHidden(SlotSemantic semantic) {
        return false;
    }

    protected void createPlayerInventorySlots(Inventory inventory) {
        for (int i = 0; i < 36; i++) {
            addSlot(new Slot(inventory, i, 0, 0), i < 9 ? SlotSemantics.PLAYER_HOTBAR : SlotSemantics.PLAYER_INVENTORY);
        }
    }

    protected final void setupUpgrades(IUpgradeInventory upgrades) {
        for (int i = 0; i < upgrades.size(); i++) addSlot(new AppEngSlot(upgrades, i), SlotSemantics.UPGRADE);
    }

    protected final void registerClientAction(String name, Runnable action) {
        clientActions.put(name, action);
    }

    protected final void sendClientAction(String name) {
        AEBaseMenu target = isServerSide() ? this : SERVER_MENUS.get(f_38840_);
        Runnable action = target == null ? null : target.clientActions.get(name);
        if (action != null) action.run();
    }

    @Override
    public void m_38946_() {
        super.m_38946_();
        AEBaseMenu client = isServerSide() ? CLIENT_MENUS.get(f_38840_) : null;
        if (client == null || client.getClass() != getClass()) return;
        try {
            // Copies every @GuiSync field on each call, in-process, where AE2 sends only changed
            // values in a packet.
            for (Class<?> c = getClass(); c != AEBaseMenu.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!field.isAnnotationPresent(GuiSync.class)) continue;
                    field.setAccessible(true);
                    field.set(client, field.get(this));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Shift-click moves nothing here, unlike AE2, which transfers the stack between the menu's
        // slots and the player's inventory.
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Always true in this stub; AE2 closes the menu once its host is gone or out of reach.
        return true;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        SERVER_MENUS.remove(f_38840_, this);
        CLIENT_MENUS.remove(f_38840_, this);
    }
}
