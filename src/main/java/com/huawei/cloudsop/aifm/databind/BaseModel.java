/*
 * Gives models a catch-all for unmapped JSON properties and reflective write-by-name access.
 * analyzeDatabindField walks a class and then each superclass below Object, and yields every
 * instance field that is not opted out. DatabindFieldsHolder caches that walk once per concrete
 * class. setAnyFields uses the cache to write a declared field, and falls back to the
 * anyOtherFields map when no field matches the key. Jackson fills and emits that same map.
 */
package com.huawei.cloudsop.aifm.databind;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public abstract class BaseModel {

    // Visits every non-static field of the class hierarchy not excluded by @DatabindField(false),
    // with the field made accessible for the duration of the callback.
    public static void analyzeDatabindField(Class<?> clazz, Consumer<Field> fieldConsumer) {
        Class<?> now = clazz;
        // Subclass fields are visited before superclass fields, and the walk stops once it reaches
        // Object or null.
        do {
            for (Field field : now.getDeclaredFields()) {
                if ((field.getModifiers() & Modifier.STATIC) != 0) {
                    continue;
                }
                DatabindField databindField = field.getAnnotation(DatabindField.class);
                if (databindField != null && !databindField.value()) {
                    continue;
                }
                // The finally block puts the accessible flag back to its prior value even when the
                // consumer throws.
                AccessController.doPrivileged((PrivilegedAction<Void>) () -> {
                    boolean accessible = field.isAccessible();
                    field.setAccessible(true);
                    try {
                        fieldConsumer.accept(field);
                        return null;
                    } finally {
                        field.setAccessible(accessible);
                    }
                });
            }
            now = now.getSuperclass();
        } while (now != null && now != Object.class);
    }

    @DatabindField(false)
    private final AnyOtherFields anyOtherFields = new AnyOtherFields();

    /**
     * Jackson writes each map entry as a top-level property next to the declared ones.
     */
    @JsonAnyGetter
    public AnyOtherFields getAnyOtherFields() {
        return anyOtherFields;
    }

    /**
     * Jackson calls this for each incoming property with no declared match; a repeated key
     * overwrites the earlier value.
     */
    @JsonAnySetter
    public void setAnyOtherFields(String key, Object value) {
        anyOtherFields.put(key, value);
    }

    /**
     * For example, on an Event, setAnyFields("name", "x") writes the declared name field, while
     * setAnyFields("foo", 1) stores foo in anyOtherFields.
     */
    public void setAnyFields(String key, Object value) {
        Optional<Field> optionalField = DatabindFieldsHolder.findField(this, key);
        if (!optionalField.isPresent()) {
            setAnyOtherFields(key, value);
            return;
        }
        Field field = optionalField.get();
        Class<?> fieldType = field.getType();
        // Null is rejected because Field.set cannot unbox it into a primitive. A wrapper such as
        // an Integer for an int field is left to Field.set, which throws IllegalArgumentException
        // if it cannot unwrap and widen the value.
        if (fieldType.isPrimitive()) {
            if (value == null) {
                throw new IllegalArgumentException("Primitive not supported null value: " + key);
            }
        } else {
            // A non-null value must be an instance of the declared type; for example, a Long for a
            // String field throws here before anything is written. Null clears the field.
            if (value != null && !fieldType.isInstance(value)) {
                throw new IllegalArgumentException(
                        "Type not matches: " + key + ", type is " + fieldType + ", but input " + value.getClass());
            }
        }
        AccessController.doPrivileged((PrivilegedAction<Void>) () -> {
            boolean accessible = field.isAccessible();
            field.setAccessible(true);
            try {
                field.set(this, value);
                return null;
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException(e);
            } finally {
                field.setAccessible(accessible);
            }
        });
    }

    private static class DatabindFieldsHolder {
        /**
         * Keyed by runtime class, so each concrete model class gets its own name-to-field map.
         * computeIfAbsent builds it once and shares it across threads.
         */
        private static final Map<Class<? extends BaseModel>, Map<String, Field>> FIELDS = new ConcurrentHashMap<>();

        public static Optional<Field> findField(BaseModel model, String name) {
            Map<String, Field> fieldMap = FIELDS.computeIfAbsent(model.getClass(), clazz -> {
                Map<String, Field> fields = new LinkedHashMap<>();
                // When a subclass and a superclass declare the same field name, the superclass
                // field is visited later and replaces the subclass entry in the map.
                analyzeDatabindField(clazz, field -> fields.put(field.getName(), field));
                return fields;
            });
            return Optional.ofNullable(fieldMap.get(name));
        }
    }
}
