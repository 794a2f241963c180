package com.huawei.cloudsop.aifm.databind;

/**
 * Each constant carries the string returned by getValue; no constant uses the no-arg constructor,
 * so getValue is never null.
 */
public enum IncidentAction {
    // create incidents
    CREATE("create"),
    // delete incidents
    DELETE("delete"),
    UPDATE("update"),
    UPDATE_PRC("updatePrc"),
    // update classify
    UPDATE_CLASSIFY("updateClassify"),
    // update rank
    UPDATE_RANK("updateRank"),
    CREATED("created"),
    // add RCA
    UPDATE_RCA("updateRca"),
    // update repaired
    UPDATE_REPAIRED("updateRepaired"),
    // update mergeKey
    UPDATE_MERGE_KEY("updateMergeKey"),
    // close incident
    CLOSED("closed"),
    IMPORT("import"),
    UPDATE_FIELDS("updateFields"),;

    private final String value;

    IncidentAction() {
        this.value = null;
    }

    IncidentAction(String val) {
        this.value = val;
    }

    public String getValue() {
        return value;
    }
}
