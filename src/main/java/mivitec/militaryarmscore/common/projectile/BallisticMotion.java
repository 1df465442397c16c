/*
 * Stateless per-tick flight helpers: velocity update with gravity and drag, time to fall a height,
 * launch velocity for a target offset, and a rate-limited turn toward a wanted direction.
 */
package mivitec.militaryarmscore.common.projectile;

import net.minecraft.world.phys.Vec3;

public final class BallisticMotion {
  /**
   * Gravity comes off before drag scales all axes: vy 0.5, gravity 0.05 and drag 0.99 give 0.4455.
   */
  public static Vec3 advanceVelocity(Vec3 velocity, double gravity, double drag){return velocity.m_82520_(0,-gravity,0).m_82490_(drag);}

  public static double dropTime(double height,double vy,double gravity){
    if(height<=0)return 0;
    double p=height,v=vy;
    // Steps without drag and interpolates inside the crossing tick: height 1, vy 0 and gravity 0.5
    // give 1.5. Because n<=0 with p>0 needs v<0, the division never hits zero.
    for(int t=1;t<=600;t++){v-=gravity;double n=p+v;if(n<=0)return t-1+p/(-v);p=n;}
    return 600;
  }

  /**
   * Initial velocity that covers delta in the given ticks without drag, with gravity subtracted before each move:
   * p_t=p_0+t*v_0-G*t(t+1)/2, so v_0=(D+G*t(t+1)/2)/t.
   */
  public static Vec3 ballistic(Vec3 delta,int ticks,double gravity){
    if(ticks<1)throw new IllegalArgumentException("Positive flight duration required");
    return new Vec3(delta.f_82479_/ticks,(delta.f_82480_+gravity*ticks*(ticks+1)/2.0)/ticks,delta.f_82481_/ticks);
  }

  public static Vec3 steer(Vec3 velocity,Vec3 want,double speed,double maxDegreesPerTick){
    if(want.m_82556_()<1e-12)return velocity;
    return turnTowards(velocity,want,Math.toRadians(Math.max(0,maxDegreesPerTick))).m_82490_(speed);
  }

  public static Vec3 turnTowards(Vec3 current,Vec3 desired,double maxRadians){
    Vec3 from=unit(current),to=unit(desired);
    double cosine=Math.max(-1,Math.min(1,from.m_82526_(to)));
    double angle=Math.acos(cosine);
    if(angle<=maxRadians||angle<1e-8)return to;
    // The part of the target direction perpendicular to from sets the turn plane; for opposite
    // directions it vanishes and a seed axis is used instead.
    Vec3 axis=to.m_82549_(from.m_82490_(-cosine));
    if(axis.m_82553_()<1e-8){
      Vec3 seed=Math.abs(from.f_82480_)<0.8?new Vec3(0,1,0):new Vec3(1,0,0);
      axis=seed.m_82549_(from.m_82490_(-seed.m_82526_(from)));
    }
    return unit(from.m_82490_(Math.cos(maxRadians)).m_82549_(unit(axis).m_82490_(Math.sin(maxRadians))));
  }

  private static Vec3 unit(Vec3 value){return value.m_82553_()<1e-9?new Vec3(0,0,1):value.m_82541_();}
  private BallisticMotion(){}
}
