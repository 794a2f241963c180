/*
 * Incident lifecycle states with codes 0 to 2; of returns null for any code outside that range.
 */
package com.huawei.cloudsop.aifm.databind;

public enum IncidentStatus implements IntAsEnum {
    INIT(0), OPENED(1), CLOSED(2),;

    private final int value;

    IncidentStatus(int val) {
        this.value = val;
    }

    @Deprecated
    public static IncidentStatus ofIncident(Incident incident) {
        // Reads the status code and looks it up again, which yields the incident's own status; a
        // null status throws NullPointerException.
        return IncidentStatus.of(incident.getStatus().intValue());
    }

    public static IncidentStatus of(int val) {
        return IntAsEnum.of(IncidentStatus.class, val);
    }

    @Override
    public int intValue() {
        return value;
    }

    public int getValue() {
        return value;
    }
}
