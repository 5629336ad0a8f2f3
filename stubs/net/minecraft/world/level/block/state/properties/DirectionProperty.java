// Stand-in for Minecraft: only the members this project calls.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class DirectionProperty extends Property<Direction> {
    DirectionProperty(String name) { super(name); }
}
