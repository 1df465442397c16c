/* Stand-in (stubs/): the host's hostile mob for tests and tries, a plain walker of its own; not a game mob or the game's code. */
package net.minecraft.world.entity.monster;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Picks the nearest player it can target within 16 blocks, keeps it (and the player it sees) in its brain, walks to
 * it and hits it within 2 blocks once a second; drops a dead or removed target; turns on whatever hurts it.
 */
public class Ghoul extends Mob {
    public static final EntityType<Ghoul> TYPE = EntityType.Builder.m_20704_(Ghoul::new, MobCategory.MONSTER)
            .m_20699_(0.6F, 1.95F).m_20702_(8).m_20712_("standin:ghoul");
    private static final TargetingConditions SIGHT = TargetingConditions.m_148352_().m_26883_(16);
    private int cooldown;

    public Ghoul(EntityType<? extends Ghoul> type, Level level) { super(type, level); }

    @Override public void m_8107_() {
        Player seen = null;
        for (Player p : m_9236_().m_45976_(Player.class, m_20191_().m_82400_(16)))
            if (SIGHT.m_26885_(this, p) && (seen == null || m_20280_(p) < m_20280_(seen))) seen = p;
        m_6274_().m_21879_(MemoryModuleType.f_26368_, seen);
        LivingEntity target = m_5448_();
        if (target != null && (!target.m_6084_() || target.m_9236_() != m_9236_())) m_6710_(null);
        if (m_5448_() == null && seen != null) m_6710_(seen);
        target = m_5448_();
        m_6274_().m_21879_(MemoryModuleType.f_26372_, target);
        if (cooldown > 0) cooldown--;
        if (target != null) {
            m_21573_().m_5624_(target, 1.0);
            if (cooldown == 0 && m_20280_(target) < 4.0) {
                target.m_6469_(m_269291_().source(DamageTypes.GENERIC, this, this), 2.0F);
                cooldown = 20;
            }
        }
        super.m_8107_();
    }

    @Override public boolean m_6469_(DamageSource source, float amount) {
        boolean hit = super.m_6469_(source, amount);
        if (hit && source.m_7639_() instanceof LivingEntity attacker && attacker != this) m_6710_(attacker);
        return hit;
    }
}
