/*
 * Jackson deserializer that reads the current JSON value as one fixed class, so a declared type
 * such as RawEvent can be bound to a chosen implementation.
 */
package com.huawei.cloudsop.aifm.databind.serialize;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class JacksonDeserializer<T> extends JsonDeserializer<T> {
    private final Class<? extends T> target;

    public JacksonDeserializer(Class<? extends T> target) {
        this.target = target;
    }

    @Override
    public T deserialize(JsonParser jsonParser, DeserializationContext deserializationContext)
            throws IOException {
        // The target must differ from the type this deserializer is registered for, or the read
        // would call back into it; addClassMapping rejects parent == child for this reason.
        return jsonParser.readValueAs(target);
    }
}
