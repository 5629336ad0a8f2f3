// Stand-in for Minecraft: only the members this project calls.
package net.minecraft.world.level.block.state.properties;

public final class BlockStateProperties {
    public static final DirectionProperty f_61372_ = new DirectionProperty("facing");
    public static final DirectionProperty f_61374_ = new DirectionProperty("facing");

    private BlockStateProperties() {
    }
}
