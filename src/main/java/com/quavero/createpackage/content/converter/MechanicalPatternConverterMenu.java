package com.quavero.createpackage.content.converter;

import appeng.core.definitions.AEItems;

import com.quavero.createpackage.content.pattern.MachineRouteData;
import com.quavero.createpackage.content.pattern.MechanicalPackagePatternData;
import com.quavero.createpackage.registry.ModComponents;
import com.quavero.createpackage.registry.ModItems;
import com.quavero.createpackage.registry.ModMenuTypes;

import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Converter menu: slots 0-8 take encoded AE2 patterns, slots 9-17 receive the converted
 * mechanical package patterns, then 27 inventory and 9 hotbar slots. Positions match
 * MechanicalPatternConverterScreen's labels (inputs under row 34, outputs under row 86,
 * inventory under row 120).
 */
public class MechanicalPatternConverterMenu extends AbstractContainerMenu {
    public static final int SLOTS = 9;
    public static final int BUTTON_CONVERT = 0;

    private final Container inputs = new SimpleContainer(SLOTS);
    private final Container outputs = new SimpleContainer(SLOTS);

    public MechanicalPatternConverterMenu(int containerId, Inventory playerInventory) {
        super(ModMenuTypes.MECHANICAL_PATTERN_CONVERTER.get(), containerId);
        for (int i = 0; i < SLOTS; i++) {
            this.m_38897_(new PatternSlot(inputs, i, 8 + i * 18, 46, true));
        }
        for (int i = 0; i < SLOTS; i++) {
            this.m_38897_(new PatternSlot(outputs, i, 8 + i * 18, 98, false));
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.m_38897_(new Slot(playerInventory, 9 + row * 9 + col, 8 + col * 18, 132 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(playerInventory, col, 8 + col * 18, 190));
        }
    }

    /** Wrapped patterns are not wrapped again. */
    static boolean isConvertible(ItemStack stack) {
        // Only processing patterns: AE2 would read any other encoded pattern as one without outputs.
        return stack.m_150930_(AEItems.PROCESSING_PATTERN.asItem());
    }

    /** The converter in the main hand, else the off hand; null when neither holds one. */
    private static ItemStack heldConverter(Player player) {
        for (ItemStack stack : new ItemStack[] {player.m_21205_(), player.m_21206_()}) {
            if (stack.m_150930_(ModItems.MECHANICAL_PATTERN_CONVERTER.get())) return stack;
        }
        return null;
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        ItemStack converter = id == BUTTON_CONVERT ? heldConverter(player) : null;
        MachineRouteData route = converter == null ? null : ModComponents.getMechanicalRoute(converter);
        if (route == null || route.positions().isEmpty()) return false;
        // One wrapped pattern per encoded pattern, each into the next empty output slot, until
        // the inputs or the free outputs run out.
        boolean changed = false;
        int out = 0;
        for (int i = 0; i < SLOTS; i++) {
            ItemStack input = inputs.m_8020_(i);
            while (isConvertible(input)) {
                while (out < SLOTS && !outputs.m_8020_(out).m_41619_()) out++;
                if (out == SLOTS) return changed;
                ItemStack result = new ItemStack(ModItems.MECHANICAL_PACKAGE_PATTERN.get());
                ModComponents.setMechanicalPattern(result, new MechanicalPackagePatternData(
                        input.m_255036_(1), route.positions(),
                        Optional.of(MechanicalPackagePatternData.PatternEncoder.of(player))));
                outputs.m_6836_(out, result);
                input.m_41774_(1);
                inputs.m_6836_(i, input.m_41619_() ? ItemStack.f_41583_ : input);
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        ItemStack stack = slot.m_7993_();
        if (stack.m_41619_()) return ItemStack.f_41583_;
        if (index < 2 * SLOTS) {
            // Pattern slots empty into the player inventory; add leaves what did not fit.
            ItemStack moving = stack.m_41777_();
            player.m_150109_().m_36054_(moving);
            slot.m_5852_(moving.m_41619_() ? ItemStack.f_41583_ : moving);
        } else if (isConvertible(stack)) {
            // An encoded pattern from the inventory goes whole into the first empty input slot.
            for (int i = 0; i < SLOTS; i++) {
                if (inputs.m_8020_(i).m_41619_()) {
                    inputs.m_6836_(i, stack);
                    slot.m_5852_(ItemStack.f_41583_);
                    break;
                }
            }
        }
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        if (player.m_9236_().m_5776_()) return;
        // Both containers go back to the player; what the inventory cannot hold is dropped.
        for (Container container : new Container[] {inputs, outputs}) {
            for (int i = 0; i < SLOTS; i++) {
                ItemStack stack = container.m_8020_(i);
                container.m_6836_(i, ItemStack.f_41583_);
                if (stack.m_41619_()) continue;
                player.m_150109_().m_36054_(stack);
                if (!stack.m_41619_()) player.m_36176_(stack, false);
            }
        }
    }

    /** Inputs accept convertible patterns only; outputs accept nothing. */
    private static final class PatternSlot extends Slot {
        private final boolean input;

        private PatternSlot(Container container, int index, int x, int y, boolean input) {
            super(container, index, x, y);
            this.input = input;
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            return input && isConvertible(stack);
        }
    }
}
