/*
 * Checks the identity and lookup rules of the model. Events and incidents sort by csn with a
 * missing csn first. Equality and hash code follow csn and class rather than other fields, and
 * root events compare by the keys of the event they were built from. The enums map numbers or
 * names to constants, and AlarmEvent clone yields a separate object.
 */
package com.huawei.cloudsop.aifm.databind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class IdentityTest {
    @Test
    void eventsAndIncidentsCompareByCsnWithNullFirst() {
        Event none = new Event();
        List<Event> events = Arrays.asList(new Event(2L), none, new Event(1L));
        Collections.sort(events);
        // Sorting puts the csn-less event ahead of 1 and 2, and the list equals freshly built
        // events because equality rests on csn.
        assertEquals(Arrays.asList(none, new Event(1L), new Event(2L)), events);
        // A different name leaves the hash code unchanged, so name takes no part in hashing.
        assertEquals(new Event(1L).hashCode(), new Event(1L).setName("other").hashCode());
        // An anonymous subclass with the same csn is unequal, so equality also requires the same
        // class.
        assertNotEquals(new Event(1L), new Event(1L) { });

        Incident noIncident = new Incident();
        List<Incident> incidents = Arrays.asList(new Incident(2L), new Incident(1L), noIncident);
        Collections.sort(incidents);
        assertEquals(Arrays.asList(noIncident, new Incident(1L), new Incident(2L)), incidents);
        assertEquals(new Incident(3L).hashCode(), new Incident(3L).setName("other").hashCode());
        assertNotEquals(new Incident(3L), new Incident(4L));
    }

    @Test
    void rootEventIsMadeFromEvent() {
        Event event = new Event(1L).setSourceSystem("NCE").setSourceCsn(9L);
        RootEvent root = new RootEvent(event);
        // Both root events share csn 1 and source system "NCE", yet dropping the source csn 9
        // makes the second differ, so the source csn counts toward equality.
        assertEquals(new RootEvent(new Event(1L).setSourceSystem("NCE").setSourceCsn(9L)), root);
        assertNotEquals(new RootEvent(new Event(1L).setSourceSystem("NCE")), root);
    }

    @Test
    void enumsAreLookedUpByValue() {
        assertEquals(EventSeverity.IMPORTANT, EventSeverity.of(2));
        // An unmatched number gives UNKNOWN for EventType, whereas IncidentPriority.of(0) and an
        // unknown rank name give null.
        assertEquals(EventType.UNKNOWN, EventType.of(-1));
        assertEquals(EventStatus.CLOSED, EventStatus.of(1));
        assertEquals(IncidentPriority.CRITICAL, IncidentPriority.of(4));
        assertNull(IncidentPriority.of(0));
        // IncidentRankType can be looked up by its lower-case name or by number.
        assertEquals(IncidentRankType.FOLLOWED, IncidentRankType.of("followed"));
        assertNull(IncidentRankType.of("watched"));
        assertEquals(IncidentRankType.UNFOLLOWED, IncidentRankType.of(1));
        assertEquals(IncidentStatus.OPENED, IncidentStatus.ofIncident(new Incident().setStatus(IncidentStatus.OPENED)));
    }

    @Test
    void alarmEventClonesItsFields() {
        AlarmEvent alarm = new AlarmEvent();
        alarm.setId("alarm-1");
        AlarmEvent copy = (AlarmEvent) alarm.clone();
        assertNotSame(alarm, copy);
        assertEquals("alarm-1", copy.getId());
    }
}
