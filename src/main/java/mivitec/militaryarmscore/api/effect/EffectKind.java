/*
 * Integer codes that tag effect categories. The values skip 3 and 4, so code reading them must not
 * treat them as a dense index.
 */
package mivitec.militaryarmscore.api.effect;

public final class EffectKind {
    public static final int MISSILE = 0;
    public static final int BOMB = 1;
    public static final int SHELL = 2;
    public static final int BULLET = 5;

    private EffectKind() {
    }
}
