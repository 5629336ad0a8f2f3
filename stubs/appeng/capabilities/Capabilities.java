// Stand-in for AE2: only the members this project calls.
package appeng.capabilities;

import appeng.api.implementations.blockentities.ICraftingMachine;
import net.minecraftforge.common.capabilities.Capability;

public final class Capabilities {
    public static final Capability<ICraftingMachine> CRAFTING_MACHINE = new Capability<>();
}
