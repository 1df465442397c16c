/* Stand-in for Minecraft 1.20.1's Mob (stubs/): only the members this mod and the host call; not the game's code. */
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

/** Concrete here (the game's is abstract), so the host can build a plain mob type from it. */
public class Mob extends LivingEntity {
    private LivingEntity target;
    private final Sensing sensing = new Sensing(this);
    private final PathNavigation navigation = new PathNavigation(this);

    public Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public LivingEntity m_5448_() { return target; }
    /** Posts LivingChangeTargetEvent; a cancelled event keeps the old target, otherwise its new target is taken. */
    public void m_6710_(LivingEntity target) {
        var event = new LivingChangeTargetEvent(this, target, LivingChangeTargetEvent.LivingTargetType.MOB_TARGET);
        MinecraftForge.EVENT_BUS.post(event);
        if (!event.isCanceled()) this.target = event.getNewTarget();
    }
    public Sensing m_21574_() { return sensing; }
    public PathNavigation m_21573_() { return navigation; }

    /** Server AI step: fresh sensing, the brain's memory expiry, navigation, then movement. */
    @SuppressWarnings("unchecked")
    @Override public void m_8107_() {
        sensing.m_26789_();
        if (m_9236_() instanceof ServerLevel level) ((Brain<Mob>) m_6274_()).m_21865_(level, this);
        navigation.m_7638_();
        super.m_8107_();
    }
}
