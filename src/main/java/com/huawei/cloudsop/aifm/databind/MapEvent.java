package com.huawei.cloudsop.aifm.databind;

import java.util.LinkedHashMap;

/**
 * raw event kept as a map
 */
public class MapEvent extends LinkedHashMap<String, Object> implements RawEvent {
    /**
     * An explicit id keeps serialized instances compatible across recompiles.
     */
    private static final long serialVersionUID = 6432052888711707324L;
}
