// Stand-in for Create: only the members this project calls. Holds behaviours by type; answers exposed capabilities, then its tank behaviour's fluid handler.
package com.simibubi.create.foundation.blockEntity;

import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.fluid.SmartFluidTankBehaviour;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;

public class SmartBlockEntity extends BlockEntity {
	private final Map<BehaviourType<?>, BlockEntityBehaviour> behaviours = new LinkedHashMap<>();
	private final Map<Capability<?>, Object> exposed = new HashMap<>();

	public SmartBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	public void attachBehaviourLate(BlockEntityBehaviour behaviour) {
		// Only stores the behaviour, replacing one of the same type, while Create's method also
		// initializes it.
		behaviours.put(behaviour.getType(), behaviour);
	}

	@SuppressWarnings("unchecked")
	public <T extends BlockEntityBehaviour> T getBehaviour(BehaviourType<T> type) {
		return (T) behaviours.get(type);
	}

	public <T> void expose(Capability<T> cap, T handler) {
		exposed.put(cap, handler);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
		Object handler = exposed.get(cap);
		if (handler != null)
			return LazyOptional.of(() -> (T) handler);
		// Fluid queries fall through to the first tank behaviour here, while in Create each block
		// entity subclass answers capabilities itself.
		if (cap == ForgeCapabilities.FLUID_HANDLER)
			for (BlockEntityBehaviour b : behaviours.values())
				if (b instanceof SmartFluidTankBehaviour tanks)
					return tanks.getCapability().cast();
		return super.getCapability(cap, side);
	}
}
