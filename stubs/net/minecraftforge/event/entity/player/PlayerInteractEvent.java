// Stand-in for Forge: only the members this project calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;
    private final BlockPos pos;
    private InteractionResult cancellationResult = InteractionResult.PASS;

    public PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos) {
        super(player);
        this.hand = hand;
        this.pos = pos;
    }

    public BlockPos getPos() { return pos; }

    public ItemStack getItemStack() { return hand == InteractionHand.MAIN_HAND ? getEntity().m_21205_() : getEntity().m_21206_(); }

    public Level getLevel() { return getEntity().m_9236_(); }

    public InteractionResult getCancellationResult() { return cancellationResult; }

    public void setCancellationResult(InteractionResult result) { cancellationResult = result; }

    public static class LeftClickEmpty extends PlayerInteractEvent {
        /**
         * The position is null here; Forge passes the player's own block position.
         */
        public LeftClickEmpty(Player player) { super(player, InteractionHand.MAIN_HAND, null); }
    }

    public static class RightClickBlock extends PlayerInteractEvent {
        private Result useBlock = Result.DEFAULT;
        private Result useItem = Result.DEFAULT;

        /**
         * The hit result is ignored; Forge keeps it for getHitVec.
         */
        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hitVec) {
            super(player, hand, pos);
        }

        public Result getUseBlock() { return useBlock; }

        public Result getUseItem() { return useItem; }

        public void setUseBlock(Result result) { useBlock = result; }

        public void setUseItem(Result result) { useItem = result; }
    }
}
