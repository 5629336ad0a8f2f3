// Stand-in for AE2: only the members this project calls. Plain: keeps the slots it places; nothing renders.
package appeng.client.gui.widgets;

import appeng.client.gui.ICompositeWidget;
import java.util.List;
import net.minecraft.world.inventory.Slot;

public final class UpgradesPanel implements ICompositeWidget {
    public final List<Slot> slots;

    public UpgradesPanel(List<Slot> slots) {
        this.slots = slots;
    }
}
