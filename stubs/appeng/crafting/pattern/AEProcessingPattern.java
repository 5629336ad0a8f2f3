// Stand-in for AE2: only the members this project calls. Reads the "in"/"out" stacks its item's NBT carries.
package appeng.crafting.pattern;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.Level;

public class AEProcessingPattern implements IPatternDetails {
    private final AEItemKey definition;
    private final IInput[] inputs;
    private final GenericStack[] outputs;

    public AEProcessingPattern(AEItemKey definition) {
        this.definition = definition;
        // As AE2's: neither the item nor the outputs are checked; another pattern's tag reads as no inputs and no outputs.
        CompoundTag tag = Objects.requireNonNull(definition.getTag());
        outputs = condense(read(tag.m_128437_("out", 10)));
        GenericStack[] in = condense(read(tag.m_128437_("in", 10)));
        inputs = new IInput[in.length];
        for (int i = 0; i < in.length; i++) inputs[i] = new Input(in[i]);
    }

    private static GenericStack[] read(ListTag list) {
        GenericStack[] stacks = new GenericStack[list.size()];
        for (int i = 0; i < stacks.length; i++) stacks[i] = GenericStack.readTag(list.m_128728_(i));
        return stacks;
    }

    private static GenericStack[] condense(GenericStack[] sparse) {
        Map<AEKey, Long> sums = new LinkedHashMap<>();
        for (GenericStack s : sparse) if (s != null) sums.merge(s.what(), s.amount(), Long::sum);
        return sums.entrySet().stream().map(e -> new GenericStack(e.getKey(), e.getValue())).toArray(GenericStack[]::new);
    }

    @Override
    public AEItemKey getDefinition() {
        return definition;
    }

    @Override
    public IInput[] getInputs() {
        return inputs;
    }

    @Override
    public GenericStack[] getOutputs() {
        return outputs;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((AEProcessingPattern) o).definition.equals(definition);
    }

    @Override
    public int hashCode() {
        return definition.hashCode();
    }

    private record Input(GenericStack stack) implements IInput {
        public GenericStack[] getPossibleInputs() {
            return new GenericStack[] {stack};
        }

        public long getMultiplier() {
            return 1;
        }

        public boolean isValid(AEKey input, Level level) {
            return stack.what().equals(input);
        }

        public AEKey getRemainingKey(AEKey template) {
            return null;
        }
    }
}
