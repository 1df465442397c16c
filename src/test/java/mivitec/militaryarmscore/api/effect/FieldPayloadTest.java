/*
 * FieldPayload needs a non-null type and a duration of at least 1 tick: Integer.MAX_VALUE is
 * accepted, while 0 and a null type throw IllegalArgumentException.
 */
package mivitec.militaryarmscore.api.effect;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FieldPayloadTest {
    @Test
    void typeRequiredAndDurationAtLeastOne() {
        assertDoesNotThrow(() -> new FieldPayload(FieldPayload.Type.SMOKE, 1));
        assertDoesNotThrow(() -> new FieldPayload(FieldPayload.Type.NAPALM, Integer.MAX_VALUE));
        assertThrows(IllegalArgumentException.class, () -> new FieldPayload(FieldPayload.Type.SMOKE, 0));
        assertThrows(IllegalArgumentException.class, () -> new FieldPayload(null, 20));
    }
}
