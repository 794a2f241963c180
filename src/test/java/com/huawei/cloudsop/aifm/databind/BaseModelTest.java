/*
 * Tests the reflective field binding shared by events and incidents. resolve on an incident copies
 * the bound fields of the incident and its events into string-valued extend data. setAnyFields
 * writes a named value into a declared field, or into the other-fields map when no field has that
 * name. The nested SiteEvent adds a renamed field, an excluded field, a raw-event field and a
 * primitive, one for each binding rule.
 */
package com.huawei.cloudsop.aifm.databind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class BaseModelTest {
    /**
     * Each field covers one rule. The JsonProperty name replaces the Java name as the key, and
     * DatabindField(false) keeps a field out. The AlarmEvent field is taken up as the raw event
     * rather than copied, and the int shows a primitive turned into text.
     */
    static class SiteEvent extends Event {
        @JsonProperty("site_name")
        private String site = "DC-1";

        @DatabindField(false)
        private String secret = "hidden";

        private AlarmEvent alarm;

        private int retries;
    }

    @Test
    void resolveCopiesFieldsIntoExtendData() {
        SiteEvent event = new SiteEvent();
        event.alarm = new AlarmEvent();
        event.setName("LINK_DOWN").setDescription("skipped").setSeverity(EventSeverity.MINOR);
        Incident incident = new Incident(5L).setName("link");
        incident.setEvents(Collections.singletonList(event));

        // The "description" argument names a field to skip, so it is absent below although it was
        // set; resolve also reaches the incident's events.
        incident.resolve("description");

        ExtendData data = event.getExtendData();
        assertEquals("DC-1", data.get("site_name"));
        assertEquals("LINK_DOWN", data.get("name"));
        assertEquals("MINOR", data.get("severity"));
        // An untouched int field is still copied, its default 0 becoming the string "0".
        assertEquals("0", data.get("retries"));
        assertFalse(data.containsKey("description") || data.containsKey("secret") || data.containsKey("site"));
        assertFalse(data.containsKey("alarm") || data.containsKey("rawEvent") || data.containsKey("extendData"));
        assertSame(event.alarm, event.getRawEvent());
        // The incident's own Long csn 5 is stored as text as well, while its extendData is not
        // copied into itself.
        assertEquals("5", incident.getExtendData().get("csn"));
        assertEquals("link", incident.getExtendData().get("name"));
        assertFalse(incident.getExtendData().containsKey("extendData"));
    }

    @Test
    void setAnyFieldsSetsDeclaredFieldsOrKeepsUnknownKeys() {
        SiteEvent event = new SiteEvent();
        event.setAnyFields("name", "LINK_DOWN");
        event.setAnyFields("site", "DC-2");
        event.setAnyFields("retries", 3);
        event.setAnyFields("region", "north");
        assertEquals("LINK_DOWN", event.getName());
        assertEquals("DC-2", event.site);
        assertEquals(3, event.retries);
        assertEquals("north", event.getAnyOtherFields().get("region"));
        // Null is accepted for an object field such as description and clears it.
        event.setAnyFields("description", null);
        assertNull(event.getDescription());

        // Conversion failures surface as IllegalArgumentException, both for text that cannot
        // become the Long csn and for null given to the primitive retries.
        assertThrows(IllegalArgumentException.class, () -> event.setAnyFields("csn", "not a long"));
        assertThrows(IllegalArgumentException.class, () -> event.setAnyFields("retries", null));
    }
}
