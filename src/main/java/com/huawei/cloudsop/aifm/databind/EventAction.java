/*
 * Names the operation an EventMessage carries. UPDATE, the only constant, has the value "update";
 * a constant declared without an argument would get null.
 */
package com.huawei.cloudsop.aifm.databind;

public enum EventAction {
    UPDATE("update"),;

    private final String value;

    EventAction() {
        this.value = null;
    }

    EventAction(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
