/* Stand-in for Minecraft 1.20.1's EntityType (stubs/): only the members this mod and the host call; not the game's code. */
package net.minecraft.world.entity;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /** Built types by their id string, so a saved tag's "id" finds its type again. */
    private static final Map<String, EntityType<?>> BY_ID = new ConcurrentHashMap<>();
    public static final EntityType<Player> f_20532_ = Builder.<Player>m_20710_(MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20702_(32).m_20717_(2).m_20712_("minecraft:player");

    private final EntityFactory<T> factory;
    private final String id;
    final float width, height;
    final boolean fireImmune;
    private final int updateInterval;

    private EntityType(EntityFactory<T> factory, String id, float width, float height, boolean fireImmune, int updateInterval) {
        this.factory = factory; this.id = id; this.width = width; this.height = height;
        this.fireImmune = fireImmune; this.updateInterval = updateInterval;
    }

    String id() { return id; }
    public int m_20682_() { return updateInterval; }
    /** A new entity of this type, or null when the type has no factory. */
    public T m_20615_(Level level) { return factory == null ? null : factory.m_20721_(this, level); }
    public static Optional<EntityType<?>> m_20632_(String id) { return Optional.ofNullable(BY_ID.get(id)); }
    /** Makes the entity a saved tag names by its "id" and loads the tag into it. */
    public static Optional<Entity> m_20642_(CompoundTag tag, Level level) {
        return m_20632_(tag.m_128461_("id")).map(type -> type.m_20615_(level)).map(entity -> {
            entity.m_20258_(tag);
            return entity;
        });
    }
    @Override public String toString() { return id; }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> { T m_20721_(EntityType<T> type, Level level); }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F, height = 1.8F;
        private boolean fireImmune;
        private int updateInterval = 3;

        private Builder(EntityFactory<T> factory) { this.factory = factory; }
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }
        /** A builder whose type cannot make entities itself (players). */
        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) { return new Builder<>(null); }
        public Builder<T> m_20699_(float width, float height) { this.width = width; this.height = height; return this; }
        public Builder<T> m_20719_() { fireImmune = true; return this; }
        /** The tracking range: the host sends every entity to the players of its dimension. */
        public Builder<T> m_20702_(int chunks) { return this; }
        public Builder<T> m_20717_(int ticks) { updateInterval = ticks; return this; }
        public EntityType<T> m_20712_(String id) {
            EntityType<T> type = new EntityType<>(factory, id, width, height, fireImmune, updateInterval);
            BY_ID.put(id, type);
            return type;
        }
    }
}
