// Stand-in for Create: only the members this project calls. Real lookup of a smart block entity's behaviour by type.
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.entity.BlockEntity;

public abstract class BlockEntityBehaviour {
	public SmartBlockEntity blockEntity;

	public BlockEntityBehaviour(SmartBlockEntity be) {
		blockEntity = be;
	}

	public abstract BehaviourType<?> getType();

	public static <T extends BlockEntityBehaviour> T get(BlockGetter reader, BlockPos pos, BehaviourType<T> type) {
		return reader == null ? null : get(reader.m_7702_(pos), type);
	}

	public static <T extends BlockEntityBehaviour> T get(BlockEntity be, BehaviourType<T> type) {
		return be instanceof SmartBlockEntity smart ? smart.getBehaviour(type) : null;
	}
}
