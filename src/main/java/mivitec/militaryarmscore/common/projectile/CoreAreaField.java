/*
 * Keeps a smoke or napalm area alive at one point for a set number of game ticks, exposing radius,
 * owner, seed and damage settings through DamageArea for smoke opacity and periodic fire damage.
 * create fills in parameters, owner, expiry and seed on the server. The same values go to NBT and,
 * whole, to clients in spawn data, where expiry is moved onto the client clock. Each tick removes
 * the field once no time remains.
 */
package mivitec.militaryarmscore.common.projectile;

import mivitec.militaryarmscore.api.combat.DamageArea;
import mivitec.militaryarmscore.api.effect.AreaParameters;
import mivitec.militaryarmscore.api.effect.FieldPayload;
import mivitec.militaryarmscore.common.CoreEntities;
import mivitec.militaryarmscore.common.combat.AreaVolume;
import mivitec.militaryarmscore.common.combat.CombatDamage;
import mivitec.militaryarmscore.common.combat.DamageSources;
import mivitec.militaryarmscore.common.effect.SmokeMath;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.network.NetworkHooks;

public final class CoreAreaField extends Entity implements IEntityAdditionalSpawnData, DamageArea {
  private AreaParameters parameters=new AreaParameters(FieldPayload.Type.SMOKE,5,100,0,20,false,false,false);
  private long expires,seed;
  private UUID owner;
  public CoreAreaField(EntityType<? extends CoreAreaField> type, Level level){super(type,level);this.f_19794_=true;}

  /**
   * Returns the field without adding it to the level; expiry is the current m_46467_ time plus the
   * duration.
   */
  public static CoreAreaField create(ServerLevel level, Vec3 position, UUID owner, AreaParameters parameters){
    CoreAreaField field=new CoreAreaField(CoreEntities.AREA.get(),level);
    field.parameters=parameters;field.owner=owner;field.m_146884_(position);
    field.expires=level.m_46467_()+parameters.duration();field.seed=level.f_46441_.m_188505_();
    return field;
  }
  @Override public Entity asEntity(){return this;}
  @Override public FieldPayload effectPayload(){return new FieldPayload(parameters.type(),parameters.duration());}
  @Override public double radius(){return parameters.radius();}
  @Override public long seed(){return seed;}
  @Override public UUID ownerId(){return owner;}
  /**
   * Clamped to 0..duration: with duration 100 and expires 1100, time 1050 gives 50, 1200 gives 0
   * and 900 gives 100.
   */
  @Override public int remaining(){return (int)Math.max(0,Math.min(parameters.duration(),expires-m_9236_().m_46467_()));}
  /**
   * Non-smoke fields give 0; for smoke, SmokeMath gets the eye's horizontal distance and height
   * relative to the field.
   */
  @Override public float smokeOpacity(Vec3 eye){return parameters.type()==FieldPayload.Type.SMOKE?SmokeMath.opacity(Math.hypot(eye.f_82479_-m_20185_(),eye.f_82481_-m_20189_()),eye.f_82480_-m_20186_(),radius(),remaining(),parameters.duration()):0;}

  /**
   * Only napalm with positive damage is active; smoke never damages.
   */
  @Override public boolean activeForDamage(){return parameters.type()==FieldPayload.Type.NAPALM&&parameters.damage()>0;}
  @Override public double damagePerPulse(){return parameters.damage();}
  @Override public int damageInterval(){return parameters.interval();}
  @Override public int entityBurnSeconds(){return parameters.entityBurnSeconds();}
  @Override public boolean ignitionEnabled(){return parameters.ignite();}

  /**
   * Always false on a client level; on the server the candidate filter applies owner, self-damage
   * and friendly-fire rules.
   */
  @Override public boolean covers(LivingEntity entity){return m_9236_() instanceof ServerLevel server&&AreaVolume.covers(server,this,m_20182_(),radius(),entity,candidate->CombatDamage.canHit(candidate,owner,parameters.selfDamage(),parameters.friendlyFire()));}
  @Override public DamageSource damageSource(){return DamageSources.flame((ServerLevel)m_9236_(),this,owner);}

  @Override protected void m_8097_(){}
  @Override public boolean m_6087_(){return false;}
  @Override public void m_8119_(){
    super.m_8119_();
    // Expiry ends the field on both sides; server napalm also ends when m_6425_ at its block
    // position is not m_76178_.
    if(remaining()<=0||(!m_9236_().f_46443_&&parameters.type()==FieldPayload.Type.NAPALM&&!m_9236_().m_6425_(m_20183_()).m_76178_()))m_146870_();
  }
  /**
   * Compared as squares: radius 5 gives 261, so squared distances under 68121 render.
   */
  @Override public boolean m_6783_(double distance){double visible=256+radius();return distance<visible*visible;}

  @Override protected void m_7380_(CompoundTag tag){
    tag.m_128405_("Version",1);tag.m_128359_("Type",parameters.type().name());tag.m_128347_("Radius",parameters.radius());
    tag.m_128405_("Duration",parameters.duration());tag.m_128347_("Damage",parameters.damage());tag.m_128405_("Interval",parameters.interval());
    tag.m_128379_("Ignite",parameters.ignite());tag.m_128405_("BurnSeconds",parameters.entityBurnSeconds());
    tag.m_128379_("Self",parameters.selfDamage());tag.m_128379_("Friendly",parameters.friendlyFire());
    tag.m_128356_("Expires",expires);tag.m_128356_("Seed",seed);if(owner!=null)tag.m_128362_("Owner",owner);
  }
  /**
   * Any runtime failure, such as a version other than 1 or an unknown Type name, discards the
   * entity rather than keeping it half loaded.
   */
  @Override protected void m_7378_(CompoundTag tag){
    try{
      if(tag.m_128451_("Version")!=1)throw new IllegalArgumentException("Area field version");
      parameters=new AreaParameters(FieldPayload.Type.valueOf(tag.m_128461_("Type")),tag.m_128459_("Radius"),tag.m_128451_("Duration"),tag.m_128459_("Damage"),tag.m_128451_("Interval"),tag.m_128471_("Ignite"),tag.m_128471_("Self"),tag.m_128471_("Friendly"),tag.m_128451_("BurnSeconds"));
      expires=tag.m_128454_("Expires");seed=tag.m_128454_("Seed");owner=tag.m_128403_("Owner")?tag.m_128342_("Owner"):null;
    }catch(RuntimeException invalid){m_146870_();}
  }
  @Override public void writeSpawnData(FriendlyByteBuf buffer){CompoundTag tag=new CompoundTag();m_7380_(tag);buffer.m_130079_(tag);buffer.writeLong(m_9236_().m_46467_());}
  /**
   * Rebases expiry: server time 1000, expires 1080 and client time 990 give 1070, keeping 80
   * ticks.
   */
  @Override public void readSpawnData(FriendlyByteBuf buffer){CompoundTag tag=buffer.m_130260_();long serverNow=buffer.readLong();m_7378_(tag);expires=m_9236_().m_46467_()+Math.max(0,Math.min(parameters.duration(),expires-serverNow));}
  @Override public Packet<ClientGamePacketListener> m_5654_(){return NetworkHooks.getEntitySpawningPacket(this);}
}
