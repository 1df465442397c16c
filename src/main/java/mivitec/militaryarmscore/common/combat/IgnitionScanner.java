/*
 * Spreads fire from napalm damage fields over several ticks while keeping each tick's cost
 * bounded. tick keeps only live napalm fields and drops scans for the rest. It then visits fields
 * round robin, taking one column per field per pass from that field's Scan, which yields its
 * columns nearest first and wraps around. Each column tries five heights through igniteAt, which
 * rechecks every condition before delegating to BlockIgnition. Scans and the rotating start index
 * are held per level in static maps, which unload and reset clear.
 */
package mivitec.militaryarmscore.common.combat;

import mivitec.militaryarmscore.api.combat.DamageArea;
import mivitec.militaryarmscore.api.effect.FieldPayload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.phys.Vec3;

/** Per-level round-robin ignition scan over active napalm fields within fixed per-tick budgets. */
public class IgnitionScanner {
    /**
     * At most this many columns are taken per level per tick across all fields; PLACEMENT_LIMIT
     * caps successful ignitions the same way.
     */
    public static final int COLUMN_LIMIT = 96;
    public static final int PLACEMENT_LIMIT = 24;

    private static final class Scan {
        final List<Column> columns;
        int cursor;
        Scan(DamageArea field) {
            ArrayList<Column> values = new ArrayList<>();
            // Columns cover a square of half-width ceil(radius), keeping only those within radius
            // plus 0.7, the same horizontal bound igniteAt uses. For example, radius 2 keeps
            // offsets with x²+z² at most 7.29, so (2,1) is kept and (2,2) is not.
            int r = (int) Math.ceil(field.radius());
            for (int x = -r; x <= r; x++) {
                for (int z = -r; z <= r; z++) {
                    if (x * x + z * z <= (field.radius() + 0.7) * (field.radius() + 0.7)) {
                        values.add(new Column(x, z));
                    }
                }
            }
            // Nearest columns first.
            values.sort(Comparator.comparingInt(c -> c.x * c.x + c.z * c.z));
            // The column set uses the radius read when the Scan is built.
            columns = List.copyOf(values);
        }
        /**
         * cursor modulo the list size wraps back to the nearest column after the farthest one.
         */
        Column next() { return columns.get(cursor++ % columns.size()); }
    }

    private record Column(int x, int z) {}

    /**
     * Identity maps key by level object, and each inner map keys scans by the field entity's UUID.
     */
    private static final Map<ServerLevel, Map<UUID, Scan>> SCANS =
            new IdentityHashMap<>();
    private static final Map<ServerLevel, Integer> CURSORS =
            new IdentityHashMap<>();

    public static boolean enabled(ServerLevel level) {
        return level.m_46469_().m_46207_(GameRules.f_46131_);
    }

    public static boolean igniteAt(DamageArea field, BlockPos pos) {
        // Every gate is checked again for each block, so callers outside tick get the same rules:
        // the game rule, the field's state, a napalm payload and the level's position check.
        if (!(field.asEntity().m_9236_() instanceof ServerLevel level)
                || !enabled(level) || !field.ignitionEnabled()
                || field.asEntity().m_213877_() || field.remaining() <= 0
                || field.effectPayload().type() != FieldPayload.Type.NAPALM
                || !level.m_46805_(pos)) return false;
        // Horizontal distance runs from the block centre to the field entity, with the same radius
        // plus 0.7 as Scan. Vertically, only blocks from two below to four above the entity's y
        // pass.
        double dx = pos.m_123341_() + 0.5 - field.asEntity().m_20185_();
        double dz = pos.m_123343_() + 0.5 - field.asEntity().m_20189_();
        if (Math.hypot(dx, dz) > field.radius() + 0.7
                || pos.m_123342_() < field.asEntity().m_20186_() - 2
                || pos.m_123342_() > field.asEntity().m_20186_() + 4) return false;
        // Visibility is traced from 0.45 above the field entity's position.
        return BlockIgnition.igniteVisible(level, field.asEntity(), field.ownerId(),
                field.asEntity().m_20182_().m_82520_(0, 0.45, 0), pos, field.ignitionEnabled());
    }

    /** Ignites one block if it is visible from the given point. */
    public static boolean igniteVisible(ServerLevel level, Entity source, UUID owner, Vec3 eye,
            BlockPos pos) {
        return BlockIgnition.igniteVisible(level, source, owner, eye, pos, true);
    }

    public static void tick(ServerLevel level, List<? extends DamageArea> fields) {
        Map<UUID, Scan> live = SCANS.computeIfAbsent(level, ignored -> new HashMap<>());
        List<? extends DamageArea> active = fields.stream()
                .filter(f -> !f.asEntity().m_213877_() && f.remaining() > 0
                        && f.ignitionEnabled() && f.effectPayload().type()
                        == FieldPayload.Type.NAPALM).toList();
        HashSet<UUID> ids = new HashSet<>();
        active.forEach(f -> ids.add(f.asEntity().m_20148_()));
        // Scans of fields that ended, were removed or stopped being napalm are dropped each tick,
        // even when ignition is disabled. A field that becomes active again starts over from its
        // nearest column.
        live.keySet().retainAll(ids);
        if (!enabled(level) || active.isEmpty()) return;
        // The start index advances by one each tick, so a different field goes first when the
        // budget runs out partway through a pass. For example, three fields and a stored counter
        // of 7 start at field 1.
        int start = Math.floorMod(CURSORS.getOrDefault(level, 0), active.size());
        CURSORS.put(level, start + 1);
        int columns = 0;
        int placements = 0;
        // Passes repeat until a budget is reached, so one lone field can take all 96 columns in a
        // tick. Each column costs a unit whether or not anything ignites.
        while (columns < COLUMN_LIMIT && placements < PLACEMENT_LIMIT) {
            for (int i = 0; i < active.size()
                    && columns < COLUMN_LIMIT && placements < PLACEMENT_LIMIT; i++) {
                DamageArea field = active.get((start + i) % active.size());
                Scan scan = live.computeIfAbsent(field.asEntity().m_20148_(), ignored -> new Scan(field));
                Column column = scan.next();
                columns++;
                BlockPos base = field.asEntity().m_20183_().m_7918_(column.x, 0, column.z);
                // Heights run from one below to three above the field entity's block, stopping
                // early once the placement budget is spent.
                for (int y = -1; y <= 3 && placements < PLACEMENT_LIMIT; y++) {
                    if (igniteAt(field, base.m_7918_(0, y, 0))) placements++;
                }
            }
        }
    }

    public static void unload(ServerLevel level) {
        SCANS.remove(level);
        CURSORS.remove(level);
    }

    public static void reset() {
        SCANS.clear();
        CURSORS.clear();
    }

    protected IgnitionScanner() {}
}
