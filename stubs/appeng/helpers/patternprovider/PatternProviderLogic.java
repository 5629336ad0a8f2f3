// Stand-in for AE2: only the members this project calls. Patterns are decoded on every change of a slot. Plain: AE2 pushes a
// pattern's inputs into the neighbouring machines on the host's target sides, which the stand-in does not model.
package appeng.helpers.patternprovider;

import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.inventories.InternalInventory;
import appeng.api.networking.IManagedGridNode;
import appeng.api.stacks.KeyCounter;
import appeng.util.inv.AppEngInternalInventory;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class PatternProviderLogic {
    private final PatternProviderLogicHost host;
    private final AppEngInternalInventory patternInventory;
    private final List<IPatternDetails> patterns = new ArrayList<>();

    public PatternProviderLogic(IManagedGridNode mainNode, PatternProviderLogicHost host, int patternInventorySize) {
        this.host = host;
        this.patternInventory = new AppEngInternalInventory(patternInventorySize, () -> {
            updatePatterns();
            host.saveChanges();
        });
    }

    public InternalInventory getPatternInv() {
        return patternInventory;
    }

    public List<IPatternDetails> getAvailablePatterns() {
        return patterns;
    }

    public void updatePatterns() {
        patterns.clear();
        for (int i = 0; i < patternInventory.size(); i++) {
            ItemStack stack = patternInventory.getStackInSlot(i);
            IPatternDetails details = stack.m_41619_() ? null
                    : PatternDetailsHelper.decodePattern(stack, host.getBlockEntity().m_58904_());
            if (details != null) patterns.add(details);
        }
    }

    public boolean pushPattern(IPatternDetails patternDetails, KeyCounter[] inputs) {
        return false;
    }

    public void writeToNBT(CompoundTag tag) {
        patternInventory.writeToNBT(tag, "patterns");
    }

    // As AE2's: only the pattern slots are read; the host decodes them once it is ready (updatePatterns).
    public void readFromNBT(CompoundTag tag) {
        patternInventory.readFromNBT(tag, "patterns");
    }
}
