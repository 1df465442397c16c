/* Stand-in for Minecraft 1.20.1's Player (stubs/): only the members this mod and the host call; not the game's code. */
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** The server's and the client's player build on this; spectator and creative are false unless a subclass says so. */
public abstract class Player extends LivingEntity {
    protected Player(Level level, BlockPos pos, float yRot) {
        super(EntityType.f_20532_, level);
        m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        m_146922_(yRot);
    }

    @Override public float m_20192_() { return 1.62F; }
}
