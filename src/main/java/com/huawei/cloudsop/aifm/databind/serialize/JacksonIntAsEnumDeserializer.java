/*
 * Reads an IntAsEnum enum from either of two JSON forms, a number or the constant's name.
 */
package com.huawei.cloudsop.aifm.databind.serialize;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.huawei.cloudsop.aifm.databind.IntAsEnum;

import java.io.IOException;

/**
 * Jackson deserializer for {@link IntAsEnum}.
 *
 */
public class JacksonIntAsEnumDeserializer<T extends Enum<T> & IntAsEnum> extends JsonDeserializer<T> {
    private final Class<T> target;

    public JacksonIntAsEnumDeserializer(Class<T> target) {
        this.target = target;
    }

    @Override
    public T deserialize(JsonParser parser, DeserializationContext ctxt)
            throws IOException {
        // A numeric token such as 3 is resolved through IntAsEnum.of with its int value. Any other
        // token is treated as text and passed to Enum.valueOf, which throws
        // IllegalArgumentException for a name that is not a constant.
        if (parser.getCurrentToken().isNumeric()) {
            int val = parser.getIntValue();
            return IntAsEnum.of(target, val);
        }

        String text = parser.getText();
        return Enum.valueOf(target, text);
    }
}
