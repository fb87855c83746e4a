// Stand-in for the helm mod's block entity: it only keeps whether it is assembled and aligning.
package org.valkyrienskies.eureka.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ShipHelmBlockEntity extends BlockEntity {
    private boolean assembled;
    private boolean aligning;

    public ShipHelmBlockEntity(BlockPos pos) {
        super(pos);
    }

    public boolean getAssembled() { return assembled; }

    public boolean getAligning() { return aligning; }

    public void assemble(ServerPlayer player) { assembled = true; }

    public void align() { aligning = !aligning; }

    public void disassemble() { assembled = aligning = false; }
}
