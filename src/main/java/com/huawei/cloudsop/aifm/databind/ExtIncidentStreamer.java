/*
 * Narrows getIncidents to the elements of the requested Incident subtype by isInstance and cast,
 * dropping other elements and nulls. listOfExtIncidents only collects streamOfExtIncidents, so
 * each call reads getIncidents again.
 */
package com.huawei.cloudsop.aifm.databind;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public interface ExtIncidentStreamer {
    Collection<Incident> getIncidents();

    default <T extends Incident> List<T> listOfExtIncidents(Class<T> type) {
        return streamOfExtIncidents(type).collect(Collectors.toList());
    }

    default <T extends Incident> Stream<T> streamOfExtIncidents(Class<T> type) {
        return getIncidents().stream()
                .filter(type::isInstance)
                .map(type::cast);
    }
}
