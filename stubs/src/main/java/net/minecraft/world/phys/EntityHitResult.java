/* Stand-in for Minecraft 1.20.1's EntityHitResult (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

/** A trace that hit an entity. */
public class EntityHitResult extends HitResult {

    public EntityHitResult(Entity entity, Vec3 location) { super(location); }

    @Override public Type m_6662_() { return Type.ENTITY; }
}
