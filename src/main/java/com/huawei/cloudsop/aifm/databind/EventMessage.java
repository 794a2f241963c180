/*
 * Batches events under one action, with validation requiring an action and between 1 and 1000
 * events. Through ExtEventStreamer, callers can pull out just the events of a given Event
 * subclass.
 */
package com.huawei.cloudsop.aifm.databind;

import java.util.LinkedList;
import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class EventMessage implements LogStringifier, ExtEventStreamer {

    public EventMessage() {
    }

    public EventMessage(EventAction action) {
        this.action = action;
    }

    @NotNull(message = "action {aifm.notNull}")
    private EventAction action;

    @Size(min = 1, max = 1000, message = "events {aifm.list.size}")
    private List<Event> events = new LinkedList<>();

    public EventAction getAction() {
        return action;
    }

    public EventMessage setAction(EventAction action) {
        this.action = action;
        return this;
    }

    @Override
    public List<Event> getEvents() {
        return events;
    }

    public EventMessage setEvents(List<Event> events) {
        this.events = events;
        return this;
    }
}
