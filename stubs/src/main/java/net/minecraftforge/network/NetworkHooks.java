/* Stand-in for Forge 47's NetworkHooks (stubs/): the entity spawn packet with its extra spawn data; not Forge's code. */
package net.minecraftforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;

public final class NetworkHooks {
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) { return new SpawnEntity(entity); }

    /**
     * Names the server entity (the host copies its type, id, UUID, position and motion into the client's copy) and
     * carries the bytes its writeSpawnData wrote when the packet was made; read them into the client's copy with apply.
     */
    public static final class SpawnEntity implements Packet<ClientGamePacketListener> {
        private final byte[] data;

        SpawnEntity(Entity entity) {
            ByteBuf raw = Unpooled.buffer();
            if (entity instanceof IEntityAdditionalSpawnData extra) extra.writeSpawnData(new FriendlyByteBuf(raw));
            data = new byte[raw.readableBytes()];
            raw.getBytes(raw.readerIndex(), data);
        }

        public void apply(Entity copy) {
            if (copy instanceof IEntityAdditionalSpawnData extra) extra.readSpawnData(new FriendlyByteBuf(Unpooled.wrappedBuffer(data)));
        }
    }
    private NetworkHooks() {}
}
