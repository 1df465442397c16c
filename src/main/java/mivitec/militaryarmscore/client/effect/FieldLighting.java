/*
 * Publishes a bounded set of extra block-light values, keyed by packed block position, to the
 * client level's block-light listener. Two sources feed it: update rebuilds napalm surface lights
 * at most every 5 ticks, and flames adds short-lived glows along flame streams. The END-phase
 * tick, at lowest priority, merges both, keeps the LIMIT sources nearest the player and swaps in a
 * new immutable Snapshot. It then asks the listener to re-check positions whose value changed.
 * emission is the read side and answers only for the listener its snapshot was built against.
 */
package mivitec.militaryarmscore.client.effect;

import mivitec.militaryarmscore.api.effect.FieldPayload;
import mivitec.militaryarmscore.api.effect.PersistentField;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.lighting.LayerLightEventListener;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Bounded block-light sources from burning surfaces and recent flame hits, published
 * for Minecraft's own {@link LayerLightEventListener} and refreshed in {@link TickEvent.ClientTickEvent}.
 */
@Mod.EventBusSubscriber(modid = "military_arms_core", value = Dist.CLIENT)
public final class FieldLighting {
    /**
     * LIMIT caps published sources at 512, and the glow map is trimmed to 4 * LIMIT = 2048; a
     * stream's tail is capped at FLAME_TICKS + 30 = 50 ticks.
     */
    private static final int LIMIT = 512, FLAME_TICKS = 20;
    private record Snapshot(LayerLightEventListener engine, Map<Long, Integer> sources) {}
    /**
     * Swapped as a whole and never mutated, so a reader of emission always sees one consistent
     * engine and source map.
     */
    private static volatile Snapshot current = new Snapshot(null, Map.of());
    private static ClientLevel world;
    private static long lastTick = Long.MIN_VALUE;
    private static Map<Long, Integer> fieldSources = Map.of();
    private static final Map<Long, Glow> flameGlows = new HashMap<>();
    private static long lastPublish = Long.MIN_VALUE;

    public static int emission(Object engine, long pos) {
        Snapshot state = current;
        // Identity check on the engine: any other listener, or an unknown position, gets 0.
        return state.engine == engine ? state.sources.getOrDefault(pos, 0) : 0;
    }
    public static int sourceCount() { return current.sources.size(); }

    public static void reset() {
        Snapshot old = current;
        current = new Snapshot(null, Map.of());
        // The empty snapshot is installed first, so when the old engine re-checks each former
        // source it reads 0 there and the added light goes away.
        if (old.engine != null) for (long pos : old.sources.keySet()) old.engine.m_7174_(BlockPos.m_122022_(pos));
        world = null; fieldSources = Map.of(); flameGlows.clear(); lastPublish = lastTick = Long.MIN_VALUE;
    }

    static void update(ClientLevel level, Vec3 eye, List<PersistentField> fields,
            Function<PersistentField, List<Vec3>> surfaces) {
        if (world != level) { reset(); world = level; }
        long tick = level.m_46467_();
        // Runs on the first call, then skips the same tick and anything less than 5 ticks after
        // the last run.
        if (tick == lastTick || lastTick != Long.MIN_VALUE && tick - lastTick < 5) return;
        lastTick = tick;
        Map<Long, Integer> candidates = new HashMap<>();
        fields.stream().filter(field -> field.effectPayload().type() == FieldPayload.Type.NAPALM
                && !field.asEntity().m_213877_() && field.remaining() > 0
                && eye.m_82554_(field.asEntity().m_20182_())
                        <= EffectPreferences.EFFECT_DISTANCE.get() + field.radius())
        .forEach(field -> {
            // At most one light per 4x4x4 cell of each field.
            Set<Long> cells = new HashSet<>();
            // Light follows remaining time: 10 gives ceil(7) = 7, 1 gives 1, and 20 or more gives
            // 14.
            int light = Math.min(14, (int) Math.ceil(14.0 * field.remaining() / 20.0));
            for (Vec3 base : surfaces.apply(field)) {
                BlockPos pos = BlockPos.m_274446_(base.m_82520_(0, 0.2, 0));
                // Skips positions that are not loaded, that hold fluid, or whose block state
                // passes the final check.
                if (!level.m_46805_(pos) || !level.m_6425_(pos).m_76178_()
                        || level.m_8055_(pos).m_60804_(level, pos)) continue;
                long cell = BlockPos.m_121882_(Math.floorDiv(pos.m_123341_(), 4),
                        Math.floorDiv(pos.m_123342_(), 4), Math.floorDiv(pos.m_123343_(), 4));
                // Keeps one light per 4x4x4 cell for each field; where several fields share a
                // position, the brighter value wins.
                if (cells.add(cell)) candidates.merge(pos.m_121878_(), light, Math::max);
            }
        });
        fieldSources = Map.copyOf(candidates);
    }

    record FlameLight(Vec3 from, Vec3 end, double front, int tailTicks) {}
    /**
     * Fades linearly from 14: with duration 20 and 10 ticks left, the level is 7.
     */
    private record Glow(long expires, int duration) { int level(long now) { return (int) Math.ceil(14.0 * Math.max(0,
            expires - now) / duration); } }

    static void clearFlames() { flameGlows.clear(); }

    static void flames(ClientLevel level, List<FlameLight> streams) {
        if (world != level) { reset(); world = level; }
        long now = level.m_46467_();
        for (FlameLight stream : streams) {
            Vec3 delta = stream.end.m_82546_(stream.from);
            double length = delta.m_82553_();
            if (length < 0.01) continue;
            Vec3 axis = delta.m_82490_(1 / length);
            BlockHitResult hit = level.m_45547_(new ClipContext(stream.from, stream.end,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, null));
            // The lit length is capped by the stream's front, by its full length and by any block
            // hit, stopping 0.1 short of it.
            double front = Math.min(stream.front, length);
            if (hit.m_6662_() != HitResult.Type.MISS) {
                front = Math.min(front, Math.max(0, stream.from.m_82554_(hit.m_82450_()) - 0.1));
            }
            // Samples roughly every 2 blocks: a front of 7 gives 4 steps and 5 points, including
            // the start.
            int steps = Math.max(1, (int) Math.ceil(front / 2.0));
            int tail = Math.max(1, Math.min(FLAME_TICKS + 30, stream.tailTicks));
            for (int i = 0; i <= steps; i++) {
                BlockPos pos = BlockPos.m_274446_(stream.from.m_82549_(axis.m_82490_(front * i / steps)));
                if (!level.m_46805_(pos) || !level.m_6425_(pos).m_76178_()
                        || level.m_8055_(pos).m_60804_(level, pos)) continue;
                long key = pos.m_121878_();
                Glow old = flameGlows.get(key);
                // Extends but never shortens an existing glow: with 30 ticks left and a tail of
                // 20, it keeps 30 and restarts fading from 14.
                int persistence = Math.max(tail, old == null ? 0 : (int) (old.expires - now));
                flameGlows.put(key, new Glow(now + persistence, persistence));
            }
        }
        flameGlows.entrySet().removeIf(e -> e.getValue().expires <= now);
        // Above 2048 glows, only the ones nearest the player are kept.
        if (flameGlows.size() > 4 * LIMIT) {
            Vec3 eye = Minecraft.m_91087_().f_91074_.m_20182_();
            Set<Long> keep = flameGlows.keySet().stream()
                    .sorted(Comparator.comparingDouble(k -> BlockPos.m_122022_(k).m_203193_(eye)))
                    .limit(4 * LIMIT).collect(Collectors.toSet());
            flameGlows.keySet().retainAll(keep);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Any level mismatch resets everything; update and flames adopt the new level.
        if (mc.f_91073_ == null || mc.f_91073_ != world) { reset(); return; }
        // While paused or without a player, nothing is republished and the last snapshot stays in
        // force.
        if (mc.f_91074_ == null || mc.m_91104_()) return;
        long now = mc.f_91073_.m_46467_();
        flameGlows.entrySet().removeIf(entry -> entry.getValue().expires <= now);
        Map<Long, Integer> candidates = new HashMap<>(fieldSources);
        // Where a field light and a flame glow share a position, the brighter one is kept.
        flameGlows.forEach((key, glow) -> candidates.merge(key, glow.level(now), Math::max));
        Map<Long, Integer> next = new HashMap<>();
        // Sorted by distance to the player, with ties broken by key so the same candidates always
        // yield the same selection.
        candidates.entrySet().stream().sorted(Comparator.comparingDouble((Map.Entry<Long, Integer> entry) ->
                        BlockPos.m_122022_(entry.getKey()).m_203193_(mc.f_91074_.m_20182_()))
                        .thenComparingLong(Map.Entry::getKey)).limit(LIMIT)
                .forEach(entry -> next.put(entry.getKey(), entry.getValue()));
        LayerLightEventListener engine = mc.f_91073_.m_5518_().m_75814_(LightLayer.BLOCK);
        Snapshot old = current;
        current = new Snapshot(engine, Map.copyOf(next));
        // Union of old and new positions, so sources that vanished are re-checked as well as new
        // ones.
        HashSet<Long> changed = new HashSet<>(old.sources.keySet()); changed.addAll(next.keySet());
        // Re-check every published source once per second, otherwise only the changed ones.
        boolean refresh = lastPublish == Long.MIN_VALUE
                || Math.floorDiv(now, 20) != Math.floorDiv(lastPublish, 20);
        // Example: lastPublish 39 and now 40 fall in different 20-tick windows, so every position
        // in the union is re-checked.
        lastPublish = now;
        for (long key : changed)
            if (refresh || !Objects.equals(old.sources.get(key), next.get(key)))
                engine.m_7174_(BlockPos.m_122022_(key));
    }
    private FieldLighting() {}
}
