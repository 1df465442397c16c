/*
 * Round-trips two Impact records through one FriendlyByteBuf: one with a negative kind and seed,
 * one with the maximal seed. Both are written before either is read, so each read must stop
 * exactly at the end of its own record.
 */
package mivitec.militaryarmscore.common.network;

import static org.junit.jupiter.api.Assertions.*;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class EffectNetworkTest {
    @Test
    void impactReadsBackWhatWasWritten() {
        ByteBuf raw = Unpooled.buffer();
        FriendlyByteBuf b = new FriendlyByteBuf(raw);
        EffectNetwork.Impact[] in = {
                new EffectNetwork.Impact(3, new Vec3(10.5, 64, -7.25), 4.5f, 17, true, false, -123456789012L, 0.75f),
                new EffectNetwork.Impact(-1, new Vec3(-1, 2, 3), 0.25f, 2, false, true, Long.MAX_VALUE, 2f)};
        for (EffectNetwork.Impact m : in) EffectNetwork.writeImpact(m, b);
        for (EffectNetwork.Impact m : in) {
            EffectNetwork.Impact r = EffectNetwork.readImpact(b);
            // The center is compared coordinate by coordinate here. The record check below then
            // reuses m's center and so covers the other seven components.
            assertEquals(m.center().f_82479_, r.center().f_82479_);
            assertEquals(m.center().f_82480_, r.center().f_82480_);
            assertEquals(m.center().f_82481_, r.center().f_82481_);
            assertEquals(m, new EffectNetwork.Impact(r.kind(), m.center(), r.radius(), r.surface(), r.ground(), r.water(),
                    r.seed(), r.soundGain()));
        }
        // No bytes are left over, so the reads consumed exactly what the writes produced.
        assertEquals(0, raw.readableBytes());
    }
}
