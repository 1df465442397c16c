/*
 * Plans and follows a flight route for a FlightAgent toward one of a list of goal points, one tick
 * call at a time. Each tick compares the requested goals with the last planned set and, at
 * intervals, probes for a straight flyable line to a goal. Otherwise it runs an incremental grid
 * A* Search that expands a bounded number of cells per call, under a per-server, per-tick budget
 * that all instances share through static fields. A finished search's path is shortened by smooth
 * and then followed one capped step per tick; the route is dropped and replanned whenever the next
 * step is blocked. Stalled progress, an empty goal list or repeated failed searches set the
 * unreachable flag that callers read.
 */
package mivitec.militaryarmscore.common.navigation;

import mivitec.militaryarmscore.api.navigation.FlightAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public final class FlyingPathfinder {
    /**
     * Most cells one search may expand per allowance grant.
     */
    private static final int SLICE = 128;
    /**
     * Total expansions shared by all instances within one server tick.
     */
    private static final int GLOBAL_SLICE = 2048;
    /**
     * Closed-cell count at which a search stops and is marked limited.
     */
    private static final int MAX_NODES = 8192;
    /**
     * Budget bookkeeping is keyed by server instance and its m_129921_ tick; a change in either
     * refills remaining in allowance.
     */
    private static MinecraftServer budgetServer;
    private static int budgetTick = -1;
    private static int remaining;
    /**
     * deferred holds instances refused budget on the current tick; on the next tick they become
     * priority and are guaranteed a slice before newcomers.
     */
    private static Set<FlyingPathfinder> deferred = new HashSet<>();
    private static Set<FlyingPathfinder> priority = new HashSet<>();
    /**
     * goals is the latest requested copy, while plannedGoals is the set last counted as a change,
     * so small drift within the tolerance of changed never raises revisions.
     */
    private List<Vec3> goals = List.of();
    private List<Vec3> plannedGoals = List.of();
    private List<Vec3> route = List.of();
    private int waypoint;
    /**
     * Padding around the search box and cell spacing, both escalated after failed searches and
     * restored when the goals jump.
     */
    private int margin = 16;
    private double grid = 1;
    /**
     * Thresholds compared against the level's m_46467_ value; a search or probe may start only
     * once now reaches them.
     */
    private long retryAt;
    private long probeAt;
    private Search search;
    private boolean following;
    private Vec3 destination;
    private int searches;
    private int expanded;
    private int revisions;
    private int failedSearches;
    /**
     * -1 means the timer is not running.
     */
    private long emptySince = -1;
    private long progressAt = -1;
    private Vec3 progressPoint;
    private boolean unreachable;

    public boolean unreachable() {
        return unreachable;
    }

    /**
     * Restarts the stall clock so that time spent waiting for terrain is not counted as lack of
     * progress.
     */
    public void waitingForChunks(long now) {
        emptySince = -1;
        progressAt = now;
        unreachable = false;
    }

    /**
     * Also removes this instance from the static budget sets, so a discarded pathfinder does not
     * keep holding back budget for others.
     */
    public void reset() {
        goals = List.of();
        plannedGoals = List.of();
        route = List.of();
        waypoint = 0;
        margin = 16;
        search = null;
        destination = null;
        retryAt = 0;
        probeAt = 0;
        failedSearches = 0;
        grid = 1;
        emptySince = -1;
        progressAt = -1;
        progressPoint = null;
        unreachable = false;
        deferred.remove(this);
        priority.remove(this);
    }

    /**
     * Movement counts as progress when the m_82557_ result from the last progress point reaches
     * .0625, or when a goal is within .55; the stall counters are then cleared. With no such
     * update for 200 units of now, unreachable is set.
     */
    private void progress(Vec3 from, long now) {
        if (progressPoint == null || from.m_82557_(progressPoint) >= .0625
                || !goals.isEmpty() && heuristic(from, goals) <= .55) {
            progressPoint = from;
            progressAt = now;
            failedSearches = 0;
            unreachable = false;
        }
        if (now - progressAt >= 200) {
            unreachable = true;
        }
    }

    public Vec3 destination() {
        return destination;
    }

    public int searches() {
        return searches;
    }

    public int revisions() {
        return revisions;
    }

    public int expanded() {
        return expanded;
    }

    public boolean searching() {
        return search != null;
    }

    /**
     * No vertical cap and following off.
     */
    public boolean tick(FlightAgent drone, List<Vec3> requested, double speed) {
        return tick(drone, requested, speed, Double.POSITIVE_INFINITY, false);
    }

    public boolean tick(FlightAgent drone, List<Vec3> requested, double speed, double verticalSpeed) {
        return tick(drone, requested, speed, verticalSpeed, true);
    }

    /**
     * Returns false when prepareRoute or prepareMove refuses; otherwise true, or the result of
     * moveTo when a step is taken.
     */
    public boolean tick(FlightAgent drone, List<Vec3> requested, double speed, double verticalSpeed,
                        boolean following) {
        // verticalSpeed may be infinite but not NaN, zero or negative; speed must be finite and
        // non-negative.
        if (!Double.isFinite(speed) || speed < 0
                || Double.isNaN(verticalSpeed) || verticalSpeed <= 0) {
            throw new IllegalArgumentException("Invalid flight speed");
        }
        this.following = following;
        ServerLevel level = (ServerLevel) drone.entity().m_9236_();
        long now = level.m_46467_();
        Vec3 from = drone.entity().m_20182_();
        drone.entity().m_20256_(Vec3.f_82478_);
        // changed uses tolerance 4 against plannedGoals, while jumped uses the wider 64 against
        // the previous goals; only a jump restores grid and margin and drops the route.
        boolean changed = changed(requested);
        boolean jumped = requested.size() != goals.size()
                || requested.stream().anyMatch(p -> goals.stream().noneMatch(old -> old.m_82557_(p) <= 64));
        goals = List.copyOf(requested);
        if (changed) {
            revisions++;
            plannedGoals = goals;
            // A running search survives a small goal shift and is dropped only when its targets no
            // longer match within the 64 tolerance.
            if (search != null && (goals.size() != search.targets.size()
                    || goals.stream().anyMatch(p -> search.targets.stream().noneMatch(old -> old.m_82557_(p) <= 64)))) {
                search = null;
            }
            if (goals.isEmpty()) {
                search = null;
                route = List.of();
                waypoint = 0;
                destination = null;
            }
            if (jumped) {
                grid = 1;
                margin = 16;
                route = List.of();
                waypoint = 0;
                destination = null;
                failedSearches = 0;
                unreachable = false;
            }
            // Any change forces an immediate probe and retry on this tick.
            retryAt = now;
            probeAt = now;
        }
        // With no goals nothing moves; after 40 units of now with an empty list, unreachable is
        // set.
        if (goals.isEmpty()) {
            if (emptySince < 0) {
                emptySince = now;
            }
            if (now - emptySince >= 40) {
                unreachable = true;
            }
            return true;
        }
        emptySince = -1;
        progress(from, now);
        // Every 4 units of now: a directly flyable goal whose distance is within .02 of the
        // nearest-goal distance replaces the route and cancels the search. A farther flyable goal
        // is used only as a stopgap when there is no route.
        if (now >= probeAt) {
            probeAt = now + 4;
            if (!reserve(drone, from, goals, margin)) {
                return false;
            }
            Vec3 direct = direct(drone, from, goals);
            double lower = heuristic(from, goals);
            if (direct != null && from.m_82554_(direct) <= lower + .02) {
                route = List.of(direct);
                waypoint = 0;
                destination = direct;
                search = null;
                retryAt = now + 10;
            } else if (direct != null && route.isEmpty()) {
                route = List.of(direct);
                waypoint = 0;
                destination = direct;
            }
        }
        // Snaps the destination to the goal nearest it when that goal is within 4 and reachable
        // from the route's second-to-last point, or from the current position on the last leg, so
        // a slightly moving goal is followed without replanning.
        if (destination != null) {
            Vec3 latest = goals.stream().min(Comparator.comparingDouble(destination::m_82557_)).orElseThrow();
            if (destination.m_82557_(latest) <= 4
                    && canFly(drone, route.size() > waypoint + 1 ? route.get(route.size() - 2) : from, latest)) {
                destination = latest;
                if (!route.isEmpty()) {
                    ArrayList<Vec3> updated = new ArrayList<>(route);
                    updated.set(updated.size() - 1, latest);
                    route = updated;
                }
            }
        }
        // Looks one capped step ahead toward the current waypoint; if that step is blocked, the
        // route is cleared and both probe and replan happen at once.
        if (waypoint < route.size()) {
            Vec3 ahead = route.get(waypoint).m_82546_(from);
            Vec3 next = from.m_82549_(ahead.m_82541_().m_82490_(Math.min(speed, ahead.m_82553_())));
            if (!canFly(drone, from, next)) {
                route = List.of();
                waypoint = 0;
                destination = null;
                search = null;
                retryAt = now;
                probeAt = now;
            }
        }
        boolean outdated = destination != null && goals.stream().noneMatch(p -> p.m_82557_(destination) <= .25);
        // A new search starts when none is running, retryAt has passed, and either there is no
        // route, the destination has drifted from every goal, or the destination lies more than 1
        // away and more than .02 beyond the nearest goal. route.isEmpty() is tested first, so a
        // null destination is never measured.
        if (search == null && now >= retryAt && (route.isEmpty() || outdated
                || from.m_82554_(destination) > 1 && from.m_82554_(destination) > heuristic(from, goals) + .02)) {
            if (!reserve(drone, from, goals, margin)) {
                return false;
            }
            search = new Search(drone, from, goals, margin, grid);
            searches++;
        }
        if (search != null) {
            // The allowance may be 0, in which case advance expands nothing this tick.
            int allowance = allowance(level);
            int used = search.advance(allowance);
            expanded += used;
            // The shared budget drops by the cells actually expanded, not by the amount granted.
            remaining -= used;
            if (search.finished) {
                if (search.result != null) {
                    failedSearches = 0;
                    unreachable = false;
                    route = smooth(drone, search.result);
                    waypoint = 0;
                    destination = route.get(route.size() - 1);
                    // Replanning comes at once if the path ended away from every goal (none within
                    // 4); otherwise it waits 20.
                    retryAt = goals.stream().noneMatch(p -> p.m_82557_(destination) <= 4) ? now : now + 20;
                } else {
                    // Failures count only once chunks are ready, so unloaded terrain cannot trip
                    // the two-failure unreachable rule.
                    if (drone.chunksReady()) {
                        failedSearches++;
                    }
                    if (failedSearches >= 2 && route.isEmpty()) {
                        unreachable = true;
                    }
                    // Escalation order, for example starting at margin 16 and grid 1: a boundary
                    // hit gives margin 32, the next failure gives grid .5, and the next gives grid
                    // 1 with margin min(32, 32+16) = 32.
                    if (grid == 1 && margin < 32 && (search.hitBoundary || search.limited)) {
                        margin = 32;
                    } else if (grid == 1) {
                        grid = .5;
                    } else {
                        grid = 1;
                        margin = Math.min(32, margin + 16);
                    }
                    retryAt = now + 1;
                }
                search = null;
            }
        }
        // Skip waypoints that have already been reached.
        while (waypoint < route.size() && from.m_82557_(route.get(waypoint)) < 1.0E-6) {
            waypoint++;
        }
        if (waypoint >= route.size()) {
            return true;
        }
        // Shortcuts to the farthest later waypoint that has a clear line from the current
        // position.
        for (int i = route.size() - 1; i > waypoint; i--) {
            if (canFly(drone, from, route.get(i))) {
                waypoint = i;
                break;
            }
        }
        Vec3 delta = route.get(waypoint).m_82546_(from);
        Vec3 step = delta.m_82541_().m_82490_(Math.min(speed, delta.m_82553_()));
        // Scales the whole step, keeping its direction. For example, a step (0, 3, 4) with
        // verticalSpeed 1 is scaled by 1/3 to (0, 1, 1.33).
        if (Math.abs(step.f_82480_) > verticalSpeed) {
            step = step.m_82490_(verticalSpeed / Math.abs(step.f_82480_));
        }
        Vec3 next = from.m_82549_(step);
        // The route is cleared but destination is kept; this returns true without moving, and the
        // replan starts on the next tick.
        if (!canFly(drone, from, next)) {
            route = List.of();
            waypoint = 0;
            search = null;
            retryAt = now;
            probeAt = now;
            return true;
        }
        if (!drone.prepareMove(from, next, 3.0)) {
            return false;
        }
        return drone.moveTo(next);
    }

    /**
     * True when the count differs or a new point has no old point within 4. Matching is not
     * one-to-one, so next [a, a] against planned [a, b] counts as unchanged.
     */
    private boolean changed(List<Vec3> next) {
        if (next.size() != plannedGoals.size()) {
            return true;
        }
        for (Vec3 p : next) {
            if (plannedGoals.stream().noneMatch(old -> old.m_82557_(p) <= 4)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first call on a new tick refills remaining and promotes last tick's deferred set to
     * priority; a server switch first empties deferred so no entries carry over.
     */
    private int allowance(ServerLevel level) {
        MinecraftServer server = level.m_7654_();
        int tick = server.m_129921_();
        if (server != budgetServer || tick != budgetTick) {
            if (server != budgetServer) {
                deferred.clear();
            }
            budgetServer = server;
            budgetTick = tick;
            remaining = GLOBAL_SLICE;
            priority = new HashSet<>(deferred);
            deferred.clear();
        }
        // A search that is not queued from a denied tick is turned away while the budget left
        // after its own slice can't give every queued one a full slice. For example, 3 queued
        // searches hold back 384 of the budget.
        if (remaining == 0 || !priority.contains(this)
                && remaining - Math.min(SLICE, remaining) < priority.size() * SLICE) {
            deferred.add(this);
            return 0;
        }
        // Once served, an instance stops reserving budget for itself.
        priority.remove(this);
        return Math.min(SLICE, remaining);
    }

    /**
     * Forces the next allowance call to refill as if on a new tick.
     */
    public static void resetBudget() {
        budgetServer = null;
        budgetTick = -1;
        priority.clear();
        deferred.clear();
    }

    /**
     * A false result from prepareRoute makes tick return false before any search or probe
     * proceeds.
     */
    private static boolean reserve(FlightAgent drone, Vec3 from, List<Vec3> goals, int margin) {
        return drone.prepareRoute(from, goals, margin);
    }

    /**
     * The goal with the smallest m_82557_ result that has a clear straight line from the start, or
     * null if none does.
     */
    private Vec3 direct(FlightAgent drone, Vec3 from, List<Vec3> goals) {
        Vec3 best = null;
        double distance = Double.POSITIVE_INFINITY;
        for (Vec3 to : goals) {
            double d = from.m_82557_(to);
            if (d < distance && canFly(drone, from, to)) {
                distance = d;
                best = to;
            }
        }
        return best;
    }

    /**
     * Smallest m_82554_ result from the point to any goal; positive infinity for an empty list.
     */
    private static double heuristic(Vec3 from, List<Vec3> goals) {
        double best = Double.POSITIVE_INFINITY;
        for (Vec3 to : goals) {
            best = Math.min(best, from.m_82554_(to));
        }
        return best;
    }

    /**
     * Both agent checks must pass; the following flag from the current tick is forwarded.
     */
    private boolean canFly(FlightAgent drone, Vec3 from, Vec3 to) {
        return drone.clear(from, to)
                && drone.additionalClearance(from, to, following);
    }

    /**
     * Greedy shortening: from the entity's position, take the farthest raw point with a clear
     * line, then repeat from it. If none is visible, the next raw point is taken anyway, so the
     * result keeps raw's last point. For example, with raw [p0..p4] and p3 visible, the result
     * starts with p3.
     */
    private List<Vec3> smooth(FlightAgent drone, List<Vec3> raw) {
        ArrayList<Vec3> result = new ArrayList<>();
        Vec3 from = drone.entity().m_20182_();
        int next = 0;
        while (next < raw.size()) {
            int best = next;
            for (int i = raw.size() - 1; i > next; i--) {
                if (canFly(drone, from, raw.get(i))) {
                    best = i;
                    break;
                }
            }
            result.add(raw.get(best));
            from = raw.get(best);
            next = best + 1;
        }
        return result;
    }

    /**
     * Integer offsets from the search origin, in units of spacing.
     */
    private record Cell(int x, int y, int z) {
        Cell add(int x, int y, int z) {
            return new Cell(this.x + x, this.y + y, this.z + z);
        }
    }

    /**
     * order is a running serial that breaks score ties in insertion order.
     */
    private record Node(Cell cell, double cost, double score, long order) {
    }

    /**
     * Holds A* state across advance calls, so one search can span many ticks until finished is
     * set.
     */
    private final class Search {
        final FlightAgent drone;
        final Vec3 origin;
        final List<Vec3> targets;
        final int radius;
        final double spacing;
        /**
         * costs holds the best known cost per cell, parents the back-links for the path, and free
         * caches the results of valid.
         */
        final Map<Cell, Double> costs = new HashMap<>();
        final Map<Cell, Cell> parents = new HashMap<>();
        final Set<Cell> closed = new HashSet<>();
        final Map<Cell, Boolean> free = new HashMap<>();
        final PriorityQueue<Node> open = new PriorityQueue<>(
                Comparator.comparingDouble(Node::score).thenComparingLong(Node::order));
        final double minX, maxX, minY, maxY, minZ, maxZ;
        long serial;
        boolean finished, hitBoundary, limited;
        List<Vec3> result;
        /**
         * Lowest total cost found so far to any target, with the cell and target that reached it.
         */
        double best = Double.POSITIVE_INFINITY;
        Cell terminal;
        Vec3 end;

        Search(FlightAgent drone, Vec3 origin, List<Vec3> targets, int radius, double spacing) {
            this.drone = drone;
            this.origin = origin;
            this.targets = List.copyOf(targets);
            this.radius = radius;
            this.spacing = spacing;
            // The box spans the origin and all targets, padded by radius on each side; for
            // example, origin x 0, target x 10 and radius 16 give x from -16 to 26.
            double ax = origin.f_82479_, bx = origin.f_82479_, ay = origin.f_82480_, by = origin.f_82480_,
                    az = origin.f_82481_, bz = origin.f_82481_;
            for (Vec3 p : targets) {
                ax = Math.min(ax, p.f_82479_);
                bx = Math.max(bx, p.f_82479_);
                ay = Math.min(ay, p.f_82480_);
                by = Math.max(by, p.f_82480_);
                az = Math.min(az, p.f_82481_);
                bz = Math.max(bz, p.f_82481_);
            }
            minX = ax - radius;
            maxX = bx + radius;
            minY = ay - radius;
            maxY = by + radius;
            minZ = az - radius;
            maxZ = bz + radius;
            // The grid is anchored at the origin itself, not at whole-number world coordinates.
            Cell start = new Cell(0, 0, 0);
            costs.put(start, 0d);
            open.add(new Node(start, 0, heuristic(origin, targets), serial++));
        }

        Vec3 point(Cell c) {
            return origin.m_82520_(c.x * spacing, c.y * spacing, c.z * spacing);
        }

        /**
         * Cells outside the box set hitBoundary, which drives margin escalation; cells inside pass
         * only if canFly accepts the point to itself.
         */
        boolean valid(Cell c) {
            return free.computeIfAbsent(c, k -> {
                Vec3 p = point(k);
                if (p.f_82479_ < minX || p.f_82479_ > maxX || p.f_82480_ < minY || p.f_82480_ > maxY
                        || p.f_82481_ < minZ || p.f_82481_ > maxZ) {
                    hitBoundary = true;
                    return false;
                }
                return canFly(drone, p, p);
            });
        }

        /**
         * Returns the number of cells expanded; stale or already closed queue entries are skipped
         * without counting against the budget.
         */
        int advance(int budget) {
            int used = 0;
            while (used < budget && !open.isEmpty()) {
                Node node = open.poll();
                if (node.cost > costs.getOrDefault(node.cell, Double.POSITIVE_INFINITY) + 1.0E-7
                        || closed.contains(node.cell)) {
                    continue;
                }
                // Once the cheapest open score cannot beat the best found path, the search
                // finishes.
                if (node.score >= best - 1.0E-7) {
                    complete();
                    break;
                }
                closed.add(node.cell);
                used++;
                Vec3 at = point(node.cell);
                // Any target within 2 of the cell with a clear line becomes a candidate end,
                // costing its straight distance on top of the cell's cost.
                for (Vec3 target : targets) {
                    double distance = at.m_82554_(target);
                    if (distance <= 2 && node.cost + distance < best && canFly(drone, at, target)) {
                        best = node.cost + distance;
                        terminal = node.cell;
                        end = target;
                    }
                }
                if (closed.size() >= MAX_NODES) {
                    limited = true;
                    complete();
                    break;
                }
                for (int x = -1; x <= 1; x++) {
                    for (int y = -1; y <= 1; y++) {
                        for (int z = -1; z <= 1; z++) {
                            if (x == 0 && y == 0 && z == 0) {
                                continue;
                            }
                            Cell next = node.cell.add(x, y, z);
                            if (closed.contains(next)) {
                                continue;
                            }
                            // Step cost is spacing times 1, √2 or √3 for face, edge and corner
                            // neighbours.
                            double cost = node.cost + spacing * Math.sqrt(x * x + y * y + z * z);
                            Vec3 p = point(next);
                            double score = cost + heuristic(p, targets);
                            // Neighbours are pruned by score, by a known cheaper cost, by validity
                            // and by a clear line from the current cell.
                            if (score >= best || cost >= costs.getOrDefault(next, Double.POSITIVE_INFINITY)
                                    || !valid(next) || !canFly(drone, at, p)) {
                                continue;
                            }
                            costs.put(next, cost);
                            parents.put(next, node.cell);
                            open.add(new Node(next, cost, score, serial++));
                        }
                    }
                }
            }
            // An exhausted queue ends the search; result stays null if no target was linked.
            if (open.isEmpty() && !finished) {
                complete();
            }
            return used;
        }

        /**
         * Walks back from terminal through parents and reverses, so the path runs from the origin
         * point through the grid cells to the end target.
         */
        void complete() {
            finished = true;
            if (end == null) {
                return;
            }
            ArrayList<Vec3> path = new ArrayList<>();
            path.add(end);
            for (Cell c = terminal; c != null; c = parents.get(c)) {
                path.add(point(c));
            }
            Collections.reverse(path);
            result = path;
        }
    }
}
