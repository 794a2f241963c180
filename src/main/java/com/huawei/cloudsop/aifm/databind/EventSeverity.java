/*
 * Maps severity levels to integer codes from 1 for URGENT to 4 for TIPS, and of turns a code back
 * into a constant through IntAsEnum.
 */
package com.huawei.cloudsop.aifm.databind;

public enum EventSeverity implements IntAsEnum {
    URGENT(1),
    IMPORTANT(2),
    MINOR(3),
    TIPS(4);

    public static EventSeverity of(int val) {
        return IntAsEnum.of(EventSeverity.class, val);
    }

    private final int value;

    /**
     * A constant declared without an argument would get the value 0.
     */
    EventSeverity() {
        this.value = 0;
    }

    EventSeverity(int value) {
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
