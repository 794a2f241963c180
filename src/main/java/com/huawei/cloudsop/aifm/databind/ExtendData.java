/*
 * Insertion-ordered map of extra event attributes, which Event.resolve fills with string values.
 */
package com.huawei.cloudsop.aifm.databind;

import java.util.LinkedHashMap;

public class ExtendData extends LinkedHashMap<String, Object> {
    private static final long serialVersionUID = 3779901841567349307L;
}
