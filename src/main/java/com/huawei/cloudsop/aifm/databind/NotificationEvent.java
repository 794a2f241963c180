/*
 * Flat notification event with string id, type, extendData and sourceObjects fields; it is both a
 * RawEvent and an EventConverter that can wrap itself in an Event.
 */
package com.huawei.cloudsop.aifm.databind;

/**
 * 单独为通知的事件concrete事件结构
 */
public class NotificationEvent implements EventConverter, RawEvent {

    /**
     * 事件id
     */
    private String id;
    /**
     * type:告警类型
     */
    private String type;
    /**
     * extendDAta 扩展字段
     */
    private String extendData;
    /**
     * sourceObjects资源设备
     */
    private String sourceObjects;

    @Override
    public Event toRawEvent() {
        // Builds a new Event on each call, typed NOTIFICATION, with this object passed as its raw
        // event; none of the fields is read here.
        return new Event().setType(EventType.NOTIFICATION).setRawEvent(this);
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getExtendData() {
        return extendData;
    }

    public String getSourceObjects() {
        return sourceObjects;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setExtendData(String extendData) {
        this.extendData = extendData;
    }

    public void setSourceObjects(String sourceObjects) {
        this.sourceObjects = sourceObjects;
    }
}
