// Stand-in for Jade: only the members this project calls.
package snownee.jade.api;

import net.minecraft.world.level.block.entity.BlockEntity;

public interface BlockAccessor {
    BlockEntity getBlockEntity();
}
