/*
 * Insertion-ordered map holding JSON properties that have no matching declared field.
 */
package com.huawei.cloudsop.aifm.databind;

import java.util.LinkedHashMap;

public class AnyOtherFields extends LinkedHashMap<String, Object> {
    private static final long serialVersionUID = 5251853691026913585L;
}
