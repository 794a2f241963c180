/*
 * Rank types with integer codes, which can be looked up either by code or by constant name; by
 * code, -1 gives DEFAULT.
 */
package com.huawei.cloudsop.aifm.databind;

public enum IncidentRankType implements IntAsEnum {
    UNFOLLOWED(1),
    FOLLOWED(2),
    @Deprecated
    DEFAULT(-1),;

    private final int value;

    IncidentRankType(int value) {
        this.value = value;
    }

    /**
     * Ignores case, so "followed" gives FOLLOWED; an unknown name returns null, and a null
     * argument throws NullPointerException.
     */
    public static IncidentRankType of(String rankType) {
        for (IncidentRankType incidentRankType : IncidentRankType.values()) {
            if (rankType.equalsIgnoreCase(incidentRankType.name())) {
                return incidentRankType;
            }
        }
        return null;
    }

    public static IncidentRankType of(int val) {
        return IntAsEnum.of(IncidentRankType.class, val);
    }

    @Override
    public int intValue() {
        return value;
    }

    public int getValue() {
        return value;
    }
}
