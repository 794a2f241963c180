/*
 * Models one event record with validation limits on its properties, a raw payload and an open
 * ExtendData map. Equality, hashing and ordering depend only on csn, so two events with the same
 * csn match whatever their other fields hold, and a null csn sorts first. resolve copies the
 * non-null field values, including those a subclass adds, into extendData as strings.
 * getRawEvent(Class) either casts the stored payload or converts it through the default
 * Serializer.
 */
package com.huawei.cloudsop.aifm.databind;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.cloudsop.aifm.databind.serialize.Serializer;
import com.huawei.cloudsop.aifm.databind.validation.DbSize;

import java.sql.JDBCType;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.validation.constraints.DecimalMax;
import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class Event extends BaseModel implements Comparable<Event>, LogStringifier, ExtendDataResolver<Event> {

    /**
     * The cast is unchecked here, so a wrong expected type only fails with ClassCastException at
     * the caller's assignment.
     */
    public <T extends RawEvent> T getRawEvent() {
        return (T) rawEvent;
    }

    /**
     * A payload already of the requested type is returned as-is. Otherwise it goes through
     * ObjectMapper.convertValue, so the result is built from the payload's properties rather than
     * being the stored object.
     */
    public <T extends RawEvent> T getRawEvent(Class<T> type) {
        if (type.isInstance(rawEvent)) {
            return type.cast(rawEvent);
        } else {
            return Serializer.useDefault()
                    .convert(rawEvent, (jsonp, objectMapper) -> objectMapper.convertValue(jsonp, type));
        }
    }

    /**
     * Only csn is set here; type UNKNOWN, status OPENED and an empty extendData come from the
     * field initializers.
     */
    public Event(long csn) {
        this.csn = csn;
    }

    @Size(max = 512, message = "tenantId {aifm.size}")
    private String tenantId;

    @Size(max = 48, message = "domain {aifm.size}")
    private String domain;

    @NotNull(message = "type {aifm.notNull}")
    private EventType type = EventType.UNKNOWN;

    private EventStatus status = EventStatus.OPENED;

    private Long arriveTime;

    @NotNull(message = "occurTime {aifm.notNull}")
    private Long occurTime;

    private Long clearTime;

    @NotNull(message = "csn {aifm.notNull}")
    private Long csn;

    @NotNull(message = "severity {aifm.notNull}")
    private EventSeverity severity;

    @Size(min = 1, max = 768, message = "name {aifm.size}")
    private String name;

    @Size(max = 192, message = "sourceObjType {aifm.size}")
    private String sourceObjType;

    @Size(max = 768, message = "sourceObjId {aifm.size}")
    private String sourceObjId;

    @Size(max = 2000, message = "sourceObjName {aifm.size}")
    private String sourceObjName;

    @Size(max = 2250, message = "description {aifm.size}")
    private String description;

    @Size(max = 64, message = "sourceSystem {aifm.size}")
    private String sourceSystem;

    private Long sourceCsn;

    @DbSize(size = 8000, type = JDBCType.NVARCHAR, message = "rawEvent {aifm.dbSize}")
    private RawEvent rawEvent;

    /**
     * resolve writes into whatever map this field holds at that time, so it must be non-null
     * whenever resolve finds values to copy.
     */
    @DbSize(size = 8000, type = JDBCType.NVARCHAR, message = "extendData {aifm.dbSize}")
    private ExtendData extendData = new ExtendData();

    /**
     * Both bounds are inclusive by default, so 0.0 and 1.0 pass, and null is allowed.
     */
    @DecimalMax(value = "1.0", message = "rootEventProbability {aifm.max}")
    @DecimalMin(value = "0.0", message = "rootEventProbability {aifm.min}")
    private Double rootEventProbability;

    /**
     * For example, csn 5 against 9 gives a negative result, null against 3 gives -1, and null
     * against null gives 0.
     */
    @Override
    public int compareTo(Event that) {
        boolean csnIsNull = this.csn == null;
        boolean thatCsnIsNull = that.csn == null;
        if (csnIsNull) {
            return thatCsnIsNull ? 0 : -1;
        } else {
            return thatCsnIsNull ? 1 : Long.compare(this.csn.longValue(), that.csn.longValue());
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(csn);
    }

    /**
     * Requires the exact same runtime class, so an Event never equals an instance of a subclass,
     * even with the same csn.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Event that = (Event) obj;
        return Objects.equals(this.csn, that.csn);
    }

    /**
     * Visits every bound field of the runtime class, Event's own included, and skips any names
     * listed in exclude. With no excludes, a fresh Event(7) ends up with type "UNKNOWN", status
     * "OPENED" and csn "7" in extendData.
     */
    @Override
    public Event resolve(String... exclude) throws IllegalArgumentException {
        Set<String> excludes = new HashSet<>(Arrays.asList(exclude));
        analyzeDatabindField(getClass(), field -> {
            if (excludes.contains(field.getName())) {
                return;
            }
            try {
                Object value = field.get(this);
                // Skipping extendData stops the map from being put into itself. Boxed primitives
                // are never null, so zero and false values are copied.
                if (null != value && value != extendData) {
                    // A RawEvent-typed field replaces the payload instead of being stringified. A
                    // subclass field is visited before Event's own, so a non-null subclass value
                    // wins.
                    if (RawEvent.class.isAssignableFrom(field.getType())) {
                        this.rawEvent = (RawEvent) value;
                    } else {
                        JsonProperty jsonProperty = field.getAnnotation(JsonProperty.class);
                        String fieldName = field.getName();
                        // An empty @JsonProperty value falls back to the Java field name.
                        if (jsonProperty != null && !jsonProperty.value().isEmpty()) {
                            fieldName = jsonProperty.value();
                        }
                        // Values are flattened with toString: severity URGENT becomes "URGENT" and
                        // occurTime 1000 becomes "1000". Existing keys are overwritten, so
                        // repeating resolve on unchanged fields gives the same map.
                        this.extendData.put(fieldName, value.toString());
                    }
                }
            } catch (IllegalAccessException e) {
                // analyzeDatabindField has already made the field accessible; any access failure
                // is rethrown as the declared IllegalArgumentException.
                throw new IllegalArgumentException(e);
            }
        });
        return this;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getDomain() {
        return domain;
    }

    public EventType getType() {
        return type;
    }

    public EventStatus getStatus() {
        return status;
    }

    public Long getArriveTime() {
        return arriveTime;
    }

    public Long getOccurTime() {
        return occurTime;
    }

    public Long getClearTime() {
        return clearTime;
    }

    public Long getCsn() {
        return csn;
    }

    public EventSeverity getSeverity() {
        return severity;
    }

    public String getName() {
        return name;
    }

    public String getSourceObjType() {
        return sourceObjType;
    }

    public String getSourceObjId() {
        return sourceObjId;
    }

    public String getSourceObjName() {
        return sourceObjName;
    }

    public String getDescription() {
        return description;
    }

    public String getSourceSystem() {
        return sourceSystem;
    }

    public Long getSourceCsn() {
        return sourceCsn;
    }

    public ExtendData getExtendData() {
        return extendData;
    }

    public Double getRootEventProbability() {
        return rootEventProbability;
    }

    public Event setTenantId(String tenantId) {
        this.tenantId = tenantId;
        return this;
    }

    public Event setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public Event setType(EventType type) {
        this.type = type;
        return this;
    }

    public Event setStatus(EventStatus status) {
        this.status = status;
        return this;
    }

    public Event setArriveTime(Long arriveTime) {
        this.arriveTime = arriveTime;
        return this;
    }

    public Event setOccurTime(Long occurTime) {
        this.occurTime = occurTime;
        return this;
    }

    public Event setClearTime(Long clearTime) {
        this.clearTime = clearTime;
        return this;
    }

    public Event setCsn(Long csn) {
        this.csn = csn;
        return this;
    }

    public Event setSeverity(EventSeverity severity) {
        this.severity = severity;
        return this;
    }

    public Event setName(String name) {
        this.name = name;
        return this;
    }

    public Event setSourceObjType(String sourceObjType) {
        this.sourceObjType = sourceObjType;
        return this;
    }

    public Event setSourceObjId(String sourceObjId) {
        this.sourceObjId = sourceObjId;
        return this;
    }

    public Event setSourceObjName(String sourceObjName) {
        this.sourceObjName = sourceObjName;
        return this;
    }

    public Event setDescription(String description) {
        this.description = description;
        return this;
    }

    public Event setSourceSystem(String sourceSystem) {
        this.sourceSystem = sourceSystem;
        return this;
    }

    public Event setSourceCsn(Long sourceCsn) {
        this.sourceCsn = sourceCsn;
        return this;
    }

    public Event setRawEvent(RawEvent rawEvent) {
        this.rawEvent = rawEvent;
        return this;
    }

    public Event setExtendData(ExtendData extendData) {
        this.extendData = extendData;
        return this;
    }

    public Event setRootEventProbability(Double rootEventProbability) {
        this.rootEventProbability = rootEventProbability;
        return this;
    }

    public Event() {
    }

    /**
     * The constants match Event's fields one for one, so they can be passed as setAnyFields keys
     * or as resolve excludes.
     */
    public abstract static class Helper {
        public static final String TENANT_ID = "tenantId";
        public static final String DOMAIN = "domain";
        public static final String TYPE = "type";
        public static final String STATUS = "status";
        public static final String ARRIVE_TIME = "arriveTime";
        public static final String OCCUR_TIME = "occurTime";
        public static final String CLEAR_TIME = "clearTime";
        public static final String CSN = "csn";
        public static final String SEVERITY = "severity";
        public static final String NAME = "name";
        public static final String SOURCE_OBJ_TYPE = "sourceObjType";
        public static final String SOURCE_OBJ_ID = "sourceObjId";
        public static final String SOURCE_OBJ_NAME = "sourceObjName";
        public static final String DESCRIPTION = "description";
        public static final String SOURCE_SYSTEM = "sourceSystem";
        public static final String SOURCE_CSN = "sourceCsn";
        public static final String RAW_EVENT = "rawEvent";
        public static final String EXTEND_DATA = "extendData";
        public static final String ROOT_EVENT_PROBABILITY = "rootEventProbability";
    }

}
