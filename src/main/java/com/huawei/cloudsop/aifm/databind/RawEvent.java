package com.huawei.cloudsop.aifm.databind;

/**
 * marker for events in their raw form
 */
public interface RawEvent {
}
