// Stand-in for Forge: only the members this project calls.
package net.minecraftforge.common.extensions;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;

public interface IForgeItem {
    // Runs on a right click on a block before the block's use; a result other than PASS ends the click.
    default InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) { return InteractionResult.PASS; }
}
