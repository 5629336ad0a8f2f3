// Stand-in for AE2: only the members this project calls. Registered decoders after the built-in one, which, as AE2's,
// takes every encoded pattern item (here crafting and processing) and reads it as a processing pattern.
package appeng.api.crafting;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.core.definitions.AEItems;
import appeng.crafting.pattern.AEProcessingPattern;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public final class PatternDetailsHelper {
    private static final List<IPatternDetailsDecoder> DECODERS = new ArrayList<>(List.of(new IPatternDetailsDecoder() {
        public boolean isEncodedPattern(ItemStack stack) {
            return !stack.m_41619_() && (stack.m_150930_(AEItems.PROCESSING_PATTERN.asItem())
                    || stack.m_150930_(AEItems.CRAFTING_PATTERN.asItem()));
        }

        public IPatternDetails decodePattern(AEItemKey what, Level level) {
            try {
                return new AEProcessingPattern(what);
            } catch (RuntimeException e) {
                return null;
            }
        }

        // tryRecovery is ignored here; AE2 uses it to attempt recovery of a pattern that fails to
        // decode as stored.
        public IPatternDetails decodePattern(ItemStack what, Level level, boolean tryRecovery) {
            return decodePattern(AEItemKey.of(what), level);
        }
    }));

    public static void registerDecoder(IPatternDetailsDecoder decoder) {
        DECODERS.add(decoder);
    }

    public static boolean isEncodedPattern(ItemStack stack) {
        return !stack.m_41619_() && DECODERS.stream().anyMatch(d -> d.isEncodedPattern(stack));
    }

    @Nullable
    public static IPatternDetails decodePattern(ItemStack stack, Level level) {
        for (IPatternDetailsDecoder d : DECODERS) {
            if (!stack.m_41619_() && d.isEncodedPattern(stack)) return d.decodePattern(stack, level, false);
        }
        return null;
    }

    @Nullable
    public static IPatternDetails decodePattern(AEItemKey what, Level level) {
        for (IPatternDetailsDecoder d : DECODERS) {
            if (d.isEncodedPattern(what.toStack(1))) return d.decodePattern(what, level);
        }
        return null;
    }

    public static ItemStack encodeProcessingPattern(GenericStack[] sparseInputs, GenericStack[] sparseOutputs) {
        ItemStack stack = new ItemStack(AEItems.PROCESSING_PATTERN);
        stack.m_41784_().m_128365_("in", write(sparseInputs));
        stack.m_41784_().m_128365_("out", write(sparseOutputs));
        return stack;
    }

    private static ListTag write(GenericStack[] stacks) {
        ListTag list = new ListTag();
        for (GenericStack s : stacks) list.add(GenericStack.writeTag(s));
        return list;
    }
}
