// Stand-in for Create: only the members this project calls.
package com.simibubi.create.content.kinetics.saw;

import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class SawBlock extends DirectionalKineticBlock {
	public static final BooleanProperty AXIS_ALONG_FIRST_COORDINATE = BooleanProperty.m_61465_("axis_along_first");

	public SawBlock(Properties properties) {
		super(properties);
	}
}
