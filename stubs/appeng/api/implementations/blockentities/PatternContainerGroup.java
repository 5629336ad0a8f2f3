// Stand-in for AE2: only the members this project calls. The pattern access terminal groups pattern containers by it.
package appeng.api.implementations.blockentities;

import appeng.api.stacks.AEItemKey;
import java.util.List;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;

public record PatternContainerGroup(@Nullable AEItemKey icon, Component name, List<Component> tooltip) {
}
