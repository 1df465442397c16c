package mivitec.militaryarmscore.api.projectile;

import mivitec.militaryarmscore.api.combat.HitHandling;
import mivitec.militaryarmscore.api.effect.EffectKind;

import net.minecraft.nbt.CompoundTag;

/**
 * Validated physics parameters for simulated projectiles.
 */
public record ProjectileParameters(Style style, double damage, double blast, double hitRadius, double gravity, double drag,
        double turnRate, int lifetime, double scale, boolean penetrate,
        boolean terrain, boolean selfDamage, boolean friendlyFire, HitHandling hitHandling) {
    /**
     * Constants are persisted by name in save() and read back with valueOf, so renaming or
     * removing one makes stored tags fail to load with IllegalArgumentException.
     */
    public enum Style { BULLET, SHELL, BOMB, MISSILE, HEAVY_MISSILE }

    /**
     * Creates a validated projectile state.
     *
     * @param style non-null simulation category.
     * @param damage finite direct damage in `[0, 140000]`.
     * @param blast finite blast radius in `[0, 256]` blocks.
     * @param hitRadius finite entity hit radius in `[0.005, 32]` blocks.
     * @param gravity finite downward acceleration in `[0, 4]` blocks per tick squared.
     * @param drag finite multiplicative motion damping in `(0, 1]`.
     * @param turnRate finite guidance turn rate in `[0, 360]` degrees per tick.
     * @param lifetime lifetime in `[1, 12000]` ticks.
     * @param scale finite visual scale in `(0, 16]`.
     * @param hitHandling non-null gameplay hit-handling policy.
     *
     * @throws IllegalArgumentException on null enums or any finite-number/range violation.
     */
    public ProjectileParameters {
        // The isFinite checks are required because every comparison with NaN is false, so the
        // range tests alone would let NaN through. Drag and scale exclude zero; the other lower
        // bounds are inclusive.
        if (style == null || hitHandling == null || !Double.isFinite(damage) || damage < 0.0D || damage > 140_000.0D
                || !Double.isFinite(blast) || blast < 0.0D || blast > 256.0D
                || !Double.isFinite(hitRadius) || hitRadius < 0.005D || hitRadius > 32.0D
                || !Double.isFinite(gravity) || gravity < 0.0D || gravity > 4.0D
                || !Double.isFinite(drag) || drag <= 0.0D || drag > 1.0D || !Double.isFinite(turnRate)
                || turnRate < 0.0D || turnRate > 360.0D || lifetime < 1 || lifetime > 12_000
                || !Double.isFinite(scale) || scale <= 0.0D || scale > 16.0D) {
            throw new IllegalArgumentException("Invalid projectile parameters");
        }
    }

    /**
     * MISSILE and HEAVY_MISSILE both fall to the default and yield EffectKind.MISSILE.
     */
    public int effectKind() { return switch(style){case BOMB->EffectKind.BOMB; case SHELL->EffectKind.SHELL; case BULLET->EffectKind.BULLET; default->EffectKind.MISSILE;}; }
    /**
     * BULLET and SHELL share a model. There is no default branch, so adding a Style fails to
     * compile until it is mapped here.
     */
    public String model() { return switch(style){case BULLET,SHELL->"shell"; case BOMB->"bomb"; case MISSILE->"missile"; case HEAVY_MISSILE->"heavy_missile";}; }

    /**
     * @return an independent versioned NBT image.
     */
    public CompoundTag save() {
        // Version is always 1 and load() rejects anything else, so any change to the keys or their
        // types needs a new version and a matching branch in load().
        var t = new CompoundTag(); t.m_128405_("Version", 1); t.m_128359_("Style", style.name()); t.m_128347_("Damage", damage);
        t.m_128347_("Blast", blast); t.m_128347_("HitRadius", hitRadius); t.m_128347_("Gravity", gravity);
        t.m_128347_("Drag", drag); t.m_128347_("TurnRate", turnRate); t.m_128405_("Lifetime", lifetime);
        t.m_128347_("Scale", scale); t.m_128379_("Penetrate", penetrate); t.m_128379_("Terrain", terrain); t.m_128379_("SelfDamage", selfDamage); t.m_128379_("FriendlyFire", friendlyFire); t.m_128359_("HitHandling", hitHandling.name()); return t;
    }

    /**
     * Loads a value written by {@link #save()}.
     *
     * @param t non-null NBT payload.
     * @return validated parameters.
     * @throws IllegalArgumentException for an unsupported version or any persisted domain violation.
     */
    public static ProjectileParameters load(CompoundTag t) {
        // A tag without a Version entry reads as 0 and is rejected here.
        if (t.m_128451_("Version") != 1) throw new IllegalArgumentException("Projectile parameter version");
        // Values are passed back through the constructor, so corrupt numbers throw
        // IllegalArgumentException. An unknown Style or HitHandling name throws the same exception
        // from valueOf.
        return new ProjectileParameters(Style.valueOf(t.m_128461_("Style")), t.m_128459_("Damage"), t.m_128459_("Blast"), t.m_128459_("HitRadius"), t.m_128459_("Gravity"),
                t.m_128459_("Drag"), t.m_128459_("TurnRate"), t.m_128451_("Lifetime"), t.m_128459_("Scale"), t.m_128471_("Penetrate"),
                t.m_128471_("Terrain"), t.m_128471_("SelfDamage"), t.m_128471_("FriendlyFire"),
                HitHandling.valueOf(t.m_128461_("HitHandling")));
    }

    /** @return kinetic bullet defaults.
     * @throws IllegalArgumentException for values outside constructor ranges. */
    public static ProjectileParameters kinetic(double damage, double radius, boolean penetrate) {
        // Damage and radius must still fit the constructor ranges, e.g. radius at least 0.005.
        // Zero gravity, drag 1 (no damping) and 200 ticks keep bullets straight and short-lived.
        return new ProjectileParameters(Style.BULLET, damage, 0, radius, 0, 1, 0, 200, 0.4, penetrate, false, false, false, HitHandling.INDEPENDENT_HIT);
    }

    /** @return explosive projectile defaults with caller-specific style, damage, blast and gravity. */
    public static ProjectileParameters explosive(Style style, double damage, double blast, double gravity) {
        // The hit radius is fixed at 0.15, the lifetime at 600 ticks and the scale at 1. Gravity
        // outside [0, 4] or blast outside [0, 256] throws.
        return new ProjectileParameters(style, damage, blast, 0.15, gravity, 1, 0, 600, 1, false, false, false, false, HitHandling.VANILLA);
    }
}
