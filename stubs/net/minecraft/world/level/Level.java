// Stand-in for Minecraft's Level: its side and its block entities.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public record Level(boolean m_5776_, Map<BlockPos, BlockEntity> blockEntities) {
    public Level(boolean clientSide) {
        this(clientSide, new HashMap<>());
    }

    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }
}
