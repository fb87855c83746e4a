// Stand-in for Forge's PlayerInteractEvent; the host reads the outcome from its fields.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class PlayerInteractEvent extends Event {
    public static class RightClickBlock extends PlayerInteractEvent {
        private final ServerPlayer player;
        private final BlockPos pos;
        private final ItemStack stack;
        /**
         * Both start null here, where Forge starts them at DEFAULT.
         */
        public Result useBlock, useItem;
        /**
         * Starts null here, where Forge defaults it to PASS.
         */
        public InteractionResult cancellationResult;

        public RightClickBlock(ServerPlayer player, BlockPos pos, ItemStack stack) {
            this.player = player;
            this.pos = pos;
            this.stack = stack;
        }

        public ServerPlayer getEntity() { return player; }

        public Level getLevel() { return player.m_9236_(); }

        public BlockPos getPos() { return pos; }

        public ItemStack getItemStack() { return stack; }

        public void setUseBlock(Result result) { useBlock = result; }

        public void setUseItem(Result result) { useItem = result; }

        public void setCancellationResult(InteractionResult result) { cancellationResult = result; }
    }
}
