/*
 * Contract for copying an object's own fields into its extension data, skipping the named fields
 * and returning the object; Event.resolve implements it.
 */
package com.huawei.cloudsop.aifm.databind;

public interface ExtendDataResolver<T> {
    T resolve(String... exclude) throws IllegalArgumentException;
}
