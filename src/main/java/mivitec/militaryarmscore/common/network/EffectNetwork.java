/*
 * Defines four client-bound effect messages (impacts, tracer shots, kinetic hits and flames),
 * registers how each is written and read on one channel, and sends them to players near a point.
 * Each decoder must read the fields in the order its encoder wrote them. The handler runs on the
 * main thread, and only on the client, where it passes the record to ClientEffects, ClientTracers
 * or ClientFlames.
 */
package mivitec.militaryarmscore.common.network;

import mivitec.militaryarmscore.api.effect.FlameData;
import mivitec.militaryarmscore.api.effect.ImpactData;
import mivitec.militaryarmscore.api.effect.KineticImpactData;
import mivitec.militaryarmscore.api.effect.TracerData;
import mivitec.militaryarmscore.client.effect.ClientEffects;
import mivitec.militaryarmscore.client.effect.ClientFlames;
import mivitec.militaryarmscore.client.effect.ClientTracers;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class EffectNetwork {
  /**
   * Component order is the wire order used by writeImpact and readImpact, so changing it means
   * changing both.
   */
  public record Impact(int kind, Vec3 center, float radius, int surface, boolean ground, boolean water, long seed, float soundGain) implements ImpactData {}
  public record Shot(int entityId, Vec3 start, Vec3 velocity, int ticks, double radius, boolean heavyKinetic, double visualScale) implements TracerData {}
  public record Kinetic(int entityId, Impact effect, double radius, Vec3 direction) implements KineticImpactData {}
  public record Flame(UUID mission, int entityId, Vec3 from, Vec3 end, double near, double width, double speed, int ttl, boolean active) implements FlameData {}

  /**
   * The offered version and both accepted versions are the string "1", so a peer whose channel
   * reports any other version is refused.
   */
  public static final SimpleChannel CHANNEL=NetworkRegistry.newSimpleChannel(new ResourceLocation("military_arms_core","effects"),()->"1","1"::equals,"1"::equals);

  public static void register(){
    // Discriminators 0 to 3 must stay distinct and identical on both sides; DistExecutor keeps
    // client classes from loading on a dedicated server.
    CHANNEL.messageBuilder(Impact.class,0,NetworkDirection.PLAY_TO_CLIENT).encoder(EffectNetwork::writeImpact).decoder(EffectNetwork::readImpact).consumerMainThread((m,c)->DistExecutor.unsafeRunWhenOn(Dist.CLIENT,()->()->ClientEffects.impact(m))).add();
    CHANNEL.messageBuilder(Shot.class,1,NetworkDirection.PLAY_TO_CLIENT).encoder((m,b)->{b.writeInt(m.entityId);vec(b,m.start);vec(b,m.velocity);b.writeInt(m.ticks);b.writeDouble(m.radius);b.writeBoolean(m.heavyKinetic);b.writeDouble(m.visualScale);}).decoder(b->new Shot(b.readInt(),vec(b),vec(b),b.readInt(),b.readDouble(),b.readBoolean(),b.readDouble())).consumerMainThread((m,c)->DistExecutor.unsafeRunWhenOn(Dist.CLIENT,()->()->ClientTracers.spawn(m))).add();
    // Embeds a whole Impact, so the layout is entity id, the Impact fields, radius, then
    // direction.
    CHANNEL.messageBuilder(Kinetic.class,2,NetworkDirection.PLAY_TO_CLIENT).encoder((m,b)->{b.writeInt(m.entityId);writeImpact(m.effect,b);b.writeDouble(m.radius);vec(b,m.direction);}).decoder(b->new Kinetic(b.readInt(),readImpact(b),b.readDouble(),vec(b))).consumerMainThread((m,c)->DistExecutor.unsafeRunWhenOn(Dist.CLIENT,()->()->ClientTracers.finish(m))).add();
    // The mission UUID is written first by m_130077_ and must be read first by m_130259_.
    CHANNEL.messageBuilder(Flame.class,3,NetworkDirection.PLAY_TO_CLIENT).encoder((m,b)->{b.m_130077_(m.mission);b.writeInt(m.entityId);vec(b,m.from);vec(b,m.end);b.writeDouble(m.near);b.writeDouble(m.width);b.writeDouble(m.speed);b.writeInt(m.ttl);b.writeBoolean(m.active);}).decoder(b->new Flame(b.m_130259_(),b.readInt(),vec(b),vec(b),b.readDouble(),b.readDouble(),b.readDouble(),b.readInt(),b.readBoolean())).consumerMainThread((m,c)->DistExecutor.unsafeRunWhenOn(Dist.CLIENT,()->()->ClientFlames.receive(m))).add();
  }

  /**
   * Reaches only players that the NEAR distributor finds within radius of position in the
   * dimension from m_46472_.
   */
  public static void nearby(ServerLevel level, Vec3 position, double radius, Object packet){CHANNEL.send(PacketDistributor.NEAR.with(()->new PacketDistributor.TargetPoint(position.f_82479_,position.f_82480_,position.f_82481_,radius,level.m_46472_())),packet);}

  /**
   * Fixed at 50 bytes: 4 for kind, 24 for center, 4 radius, 4 surface, 1 for each flag, 8 seed and
   * 4 sound gain.
   */
  public static void writeImpact(Impact m, FriendlyByteBuf b){b.writeInt(m.kind);vec(b,m.center);b.writeFloat(m.radius);b.writeInt(m.surface);b.writeBoolean(m.ground);b.writeBoolean(m.water);b.writeLong(m.seed);b.writeFloat(m.soundGain);}
  public static Impact readImpact(FriendlyByteBuf b){return new Impact(b.readInt(),vec(b),b.readFloat(),b.readInt(),b.readBoolean(),b.readBoolean(),b.readLong(),b.readFloat());}
  /**
   * Writes 24 bytes in f_82479_, f_82480_, f_82481_ order; the reader below takes them back in
   * that order.
   */
  public static void vec(FriendlyByteBuf b, Vec3 v){b.writeDouble(v.f_82479_);b.writeDouble(v.f_82480_);b.writeDouble(v.f_82481_);}
  public static Vec3 vec(FriendlyByteBuf b){return new Vec3(b.readDouble(),b.readDouble(),b.readDouble());}
  private EffectNetwork(){}
}
