/*
 * Immutable-looking but mutable value object holding the identifying triple of an event: its csn,
 * source system and source csn. The values are copied from an Event or set one by one. equals and
 * hashCode both use all three fields, so two instances with the same triple match in sets and
 * maps. Changing a field after the instance is stored in a hash-based collection breaks lookups of
 * it.
 */
package com.huawei.cloudsop.aifm.databind;

import java.util.Objects;

public class RootEvent {
    private Long csn;
    private String sourceSystem;
    private Long sourceCsn;

    /**
     * Copies the three identifiers from the event, so a null event throws NullPointerException.
     */
    public RootEvent(Event event) {
        this.csn = event.getCsn();
        this.sourceSystem = event.getSourceSystem();
        this.sourceCsn = event.getSourceCsn();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        RootEvent rootEvent = (RootEvent) obj;
        return Objects.equals(csn, rootEvent.csn) && Objects.equals(sourceSystem, rootEvent.sourceSystem) && Objects.equals(sourceCsn, rootEvent.sourceCsn);
    }

    @Override
    public int hashCode() {
        return Objects.hash(csn, sourceSystem, sourceCsn);
    }

    public Long getCsn() {
        return csn;
    }

    public String getSourceSystem() {
        return sourceSystem;
    }

    public Long getSourceCsn() {
        return sourceCsn;
    }

    public void setCsn(Long csn) {
        this.csn = csn;
    }

    public void setSourceSystem(String sourceSystem) {
        this.sourceSystem = sourceSystem;
    }

    public void setSourceCsn(Long sourceCsn) {
        this.sourceCsn = sourceCsn;
    }

    /**
     * Leaves all three fields null; two instances built this way are equal.
     */
    public RootEvent() {
    }
}
