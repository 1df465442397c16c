package mivitec.militaryarmscore.api.combat;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EntityIgnitionTest {
    @Test
    void validateSecondsAcceptsZeroTo3600() {
        assertDoesNotThrow(() -> EntityIgnition.validateSeconds(0));
        assertDoesNotThrow(() -> EntityIgnition.validateSeconds(3600));
        assertThrows(IllegalArgumentException.class, () -> EntityIgnition.validateSeconds(-1));
        assertThrows(IllegalArgumentException.class, () -> EntityIgnition.validateSeconds(3601));
    }
}
