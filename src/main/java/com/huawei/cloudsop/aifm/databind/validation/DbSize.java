/*
 * Declares a field-level Bean Validation constraint, checked at runtime by DbSizeValidator, that
 * limits a value's text length to a column size.
 */
package com.huawei.cloudsop.aifm.databind.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.sql.JDBCType;

import javax.validation.Constraint;

/**
 * Java传参数据验证：基于DDL/DML语句中Varchar/Char获取的数据长度
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = DbSizeValidator.class)
public @interface DbSize {

    String message() default "";

    Class<?>[] groups() default {};

    Class<?>[] payload() default {};

    int size();

    /**
     * Only CHAR, NCHAR, VARCHAR and NVARCHAR are checked; any other type always passes.
     */
    JDBCType type();
}
