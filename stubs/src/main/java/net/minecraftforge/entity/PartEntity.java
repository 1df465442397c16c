/* Stand-in for Forge 47's PartEntity (stubs/): a part of a multi-part entity, never spawned on its own; not Forge's code. */
package net.minecraftforge.entity;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;

public abstract class PartEntity<T extends Entity> extends Entity {
    private final T parent;

    public PartEntity(T parent) {
        super(parent.m_6095_(), parent.m_9236_());
        this.parent = parent;
    }

    public T getParent() { return parent; }

    @Override public Packet<ClientGamePacketListener> m_5654_() { throw new UnsupportedOperationException(); }
}
