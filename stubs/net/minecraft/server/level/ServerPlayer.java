// Stand-in for Minecraft's ServerPlayer; components are named by the accessors the mod calls.
package net.minecraft.server.level;

import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public record ServerPlayer(Level m_9236_, BlockPos m_20183_, boolean m_6144_, Consumer<String> shown) {
    public void m_5661_(Component message, boolean actionBar) { shown.accept(message.text()); }
}
