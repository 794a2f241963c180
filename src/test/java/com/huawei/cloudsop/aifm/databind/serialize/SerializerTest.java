/*
 * Tests the Serializer: round trips of models and of the three message types, and reading enums by
 * name or number. It also covers unknown JSON keys kept in the other-fields map, an untyped raw
 * event wrapped as a MapEvent, rejection of malformed input, and class mappings that build
 * subclasses inside messages. The default serializer is global state that asDefault replaces, so
 * resetDefault runs after every test and keeps one test's mappings out of the next. The ext
 * helpers on messages and incidents are checked for filtering elements by subclass.
 */
package com.huawei.cloudsop.aifm.databind.serialize;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.cloudsop.aifm.databind.Event;
import com.huawei.cloudsop.aifm.databind.EventAction;
import com.huawei.cloudsop.aifm.databind.EventMessage;
import com.huawei.cloudsop.aifm.databind.EventSeverity;
import com.huawei.cloudsop.aifm.databind.EventType;
import com.huawei.cloudsop.aifm.databind.Incident;
import com.huawei.cloudsop.aifm.databind.IncidentAction;
import com.huawei.cloudsop.aifm.databind.IncidentForwardMessage;
import com.huawei.cloudsop.aifm.databind.IncidentMessage;
import com.huawei.cloudsop.aifm.databind.IncidentPriority;
import com.huawei.cloudsop.aifm.databind.MapEvent;
import com.huawei.cloudsop.aifm.databind.RootEvent;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SerializerTest {
    /**
     * Subclasses with one public extra field act as mapping targets; site gets filled only when
     * these classes are built.
     */
    public static class SiteEvent extends Event {
        public String site;
    }

    public static class SiteIncident extends Incident {
        public String site;
    }

    /**
     * Runs after each test because customSerializerReadsExtensionsInsideMessages installs its own
     * default, which would otherwise make later tests read SiteEvent and SiteIncident.
     */
    @AfterEach
    void resetDefault() {
        Serializer.reset();
    }

    @Test
    void roundTripsModelsAndMessages() {
        Serializer serializer = Serializer.useDefault();
        Event event = new Event(7L).setName("LINK_DOWN").setSeverity(EventSeverity.MINOR).setType(EventType.ALARM);
        Incident incident = new Incident(9L).setName("link").setPriority(IncidentPriority.HIGH);
        incident.setEvents(Collections.singletonList(event));
        incident.getRootEvents().add(new RootEvent(event));

        String json = serializer.toString(new IncidentMessage(IncidentAction.CREATE)
                .setIncidents(Collections.singletonList(incident)));
        // Enums are written as numbers, giving 3 for both HIGH and MINOR here.
        assertTrue(json.contains("\"priority\":3") && json.contains("\"severity\":3"), json);
        // Unset fields such as clearTime are left out of the JSON.
        assertFalse(json.contains("clearTime"), json);
        Incident read = serializer.toJavaObject(json, IncidentMessage.class).getIncidents().get(0);
        assertEquals(IncidentPriority.HIGH, read.getPriority());
        assertEquals("link", read.getName());
        Event readEvent = read.getEvents().iterator().next();
        assertEquals(EventSeverity.MINOR, readEvent.getSeverity());
        assertEquals(EventType.ALARM, readEvent.getType());
        // The root event keeps the csn 7 of the event it was made from.
        assertEquals(7L, read.getRootEvents().get(0).getCsn());

        // toBytes output is read back through the byte-array overload of toJavaObject.
        byte[] bytes = serializer.toBytes(new EventMessage(EventAction.UPDATE).setEvents(Collections.singletonList(event)));
        assertEquals("LINK_DOWN", serializer.toJavaObject(bytes, EventMessage.class).getEvents().get(0).getName());
        bytes = serializer.toBytes(new IncidentForwardMessage().setForwardAction("fwd")
                .setIncidents(Collections.singletonList(incident)));
        IncidentForwardMessage forward = serializer.toJavaObject(bytes, IncidentForwardMessage.class);
        assertEquals("fwd", forward.getForwardAction());
        assertEquals(9L, forward.getIncidents().get(0).getCsn());
    }

    @Test
    void readsEnumsByNameOrIntKeepsUnknownFieldsAndMapsRawEvent() {
        Serializer serializer = Serializer.useDefault();
        // severity is given by name and type by number. Status 9 matches no constant and reads as
        // null rather than failing, and the unknown site key goes to other fields.
        Event event = serializer.toJavaObject(
                "{\"severity\":\"URGENT\",\"type\":1,\"status\":9,\"site\":\"DC-1\",\"rawEvent\":{\"id\":\"a\"}}",
                Event.class);
        assertEquals(EventSeverity.URGENT, event.getSeverity());
        assertEquals(EventType.NOTIFICATION, event.getType());
        assertNull(event.getStatus());
        assertEquals("DC-1", event.getAnyOtherFields().get("site"));
        assertInstanceOf(MapEvent.class, event.getRawEvent());
        // Other fields are written back as top-level keys, not nested under a map.
        assertTrue(serializer.toString(event).contains("\"site\":\"DC-1\""));
    }

    @Test
    void refusesBadJson() {
        // Truncated JSON and an enum name that matches nothing both surface as
        // IllegalArgumentException, unlike the unmatched status number above.
        assertThrows(IllegalArgumentException.class, () -> Serializer.useDefault().toJavaObject("{\"csn\":", Event.class));
        assertThrows(IllegalArgumentException.class,
                () -> Serializer.useDefault().toJavaObject("{\"severity\":\"LOUD\"}", Event.class));
    }

    @Test
    void customSerializerReadsExtensionsInsideMessages() {
        // The mappings make the serializer build SiteEvent wherever Event is expected and
        // SiteIncident for Incident, and asDefault installs the result as the global default.
        Serializer custom = Serializer.builder()
                .addClassMapping(Event.class, SiteEvent.class)
                .addClassMapping(Incident.class, SiteIncident.class)
                .build()
                .asDefault();
        assertSame(custom, Serializer.useDefault());
        String json = "{\"incidents\":[{\"site\":\"DC-1\",\"events\":[{\"site\":\"DC-2\"},{}]}]}";

        // A serializer made through copyBuilder keeps the mappings, so the incident and both
        // events, even the empty one, come back as subclasses.
        IncidentMessage message = custom.copyBuilder().build().toJavaObject(json, IncidentMessage.class);
        SiteIncident incident = message.listOfExtIncidents(SiteIncident.class).get(0);
        assertEquals("DC-1", incident.site);
        assertEquals(2, incident.streamOfExtEvents(SiteEvent.class).count());
        assertEquals("DC-2", incident.listOfExtEvents(SiteEvent.class).get(0).site);

        // After reset the default has no mappings, so the incident is a plain Incident and site
        // falls back into its other-fields map.
        Serializer.reset();
        assertNotSame(custom, Serializer.useDefault());
        Incident plain = Serializer.useDefault().toJavaObject(json, IncidentMessage.class).getIncidents().get(0);
        assertEquals(Incident.class, plain.getClass());
        assertEquals("DC-1", plain.getAnyOtherFields().get("site"));
    }

    @Test
    void refusesMappingOntoItselfOrNull() {
        Serializer.SerializerBuilder builder = Serializer.builder();
        // Mapping a class onto itself gives IllegalArgumentException, and null on either side
        // gives NullPointerException.
        assertThrows(IllegalArgumentException.class, () -> builder.addClassMapping(Event.class, Event.class));
        assertThrows(NullPointerException.class, () -> builder.addClassMapping(null, SiteEvent.class));
        assertThrows(NullPointerException.class, () -> builder.addClassMapping(Event.class, null));
    }

    @Test
    void filtersExtensionsOfMessagesAndIncidents() {
        // The ext helpers keep only elements that are instances of the given class, so asking for
        // Event itself keeps both elements.
        Incident incident = new Incident();
        incident.setEvents(Arrays.asList(new Event(), new SiteEvent()));
        assertEquals(1, incident.listOfExtEvents(SiteEvent.class).size());
        EventMessage events = new EventMessage().setEvents(Arrays.asList(new SiteEvent(), new Event()));
        assertEquals(1, events.streamOfExtEvents(SiteEvent.class).count());
        assertEquals(2, events.listOfExtEvents(Event.class).size());
        IncidentMessage incidents = new IncidentMessage().setIncidents(Arrays.asList(incident, new SiteIncident()));
        assertEquals(1, incidents.listOfExtIncidents(SiteIncident.class).size());
        IncidentForwardMessage forward = new IncidentForwardMessage().setIncidents(Arrays.asList(new SiteIncident()));
        assertEquals(1, forward.streamOfExtIncidents(SiteIncident.class).count());
    }
}
