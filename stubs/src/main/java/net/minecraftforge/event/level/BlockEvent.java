/* Stand-in for Forge 47's BlockEvent (stubs/): only the placement event; not Forge's code. */
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {

    public BlockEvent(Level level, BlockPos pos, BlockState state) { }

    /** Posted after an entity placed a block; cancelling asks the placer to restore the snapshot. */
    @Cancelable
    public static class EntityPlaceEvent extends BlockEvent {
        private final Entity entity;

        public EntityPlaceEvent(BlockSnapshot snapshot, BlockState placedAgainst, Entity entity) {
            super(snapshot.getLevel(), snapshot.getPos(), snapshot.getCurrentBlock());
            this.entity = entity;
        }
        public Entity getEntity() { return entity; }
    }
}
