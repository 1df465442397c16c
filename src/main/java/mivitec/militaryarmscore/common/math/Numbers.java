package mivitec.militaryarmscore.common.math;

/** Finite-value checks shared by the API entry points and the client effects. */
public final class Numbers {
    /** True when every value is finite: neither NaN nor infinite. */
    public static boolean finite(double... values) {
        for (double value : values) {
            if (!Double.isFinite(value)) return false;
        }
        return true;
    }

    private Numbers() {
    }
}
