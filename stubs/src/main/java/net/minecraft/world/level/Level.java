/* Stand-in for Minecraft 1.20.1's Level (stubs/): only the members this mod calls; not the game's code. */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.entity.PartEntity;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

/**
 * A world: blocks by position over a height range (unset cells read as solid ground below the ground
 * level, air above), loaded chunks, game time, game rules, a seeded random, a border, and entities.
 * A client level can share the terrain (blocks and chunks) of a server level.
 */
public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.m_135785_(
            ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation("overworld"));

    /** Blocks and loaded chunks; shared by the levels that see the same world. */
    public static final class Terrain {
        final Map<Long, BlockState> blocks = new HashMap<>();
        final Map<Long, LevelChunk> chunks = new LinkedHashMap<>();
        final int minY, height;
        /** Unset cells below this y read as the host's solid block. */
        int groundY = Integer.MIN_VALUE;
        public Terrain(int minY, int height) { this.minY = minY; this.height = height; }
    }

    public final boolean f_46443_;
    public final RandomSource f_46441_;
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registries;
    private final Terrain terrain;
    private final ChunkSource chunkSource;
    private final GameRules rules = new GameRules();
    private final WorldBorder border = new WorldBorder();
    private final LevelLightEngine light = new LevelLightEngine(this);
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private DamageSources damageSources;
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, RegistryAccess registries, boolean clientSide, long seed, Terrain terrain) {
        this.dimension = dimension; this.registries = registries; this.f_46443_ = clientSide; this.terrain = terrain;
        this.f_46441_ = RandomSource.m_216335_(seed);
        this.chunkSource = createChunkSource(terrain.chunks);
    }
    /** A level seeing the same terrain as {@code shared} (the client's view of a server level). */
    protected Level(Level shared, boolean clientSide, long seed) {
        this(shared.dimension, shared.registries, clientSide, seed, shared.terrain);
    }

    protected ChunkSource createChunkSource(Map<Long, LevelChunk> chunks) { return new ChunkSource(this, chunks); }
    public void setGround(int groundY) { terrain.groundY = groundY; }

    public ResourceKey<Level> m_46472_() { return dimension; }
    public RegistryAccess m_9598_() { return registries; }
    public DamageSources m_269111_() {
        if (damageSources == null) damageSources = new DamageSources(registries);
        return damageSources;
    }
    public GameRules m_46469_() { return rules; }
    public WorldBorder m_6857_() { return border; }
    public LevelLightEngine m_5518_() { return light; }
    public ChunkSource m_7726_() { return chunkSource; }
    public long m_46467_() { return gameTime; }
    public void setGameTime(long time) { gameTime = time; }
    public int m_141937_() { return terrain.minY; }
    public int m_151558_() { return terrain.minY + terrain.height; }
    public boolean outsideHeight(int y) { return y < m_141937_() || y >= m_151558_(); }

    // ---- blocks
    @Override public BlockState m_8055_(BlockPos pos) {
        int y = pos.m_123342_();
        if (outsideHeight(y)) return Blocks.AIR.defaultState();
        BlockState state = terrain.blocks.get(pos.m_121878_());
        return state != null ? state : y < terrain.groundY ? Blocks.STONE.defaultState() : Blocks.AIR.defaultState();
    }
    /** Sets the block; false outside the height range or when nothing changes. */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        if (outsideHeight(pos.m_123342_()) || m_8055_(pos) == state) return false;
        terrain.blocks.put(pos.m_121878_(), state);
        light.m_75814_(LightLayer.BLOCK).m_7174_(pos);
        return true;
    }
    public boolean m_46805_(BlockPos pos) {
        return !outsideHeight(pos.m_123342_()) && chunkSource.m_5563_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }
    /** One above the top block of the column that counts for the heightmap type; the bottom if none. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, 0, z);
        for (int y = m_151558_() - 1; y >= m_141937_(); y--)
            if (type.counts(m_8055_(pos.m_142448_(y)))) return y + 1;
        return m_141937_();
    }

    /** Block colliders (in world position) of the cells the box touches. */
    public List<VoxelShape> m_186434_(Entity entity, AABB box) {
        List<VoxelShape> shapes = new ArrayList<>();
        int x1 = (int) Math.floor(box.f_82288_), x2 = (int) Math.floor(box.f_82291_);
        int y1 = Math.max(m_141937_(), (int) Math.floor(box.f_82289_)), y2 = Math.min(m_151558_() - 1, (int) Math.floor(box.f_82292_));
        int z1 = (int) Math.floor(box.f_82290_), z2 = (int) Math.floor(box.f_82293_);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = x1; x <= x2; x++) for (int y = y1; y <= y2; y++) for (int z = z1; z <= z2; z++) {
            VoxelShape shape = m_8055_(pos.m_122178_(x, y, z)).m_60812_(this, pos);
            if (!shape.m_83281_()) shapes.add(shape.m_83216_(x, y, z));
        }
        return shapes;
    }

    /** The first block collider (or fluid, as the context asks) the segment meets; a miss at its end. */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.from(), to = context.to();
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        Direction back = nearest(-dx, -dy, -dz);
        if (!Double.isFinite(dx + dy + dz + from.f_82479_ + from.f_82480_ + from.f_82481_))
            return BlockHitResult.m_82426_(to, back, BlockPos.m_274446_(to));
        int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double ddx = sx == 0 ? Double.MAX_VALUE : 1 / Math.abs(dx), ddy = sy == 0 ? Double.MAX_VALUE : 1 / Math.abs(dy),
                ddz = sz == 0 ? Double.MAX_VALUE : 1 / Math.abs(dz);
        double tx = sx == 0 ? Double.MAX_VALUE : (sx > 0 ? x + 1 - from.f_82479_ : from.f_82479_ - x) * ddx;
        double ty = sy == 0 ? Double.MAX_VALUE : (sy > 0 ? y + 1 - from.f_82480_ : from.f_82480_ - y) * ddy;
        double tz = sz == 0 ? Double.MAX_VALUE : (sz > 0 ? z + 1 - from.f_82481_ : from.f_82481_ - z) * ddz;
        while (true) {
            BlockHitResult hit = clipCell(context, new BlockPos(x, y, z), back);
            if (hit != null) return hit;
            if (tx > 1 && ty > 1 && tz > 1) break;
            if (tx <= ty && tx <= tz) { x += sx; tx += ddx; }
            else if (ty <= tz) { y += sy; ty += ddy; }
            else { z += sz; tz += ddz; }
        }
        return BlockHitResult.m_82426_(to, back, BlockPos.m_274446_(to));
    }

    private BlockHitResult clipCell(ClipContext context, BlockPos pos, Direction back) {
        if (outsideHeight(pos.m_123342_())) return null;
        Vec3 from = context.from(), to = context.to();
        BlockState state = m_8055_(pos);
        BlockHitResult solid = state.m_60812_(this, pos).m_83220_(from, to, pos);
        var fluid = state.fluid();
        BlockHitResult wet = context.fluid().canPick(fluid)
                ? Shapes.m_83064_(new AABB(0, 0, 0, 1, fluid.m_76155_(this, pos), 1)).m_83220_(from, to, pos) : null;
        if (solid == null || wet == null) return solid == null ? wet : solid;
        return from.m_82557_(wet.m_82450_()) < from.m_82557_(solid.m_82450_()) ? wet : solid;
    }

    private static Direction nearest(double x, double y, double z) {
        double ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
        if (ax >= ay && ax >= az) return x >= 0 ? Direction.EAST : Direction.WEST;
        if (ay >= az) return y >= 0 ? Direction.UP : Direction.DOWN;
        return z >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    // ---- entities
    /** Adds an entity not yet in the level; false for a removed one, a taken id / UUID, or a cancelled join event. */
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || entities.containsKey(entity.m_19879_()) || m_8791_(entity.m_20148_()) != null
                || MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.put(entity.m_19879_(), entity);
        return true;
    }
    /** Takes the entity out of the level (whether or not it is marked removed), posting the leave event. */
    public void removeEntity(Entity entity) {
        if (entities.remove(entity.m_19879_(), entity)) MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    public Collection<Entity> entities() { return List.copyOf(entities.values()); }
    public Entity m_6815_(int id) { return entities.get(id); }
    public Entity m_8791_(UUID uuid) {
        for (Entity entity : entities.values()) if (entity.m_20148_().equals(uuid)) return entity;
        return null;
    }
    public Collection<PartEntity<?>> getPartEntities() {
        List<PartEntity<?>> parts = new ArrayList<>();
        for (Entity entity : entities.values()) {
            PartEntity<?>[] own = entity.isMultipartEntity() ? entity.getParts() : null;
            if (own != null) for (PartEntity<?> part : own) if (part != null) parts.add(part);
        }
        return parts;
    }
    /** Entities and their parts whose box overlaps, other than {@code except}, that pass the filter. */
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities()) {
            if (entity.m_213877_()) continue;
            if (entity != except && entity.m_20191_().m_82381_(box) && filter.test(entity)) found.add(entity);
            PartEntity<?>[] own = entity.isMultipartEntity() ? entity.getParts() : null;
            if (own != null) for (PartEntity<?> part : own)
                if (part != null && part != except && part.m_20191_().m_82381_(box) && filter.test(part)) found.add(part);
        }
        return found;
    }
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity entity : m_6249_(null, box, type::isInstance)) found.add(type.cast(entity));
        return found;
    }

    /** One tick: game time advances, every entity ticks, removed entities leave the level. */
    public void tick() {
        gameTime++;
        for (Entity entity : entities()) {
            if (!entity.m_213877_()) entity.m_8119_();
            if (entity.m_213877_()) removeEntity(entity);
        }
    }

    /** Particles and local sounds: nothing on a server level; the client level shows them. */
    public void m_6493_(ParticleOptions options, boolean force, double x, double y, double z, double dx, double dy, double dz) {}
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) {}
}
