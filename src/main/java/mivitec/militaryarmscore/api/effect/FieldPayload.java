/*
 * Pairs a field type with a duration and rejects a null type or any duration below 1.
 */
package mivitec.militaryarmscore.api.effect;

public record FieldPayload(Type type, int duration) {
    public enum Type {
        SMOKE,
        NAPALM
    }

    public FieldPayload {
        if (type == null || duration < 1) {
            throw new IllegalArgumentException("Field visual payload");
        }
    }
}
