/* Stand-in for Forge 47's ExplosionEvent (stubs/): Start can cancel the explosion, Detonate can edit the entities it hits; not Forge's code. */
package net.minecraftforge.event.level;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class ExplosionEvent extends Event {
    private final Explosion explosion;

    public ExplosionEvent(Level level, Explosion explosion) { this.explosion = explosion; }
    public Explosion getExplosion() { return explosion; }

    @Cancelable
    public static class Start extends ExplosionEvent {
        public Start(Level level, Explosion explosion) { super(level, explosion); }
    }

    /** After the blocks and entities are chosen; the list is the explosion's own, so removals take effect. */
    public static class Detonate extends ExplosionEvent {
        private final List<Entity> entityList;

        public Detonate(Level level, Explosion explosion, List<Entity> entityList) { super(level, explosion); this.entityList = entityList; }
        public List<Entity> getAffectedEntities() { return entityList; }
    }
}
