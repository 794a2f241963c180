/*
 * Tests csn generation. Successive csns rise and do not repeat, and the low four bits hold the
 * code of the system they were made for. Codes are registered by name with addSystemCode. The
 * default system is shared static state, so the test restores it in a finally block.
 */
package com.huawei.cloudsop.aifm.databind.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class CsnGeneratorTest {
    @Test
    void generatesUniqueCsnsCarryingTheSystemCode() {
        long first = CsnGenerator.get();
        long second = CsnGenerator.get();
        assertTrue(second > first);
        Set<Long> all = new HashSet<>();
        all.add(first);
        all.add(second);
        for (long csn : CsnGenerator.get(5)) {
            all.add(csn);
        }
        assertEquals(7, all.size());
        // Csns of the default system carry code 0 in their low four bits.
        all.forEach(csn -> assertEquals(0, csn & 0xF));

        CsnGenerator.addSystemCode("TEST", 3);
        // Once TEST is registered as code 3, csns made by name or by code both end in 3.
        assertEquals(3, CsnGenerator.get("TEST") & 0xF);
        assertEquals(3, CsnGenerator.getByCode(3) & 0xF);
        for (long csn : CsnGenerator.get("TEST", 2)) {
            assertEquals(3, csn & 0xF);
        }
        CsnGenerator.setDefaultSystem("TEST");
        try {
            assertEquals(3, CsnGenerator.get() & 0xF);
        } finally {
            // Restores the default name even when an assertion fails, so TEST does not stay the
            // default for other tests.
            CsnGenerator.setDefaultSystem("AIFM");
        }

        // An unknown name fails as unsupported. Batch counts 0 and 513 fail as illegal arguments,
        // as does code 16, which does not fit in four bits.
        assertThrows(UnsupportedOperationException.class, () -> CsnGenerator.get("NONE"));
        assertThrows(IllegalArgumentException.class, () -> CsnGenerator.get(0));
        assertThrows(IllegalArgumentException.class, () -> CsnGenerator.get(513));
        assertThrows(IllegalArgumentException.class, () -> CsnGenerator.getByCode(16));
    }
}
