/*
 * Pins the exact text of log strings. Only requested fields appear and unset or empty values are
 * dropped. Collections and maps carry their size in brackets unless measuring is turned off, and
 * addMapping chooses which fields nested elements show.
 */
package com.huawei.cloudsop.aifm.databind;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class LogBuilderTest {
    @Test
    void logsRequiredFieldsWithSizesAndLeavesOutEmptyValues() {
        Incident incident = new Incident(5L).setName("link");
        incident.setEvents(Arrays.asList(new Event(1L).setName("LINK_DOWN"), new Event(2L)));
        incident.getExtendData().put("site", "DC-1");

        // description is unset and rootEvents is empty, so both are left out although requested,
        // while the one-entry map shows [1].
        assertEquals("Incident{csn=5,name=link,extendData=[1]{site=DC-1}}",
                incident.toLogString("csn", "name", "description", "rootEvents", "extendData"));
        assertEquals("Incident{csn=5,events=[2][Event{csn=1}, Event{csn=2}]}",
                incident.toLogBuilder("csn").addMapping("events", new String[] {"csn"}).toString());
        assertEquals("Incident{events=[Event{name=LINK_DOWN}, Event{}]}",
                incident.toLogBuilder("events").addMapping("events", new String[] {"name"}).setMeasurable(false)
                        .toString());
        // A new Event already carries type UNKNOWN and status OPENED, so both appear next to the
        // csn given here.
        assertEquals("EventMessage{action=UPDATE,events=[1][Event{type=UNKNOWN,status=OPENED,csn=2}]}",
                new EventMessage(EventAction.UPDATE).setEvents(Collections.singletonList(new Event(2L))).toLogString());
        // With no incidents set, the message prints only its action.
        assertEquals("IncidentMessage{action=CREATE}", new IncidentMessage(IncidentAction.CREATE).toLogString());
    }
}
