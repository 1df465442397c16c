/* Stand-in for Minecraft 1.20.1's DamageSource (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

/** A hit of a damage type, with the entity that dealt it directly and the one that caused it. */
public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity direct, causing;

    public DamageSource(Holder<DamageType> type, Entity direct, Entity causing) { this.type = type; this.direct = direct; this.causing = causing; }

    public DamageType type() { return type.m_203334_(); }
    public boolean is(ResourceKey<DamageType> key) { return type.m_203565_(key); }
    public Entity directEntity() { return direct; }
    /** The entity responsible (the shooter), or null. */
    public Entity m_7639_() { return causing; }
    @Override public String toString() { return "DamageSource(" + type().msgId() + ")"; }
}
