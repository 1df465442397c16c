/*
 * Holds client effect settings as typed slots. Each slot starts with a fixed default, and source()
 * can swap it for another supplier. get() evaluates the current supplier on every call, so its
 * result can change between calls.
 */
package mivitec.militaryarmscore.client.effect;

import java.util.Objects;
import java.util.function.Supplier;

public final class EffectPreferences {
    public static final Value<Integer> EFFECT_DISTANCE = new Value<>(192);
    public static final Value<Integer> PARTICLE_LIMIT = new Value<>(512);
    public static final Value<Double> EFFECT_DENSITY = new Value<>(1.0);
    public static final Value<Double> SMOKE_TIME = new Value<>(4.0);
    public static final Value<Double> SOUND_SPEED = new Value<>(160.0);
    public static final Value<Boolean> DELAYED_BLAST = new Value<>(true);

    public static final class Value<T> {
        /**
         * source() rejects null, so get() always has a supplier to call.
         */
        private Supplier<T> supplier;

        public Value(T fallback) {
            this.supplier = () -> fallback;
        }

        public T get() {
            return supplier.get();
        }

        public void source(Supplier<T> value) {
            this.supplier = Objects.requireNonNull(value);
        }
    }

    private EffectPreferences() {}
}
