/*
 * Checks that alarm and notification records wrap into a generic Event through toRawEvent and
 * survive a JSON round trip through the default serializer. The event type comes from the record
 * kind, and getRawEvent with the record class gives back a typed object holding the original
 * fields.
 */
package com.huawei.cloudsop.aifm.databind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.huawei.cloudsop.aifm.databind.serialize.Serializer;

import org.junit.jupiter.api.Test;

class RawEventTest {
    /**
     * Writes the event as a JSON string and reads it back as a plain Event, so only what the JSON
     * carries survives.
     */
    private static Event roundTrip(Event event) {
        return Serializer.useDefault().toJavaObject(Serializer.useDefault().toString(event), Event.class);
    }

    @Test
    void alarmEventBecomesEventAndComesBackTyped() {
        AlarmEvent alarm = new AlarmEvent();
        alarm.setId("alarm-1");
        alarm.setMoDn("NE=R1");
        Event event = alarm.toRawEvent();
        // Before serializing, the wrapped record is the very same instance.
        assertSame(alarm, event.getRawEvent(AlarmEvent.class));

        Event read = roundTrip(event);
        assertEquals(EventType.ALARM, read.getType());
        // After the round trip the raw event comes back as the requested class, and the type ALARM
        // was set from the alarm kind.
        AlarmEvent readAlarm = read.getRawEvent(AlarmEvent.class);
        assertEquals("alarm-1", readAlarm.getId());
        assertEquals("NE=R1", readAlarm.getMoDn());
    }

    @Test
    void notificationEventBecomesEventAndComesBackTyped() {
        NotificationEvent notification = new NotificationEvent();
        notification.setId("n-1");
        notification.setSourceObjects("NE=R2");

        Event read = roundTrip(notification.toRawEvent());
        assertEquals(EventType.NOTIFICATION, read.getType());
        NotificationEvent readNotification = read.getRawEvent(NotificationEvent.class);
        assertEquals("n-1", readNotification.getId());
        assertEquals("NE=R2", readNotification.getSourceObjects());
    }
}
