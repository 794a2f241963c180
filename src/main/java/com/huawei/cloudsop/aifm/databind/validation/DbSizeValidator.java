/*
 * Checks a field against its DbSize limits: null values and non-character column types pass. Other
 * values are turned into text, which must fit both the character count and a fixed byte ceiling.
 */
package com.huawei.cloudsop.aifm.databind.validation;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.Charset;
import java.sql.JDBCType;
import java.util.LinkedHashMap;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import lombok.SneakyThrows;

public class DbSizeValidator implements ConstraintValidator<DbSize, Object> {

    /**
     * Applied in addition to size and measured in the platform default charset, e.g. 3000
     * three-byte UTF-8 characters are 9000 bytes and fail.
     */
    private static final int MAX_BYTE_SIZE = 8000;

    private int charSize;
    private JDBCType type;

    @Override
    public void initialize(DbSize constraintAnnotation) {
        this.charSize = constraintAnnotation.size();
        this.type = constraintAnnotation.type();
    }

    /**
     * SneakyThrows lets a JsonProcessingException escape undeclared, so a serialization failure
     * propagates rather than returning false.
     */
    @SneakyThrows
    @Override
    public boolean isValid(Object obj, ConstraintValidatorContext context) {
        if (obj == null || !isCharType()) {
            return true;
        }

        String valueAsString = toJsonString(obj);
        if (valueAsString.length() > charSize) {
            return false;
        }

        byte[] bytes = valueAsString.getBytes(Charset.defaultCharset());
        return bytes.length <= MAX_BYTE_SIZE;
    }

    private String toJsonString(Object obj) throws JsonProcessingException {
        // Strings and LinkedHashMaps are measured by toString(), in "{k=v}" form for a map;
        // anything else is measured by its JSON text from a fresh ObjectMapper.
        if (obj instanceof String || obj instanceof LinkedHashMap) {
            return obj.toString();
        }

        return new ObjectMapper().writeValueAsString(obj);
    }

    private boolean isCharType() {
        return type == JDBCType.CHAR || type == JDBCType.NCHAR || type == JDBCType.NVARCHAR || type == JDBCType.VARCHAR;
    }
}
