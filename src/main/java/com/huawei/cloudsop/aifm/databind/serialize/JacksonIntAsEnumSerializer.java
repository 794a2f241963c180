/*
 * Writes an IntAsEnum enum as its integer value, the form the matching deserializer reads back.
 */
package com.huawei.cloudsop.aifm.databind.serialize;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.huawei.cloudsop.aifm.databind.IntAsEnum;

import java.io.IOException;

/**
 * Jackson serializer for IntAsEnum.
 *
 */
public class JacksonIntAsEnumSerializer<T extends Enum<T> & IntAsEnum> extends JsonSerializer<T> {
    private final Class<T> target;

    public JacksonIntAsEnumSerializer(Class<T> target) {
        this.target = target;
    }

    @Override
    public void serialize(T value, JsonGenerator gen, SerializerProvider serializers)
            throws IOException {
        gen.writeNumber(value.intValue());
    }

    /**
     * SimpleModule.addSerializer(serializer), called without a class argument, uses this result to
     * know which type the serializer is registered for.
     */
    @Override
    public Class<T> handledType() {
        return target;
    }
}
