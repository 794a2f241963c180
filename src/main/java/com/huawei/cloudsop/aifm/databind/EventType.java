/*
 * Encodes event categories as the integers 0 to 3, plus UNKNOWN as -1, which is Event's default
 * type. of maps a code back to its constant through IntAsEnum.
 */
package com.huawei.cloudsop.aifm.databind;

public enum EventType implements IntAsEnum {
    ALARM(0),
    NOTIFICATION(1),
    LOG(2),
    KPI(3),
    UNKNOWN(-1),
    ;

    public static EventType of(int val) {
        return IntAsEnum.of(EventType.class, val);
    }

    private final int value;


    EventType(int value) {
        this.value = value;
    }

    @Override
    public int intValue() {
        return value;
    }

    public int getValue() {
        return value;
    }
}
