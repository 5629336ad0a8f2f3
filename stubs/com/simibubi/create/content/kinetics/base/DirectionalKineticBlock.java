// Stand-in for Create: only the members this project calls.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class DirectionalKineticBlock extends Block {
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;

	public DirectionalKineticBlock(Properties properties) {
		super(properties);
	}
}
