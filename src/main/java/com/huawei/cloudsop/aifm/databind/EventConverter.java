/*
 * Lets a type wrap itself into a generic Event; AlarmEvent does so with type ALARM.
 */
package com.huawei.cloudsop.aifm.databind;

public interface EventConverter {
    Event toRawEvent();
}
