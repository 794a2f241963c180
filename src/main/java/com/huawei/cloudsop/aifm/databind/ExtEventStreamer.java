/*
 * Filters an implementer's events down to instances of one Event subclass, using isInstance and
 * then cast. Events of other classes are dropped rather than converted, and null elements are
 * dropped too, since isInstance(null) is false. listOfExtEvents only collects streamOfExtEvents.
 */
package com.huawei.cloudsop.aifm.databind;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public interface ExtEventStreamer {
    Collection<Event> getEvents();

    default <T extends Event> List<T> listOfExtEvents(Class<T> type) {
        return streamOfExtEvents(type).collect(Collectors.toList());
    }

    default <T extends Event> Stream<T> streamOfExtEvents(Class<T> type) {
        return getEvents().stream()
                .filter(type::isInstance)
                .map(type::cast);
    }
}
