/*
 * Carries a batch of incidents together with a free-text forward action and the set of field names
 * to forward. Setters return this for chaining and keep the collections they are given.
 */
package com.huawei.cloudsop.aifm.databind;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class IncidentForwardMessage implements ExtIncidentStreamer {

    /**
     * Starts empty, so getIncidents returns a non-null list until a setter passes null.
     */
    private List<Incident> incidents = new LinkedList<>();

    private String forwardAction;

    private Set<String> forwardFields = new HashSet<>();

    @Override
    public List<Incident> getIncidents() {
        return incidents;
    }

    public IncidentForwardMessage setIncidents(List<Incident> incidents) {
        this.incidents = incidents;
        return this;
    }

    public String getForwardAction() {
        return forwardAction;
    }

    public IncidentForwardMessage setForwardAction(String forwardAction) {
        this.forwardAction = forwardAction;
        return this;
    }

    public Set<String> getForwardFields() {
        return forwardFields;
    }

    public IncidentForwardMessage setForwardFields(Set<String> forwardFields) {
        this.forwardFields = forwardFields;
        return this;
    }
}
