// Stand-in for Create: only the members this project calls.
package com.simibubi.create.foundation.blockEntity.behaviour.filtering;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import net.minecraft.world.item.ItemStack;

public class FilteringBehaviour extends BlockEntityBehaviour {
	public static final BehaviourType<FilteringBehaviour> TYPE = new BehaviourType<>();
	private ItemStack filter = ItemStack.f_41583_;

	public FilteringBehaviour(SmartBlockEntity be) {
		super(be);
	}

	@Override
	public BehaviourType<?> getType() {
		return TYPE;
	}

	public ItemStack getFilter() {
		return filter.m_41777_();
	}

	public boolean setFilter(ItemStack stack) {
		filter = stack.m_41619_() ? ItemStack.f_41583_ : stack.m_255036_(1);
		// Always true here, while Create's version returns false for a stack its predicate
		// rejects.
		return true;
	}
}
