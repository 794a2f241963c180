/*
 * Holds one incident as a validated bean whose identity is its csn alone, since equals, hashCode
 * and compareTo all read only csn. Each field carries Bean Validation size and null limits, and
 * some carry DbSize column limits. Defaults give status INIT, rankType FOLLOWED, maskType 0, and
 * empty events and extendData. Setters return the same object for chaining. resolve flattens the
 * incident's own non-null fields into extendData as strings, then hands the same exclude names
 * down to each of its events; Helper lists field names that can be used as those exclude names.
 */
package com.huawei.cloudsop.aifm.databind;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.cloudsop.aifm.databind.validation.DbSize;

import java.sql.JDBCType;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * Two incidents with the same csn are equal and sort together even when every other field differs,
 * so csn must be set before an incident is put into a hash set, a map key or a sorted collection.
 */
public class Incident extends BaseModel
    implements Comparable<Incident>, LogStringifier, ExtEventStreamer, ExtendDataResolver<Incident> {
    @Size(max = 512, message = "tenantId {aifm.size}")
    private String tenantId;

    @Size(max = 48, message = "domain {aifm.size}")
    private String domain;

    @NotNull(message = "csn {aifm.notNull}")
    private Long csn;

    @Size(max = 192, message = "category {aifm.size}")
    private String category;

    @Size(max = 192, message = "subCategory {aifm.size}")
    private String subCategory;

    @Size(min = 1, max = 768, message = "name {aifm.size}")
    private String name;

    /**
     * Starts at INIT so a freshly built incident already passes the not-null check.
     */
    @NotNull(message = "status {aifm.notNull}")
    private IncidentStatus status = IncidentStatus.INIT;

    @NotNull(message = "createTime {aifm.notNull}")
    private Long createTime;

    @NotNull(message = "occurTime {aifm.notNull}")
    private Long occurTime;

    private Long clearTime;

    @NotNull(message = "priority {aifm.notNull}")
    private IncidentPriority priority;

    @DbSize(size = 4096, type = JDBCType.NVARCHAR, message = "description {aifm.dbSize}")
    private String description;

    @Size(max = 192, message = "sourceObjType {aifm.size}")
    private String sourceObjType;

    @Size(max = 768, message = "sourceObjId {aifm.size}")
    private String sourceObjId;

    @Size(max = 2000, message = "sourceObjName {aifm.size}")
    private String sourceObjName;

    @Size(max = 2048, message = "sourceObjects {aifm.size}")
    private String sourceObjects;

    @Size(max = 4000, message = "rootCauses {aifm.size}")
    @DbSize(size = 4000, type = JDBCType.NVARCHAR, message = "rootCauses {aifm.dbSize}")
    private List<String> rootCauses;

    /**
     * At most 50 entries in the list.
     */
    @Size(max = 50, message = "reasonIds {aifm.size}")
    @DbSize(size = 512, type = JDBCType.NVARCHAR, message = "reasonIds {aifm.dbSize}")
    private List<String> reasonIds;

    @DbSize(size = 4000, type = JDBCType.NVARCHAR, message = "repairAdvice {aifm.dbSize}")
    private String repairAdvice;

    @NotNull(message = "rankType {aifm.notNull}")
    private IncidentRankType rankType = IncidentRankType.FOLLOWED;

    @NotNull(message = "maskType {aifm.notNull}")
    private Integer maskType = 0x0;

    @Size(max = 6000, message = "events {aifm.list.size}")
    private List<Event> events = new LinkedList<>();

    @Size(max = 5, message = "rootEvents {aifm.list.size}")
    private RootEvents rootEvents = new RootEvents();

    @Size(max = 128, message = "hashKey {aifm.size}")
    private String hashKey;

    /**
     * resolve writes into this object, so it must not be null when resolve finds any non-null
     * field to store.
     */
    @DbSize(size = 4000, type = JDBCType.NVARCHAR, message = "extendData {aifm.dbSize}")
    private ExtendData extendData = new ExtendData();

    @Size(max = 36, message = "subNet {aifm.size}")
    private String subNet;

    /**
     * Sets only csn; every other field keeps its default, so name, createTime, occurTime and
     * priority still fail validation until they are set.
     */
    public Incident(@NotNull(message = "csn {aifm.notNull}") Long csn) {
        this.csn = csn;
    }

    @Override
    public Collection<Event> getEvents() {
        // Returns the live list, so callers that add or remove events change this incident.
        return this.events;
    }

    // Always stores a copy
    public void setEvents(Collection<? extends Event> events) {
        // Later changes to the caller's collection do not reach this incident; a null argument
        // throws NullPointerException from the LinkedList constructor.
        this.events = new LinkedList<>(events);
    }

    @Override
    public int hashCode() {
        // Uses only csn, matching equals, so a null csn gives the same hash for all incidents that
        // lack one.
        return Objects.hash(this.csn);
    }

    /**
     * Compares by csn, a null csn sorts first.
     *
     * @param that incident
     * @return return 0 if equal, -1 if this &lt; that, 1 if this &gt; that
     */
    @Override
    public int compareTo(Incident that) {
        // Example: csn null against 5 gives -1, 5 against null gives 1, and 3 against 5 gives
        // Long.compare's negative result; a null argument throws NullPointerException when
        // that.csn is read.
        boolean thisNull = this.csn == null;
        boolean thatNull = that.csn == null;
        return thisNull
            ? ((thatNull) ? 0 : -1)
            : thatNull ? 1 : Long.compare(this.csn, that.csn);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class match instead of instanceof, so a subclass object with the same csn is not
        // equal to a plain Incident, which keeps equals symmetric.
        if (obj != null && this.getClass() == obj.getClass()) {
            Incident that = (Incident) obj;
            return Objects.equals(this.csn, that.csn);
        }
        return false;
    }

    @Override
    public Incident resolve(String... excludeFieldNames) throws IllegalArgumentException {
        // Exclude names are matched against Java field names, not JSON property names.
        Set<String> excludes = new HashSet<>(Arrays.asList(excludeFieldNames));

        analyzeDatabindField(this.getClass(), field -> {
            if (excludes.contains(field.getName())) {
                return;
            }

            try {
                Object value;
                // Skips null fields, and skips the extendData field itself so the map is never
                // stored inside itself.
                if (null == (value = field.get(this)) || value == extendData) {
                    return;
                }

                JsonProperty jsonProperty = field.getAnnotation(JsonProperty.class);
                String fieldName = field.getName();
                // Example: a field annotated @JsonProperty("hk") is stored under key "hk"; an
                // empty annotation value falls back to the field name.
                if (jsonProperty != null && !jsonProperty.value().isEmpty()) {
                    fieldName = jsonProperty.value();
                }

                // Stores toString output, so an enum field such as status is stored as its
                // constant name "INIT" rather than its code 0, and a list becomes text like "[a,
                // b]".
                extendData.put(fieldName, value.toString());
            } catch (IllegalAccessException e) {
                // The lambda cannot throw a checked exception, so access failures surface as
                // IllegalArgumentException.
                throw new IllegalArgumentException(e);
            }
        });

        // Cascade to events
        for (Event event : events) {
            // Events run after the incident's own fields, with the same exclude names.
            event.resolve(excludeFieldNames);
        }

        // Returns this same incident for chaining.
        return this;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getDomain() {
        return domain;
    }

    public Long getCsn() {
        return csn;
    }

    public String getCategory() {
        return category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public String getName() {
        return name;
    }

    public IncidentStatus getStatus() {
        return status;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Long getOccurTime() {
        return occurTime;
    }

    public Long getClearTime() {
        return clearTime;
    }

    public IncidentPriority getPriority() {
        return priority;
    }

    public String getDescription() {
        return description;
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

    public String getSourceObjects() {
        return sourceObjects;
    }

    public List<String> getRootCauses() {
        return rootCauses;
    }

    public List<String> getReasonIds() {
        return reasonIds;
    }

    public String getRepairAdvice() {
        return repairAdvice;
    }

    public IncidentRankType getRankType() {
        return rankType;
    }

    public Integer getMaskType() {
        return maskType;
    }

    public RootEvents getRootEvents() {
        return rootEvents;
    }

    public String getHashKey() {
        return hashKey;
    }

    public ExtendData getExtendData() {
        return extendData;
    }

    public String getSubNet() {
        return subNet;
    }

    /**
     * Setters store the given value as is; setRootCauses, setReasonIds, setRootEvents and
     * setExtendData keep the caller's object, unlike setEvents.
     */
    public Incident setTenantId(String tenantId) {
        this.tenantId = tenantId;
        return this;
    }

    public Incident setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    /**
     * Changes this incident's identity; changing it while the incident sits in a hash set or
     * sorted collection leaves it filed under the old csn.
     */
    public Incident setCsn(Long csn) {
        this.csn = csn;
        return this;
    }

    public Incident setCategory(String category) {
        this.category = category;
        return this;
    }

    public Incident setSubCategory(String subCategory) {
        this.subCategory = subCategory;
        return this;
    }

    public Incident setName(String name) {
        this.name = name;
        return this;
    }

    public Incident setStatus(IncidentStatus status) {
        this.status = status;
        return this;
    }

    public Incident setCreateTime(Long createTime) {
        this.createTime = createTime;
        return this;
    }

    public Incident setOccurTime(Long occurTime) {
        this.occurTime = occurTime;
        return this;
    }

    public Incident setClearTime(Long clearTime) {
        this.clearTime = clearTime;
        return this;
    }

    public Incident setPriority(IncidentPriority priority) {
        this.priority = priority;
        return this;
    }

    public Incident setDescription(String description) {
        this.description = description;
        return this;
    }

    public Incident setSourceObjType(String sourceObjType) {
        this.sourceObjType = sourceObjType;
        return this;
    }

    public Incident setSourceObjId(String sourceObjId) {
        this.sourceObjId = sourceObjId;
        return this;
    }

    public Incident setSourceObjName(String sourceObjName) {
        this.sourceObjName = sourceObjName;
        return this;
    }

    public Incident setSourceObjects(String sourceObjects) {
        this.sourceObjects = sourceObjects;
        return this;
    }

    public Incident setRootCauses(List<String> rootCauses) {
        this.rootCauses = rootCauses;
        return this;
    }

    public Incident setReasonIds(List<String> reasonIds) {
        this.reasonIds = reasonIds;
        return this;
    }

    public Incident setRepairAdvice(String repairAdvice) {
        this.repairAdvice = repairAdvice;
        return this;
    }

    public Incident setRankType(IncidentRankType rankType) {
        this.rankType = rankType;
        return this;
    }

    public Incident setMaskType(Integer maskType) {
        this.maskType = maskType;
        return this;
    }

    public Incident setRootEvents(RootEvents rootEvents) {
        this.rootEvents = rootEvents;
        return this;
    }

    public Incident setHashKey(String hashKey) {
        this.hashKey = hashKey;
        return this;
    }

    public Incident setExtendData(ExtendData extendData) {
        this.extendData = extendData;
        return this;
    }

    public Incident setSubNet(String subNet) {
        this.subNet = subNet;
        return this;
    }

    /**
     * csn stays null, which fails validation; such incidents equal each other and sort before any
     * incident that has a csn.
     */
    public Incident() {
    }

    /**
     * Abstract holder of string constants that equal the field names above, which is what resolve
     * compares its exclude names against.
     */
    public abstract static class Helper {
        public static final String TENANT_ID = "tenantId";
        public static final String DOMAIN = "domain";
        public static final String CSN = "csn";
        public static final String CATEGORY = "category";
        public static final String SUB_CATEGORY = "subCategory";
        public static final String NAME = "name";
        public static final String STATUS = "status";
        public static final String CREATE_TIME = "createTime";
        public static final String OCCUR_TIME = "occurTime";
        public static final String CLEAR_TIME = "clearTime";
        public static final String PRIORITY = "priority";
        public static final String DESCRIPTION = "description";
        public static final String SOURCE_OBJ_TYPE = "sourceObjType";
        public static final String SOURCE_OBJ_ID = "sourceObjId";
        public static final String SOURCE_OBJ_NAME = "sourceObjName";
        public static final String SOURCE_OBJECTS = "sourceObjects";
        public static final String ROOT_CAUSES = "rootCauses";
        public static final String REASON_IDS = "reasonIds";
        public static final String REPAIR_ADVICE = "repairAdvice";
        public static final String RANK_TYPE = "rankType";
        public static final String MASK_TYPE = "maskType";
        public static final String EVENTS = "events";
        public static final String ROOT_EVENTS = "rootEvents";
        public static final String HASH_KEY = "hashKey";
        public static final String EXTEND_DATA = "extendData";
    }
}
