/*
 * Maps priorities to integer codes from 1 for LOW to 4 for CRITICAL; of(int) scans the constants
 * and returns null for any other code, such as 0 or 5.
 */
package com.huawei.cloudsop.aifm.databind;

public enum IncidentPriority implements IntAsEnum {
    CRITICAL(4),
    HIGH(3),
    MEDIUM(2),
    LOW(1),;

    private final int value;

    IncidentPriority() {
        this.value = 0;
    }

    IncidentPriority(int val) {
        this.value = val;
    }

    public static IncidentPriority of(int val) {
        return IntAsEnum.of(IncidentPriority.class, val);
    }

    @Override
    public int intValue() {
        return value;
    }

    public int getValue() {
        return value;
    }
}
