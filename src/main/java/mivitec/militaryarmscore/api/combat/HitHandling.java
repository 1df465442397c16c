/*
 * The flame pulse passes INDEPENDENT_HIT when it deals damage.
 */
package mivitec.militaryarmscore.api.combat;

public enum HitHandling { VANILLA, INDEPENDENT_HIT }
