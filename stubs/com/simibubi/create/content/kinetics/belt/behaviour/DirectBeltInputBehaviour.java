// Stand-in for Create: only the members this project calls. Inserts into the owning block entity's item handler.
package com.simibubi.create.content.kinetics.belt.behaviour;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import java.util.function.Predicate;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;

public class DirectBeltInputBehaviour extends BlockEntityBehaviour {
	public static final BehaviourType<DirectBeltInputBehaviour> TYPE = new BehaviourType<>();
	private Predicate<Direction> sides = d -> true;

	public DirectBeltInputBehaviour(SmartBlockEntity be) {
		super(be);
	}

	@Override
	public BehaviourType<?> getType() {
		return TYPE;
	}

	public DirectBeltInputBehaviour allowingInsertionFromSide(Predicate<Direction> sides) {
		this.sides = sides;
		return this;
	}

	public boolean canInsertFromSide(Direction side) {
		return sides.test(side);
	}

	public ItemStack handleInsertion(ItemStack stack, Direction side, boolean simulate) {
		// Fills the handler's slots in index order, while Create's default callback uses Forge's
		// stacked insertion, which tops up matching stacks first.
		IItemHandler handler = blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
		if (handler == null || !canInsertFromSide(side))
			return stack;
		ItemStack left = stack.m_41777_();
		for (int slot = 0; slot < handler.getSlots() && !left.m_41619_(); slot++)
			left = handler.insertItem(slot, left, simulate);
		return left;
	}
}
