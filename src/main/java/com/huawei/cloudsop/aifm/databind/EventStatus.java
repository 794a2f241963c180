/*
 * Encodes the two lifecycle states as OPENED 0 and CLOSED 1. of turns a stored code back into a
 * constant through IntAsEnum, and intValue and getValue return the same code.
 */
package com.huawei.cloudsop.aifm.databind;

public enum EventStatus implements IntAsEnum {
    OPENED(0),
    CLOSED(1);

    public static EventStatus of(int val) {
        return IntAsEnum.of(EventStatus.class, val);
    }

    private final int value;

    EventStatus(int value) {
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
