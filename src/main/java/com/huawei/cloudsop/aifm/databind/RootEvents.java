/*
 * Named LinkedList type for RootEvent values that adds only a serialization id.
 */
package com.huawei.cloudsop.aifm.databind;

import java.util.LinkedList;

public class RootEvents extends LinkedList<RootEvent> {
    private static final long serialVersionUID = 4293765399792720256L;
}
