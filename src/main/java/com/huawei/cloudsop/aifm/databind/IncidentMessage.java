/*
 * Bundles an IncidentAction with the incidents it applies to and an optional set of field names,
 * and Bean Validation limits apply to each part.
 */
package com.huawei.cloudsop.aifm.databind;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class IncidentMessage implements LogStringifier, ExtIncidentStreamer {
    @NotNull(message = "action {aifm.notNull}")
    private IncidentAction action;

    /**
     * Needs 1 to 1000 incidents, so the default empty list fails validation until incidents are
     * added.
     */
    @Size(min = 1, max = 1000, message = "incidents {aifm.list.size}")
    private List<Incident> incidents = new LinkedList<>();

    /**
     * At most 256 field names; being a set, it drops duplicate names.
     */
    @Size(max = 256, message = "fields {aifm.list.size}")
    private Set<String> fields = new HashSet<>();

    public IncidentMessage() {
    }

    public IncidentMessage(IncidentAction action) {
        this.action = action;
    }

    public IncidentAction getAction() {
        return action;
    }

    public IncidentMessage setAction(IncidentAction action) {
        this.action = action;
        return this;
    }

    @Override
    public List<Incident> getIncidents() {
        return incidents;
    }

    public IncidentMessage setIncidents(List<Incident> incidents) {
        this.incidents = incidents;
        return this;
    }

    public Set<String> getFields() {
        return fields;
    }

    public IncidentMessage setFields(Set<String> fields) {
        this.fields = fields;
        return this;
    }
}
