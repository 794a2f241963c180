/*
 * Holds alarm-specific fields as a Jackson-bound bean and wraps itself into a generic Event of
 * type ALARM through toRawEvent. Unknown JSON properties are ignored on read. Because of NON_EMPTY
 * inclusion, null and empty values are left out on write. Cloning is a shallow copy from
 * Object.clone.
 */
package com.huawei.cloudsop.aifm.databind;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class AlarmEvent implements Cloneable, EventConverter, RawEvent {
    @JsonCreator
    public AlarmEvent() {
    }

    /**
     * The csn argument is not stored; this constructor only delegates to the no-arg one, so every
     * field stays null.
     */
    public AlarmEvent(Integer csn) {
        this();
    }


    private Integer type;
    private String additionalInformation;
    private String id;
    private String groupId;
    private String nativeMeDn;
    private String moDn;
    private String nativeMoDn;
    private Integer maskType;
    private Long subCsn;

    /**
     * Gives a field-by-field shallow copy. The class implements Cloneable, so for this class the
     * catch branch that returns null is not reached.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public Event toRawEvent() {
        return new Event().setType(EventType.ALARM).setRawEvent(this);
    }

    public Integer getType() {
        return type;
    }

    public String getAdditionalInformation() {
        return additionalInformation;
    }

    public String getId() {
        return id;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getNativeMeDn() {
        return nativeMeDn;
    }

    public String getMoDn() {
        return moDn;
    }

    public String getNativeMoDn() {
        return nativeMoDn;
    }

    public Integer getMaskType() {
        return maskType;
    }

    public Long getSubCsn() {
        return subCsn;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setAdditionalInformation(String additionalInformation) {
        this.additionalInformation = additionalInformation;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setNativeMeDn(String nativeMeDn) {
        this.nativeMeDn = nativeMeDn;
    }

    public void setMoDn(String moDn) {
        this.moDn = moDn;
    }

    public void setNativeMoDn(String nativeMoDn) {
        this.nativeMoDn = nativeMoDn;
    }

    public void setMaskType(Integer maskType) {
        this.maskType = maskType;
    }

    public void setSubCsn(Long subCsn) {
        this.subCsn = subCsn;
    }
}
