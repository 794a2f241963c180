/*
 * Builds log text of the form SimpleName{label=value,...} by reading, through reflection, the
 * declared fields of the target's class and of its superclasses up to Object. The field list for
 * each class is cached in a static map shared by all builders. required limits which fields print;
 * mappings give per-field names that are passed on to LogStringifier elements inside collection or
 * map fields. Null fields and empty collections or maps are left out, and a field that cannot be
 * read is reported inline rather than thrown.
 */
package com.huawei.cloudsop.aifm.databind;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * provide toString result for bean class, friendly for log
 * <p>
 * setRequired() is used to specify which fields to build. empty for all fields
 * addMapping() is used to fill not exact same key and fields, you also can use setMappings() directly.
 */
public class LogBuilder {

    /**
     * Shared by every builder and keyed by class; toString prints the stored string as each
     * field's label, so a caller that replaces a value through getClassAbbrConfigs changes the
     * label printed.
     */
    private static final Map<Class<?>, Map<Field, String>> CLASS_ABBR_CONFIGS = new ConcurrentHashMap<>();
    private final Object targetObj;
    /**
     * An empty set means all fields; if it is null, toString throws NullPointerException as soon
     * as there is a field to check.
     */
    private Set<String> required;
    private Map<String, String[]> mappings = new HashMap<>();
    /**
     * When true, collection and map values get a size prefix such as "[3]".
     */
    private boolean measurable = true;

    public LogBuilder() {
        // Object declares no fields, so toString on such a builder yields "Object{}" without ever
        // reading required.
        this.targetObj = new Object();
    }

    LogBuilder(Object targetObj, String[] required) {
        this.targetObj = targetObj;
        // Duplicate names collapse, and a null array throws NullPointerException.
        this.required = Arrays.stream(required).collect(Collectors.toSet());
    }

    public static Map<Class<?>, Map<Field, String>> getClassAbbrConfigs() {
        return CLASS_ABBR_CONFIGS;
    }

    @Override
    public String toString() {
        Map<Field, String> configs = loadClassMapping(targetObj);
        StringJoiner resultJoiner = new StringJoiner(",");

        configs.forEach((field, abbrConfigValue) -> {

            String fieldName = field.getName();

            // Example: with required {"csn"} and a mapping for "events", both csn and events print
            // and every other field is skipped.
            if (!required.isEmpty() && !required.contains(fieldName) && !mappings.containsKey(fieldName)) {
                return;
            }

            // do value String.valueOf(...)
            Consumer<Object> valConsumer = (val) -> {
                if (val instanceof Collection) {
                    Collection<?> collection = (Collection<?>)val;
                    if (collection.isEmpty()) {
                        return;
                    }
                    // Example: a list [a, b, c] prints as events=[3][a, b, c]; the prefix counts
                    // the original elements, so [x, null] prints as [2][x].
                    val = convertCollection(fieldName, collection);
                    if (measurable) {
                        val = "[" + collection.size() + "]" + val;
                    }
                } else if (val instanceof Map) {
                    Map<?, ?> map = (Map<?, ?>)val;
                    if (map.isEmpty()) {
                        return;
                    }
                    // The result is a HashMap, so the printed entry order need not match the
                    // source map.
                    val = convertMap(fieldName, map);
                    if (measurable) {
                        val = "[" + map.size() + "]" + val;
                    }
                }

                resultJoiner.add(abbrConfigValue + "=" + val);
            };

            Consumer<Exception> expConsumer = (exp) -> {
                // Records the failure in the output and goes on, so one unreadable field does not
                // lose the others.
                resultJoiner.add(abbrConfigValue + " get failed: " + exp.getMessage());
            };

            readAndWrite(targetObj, field, valConsumer, expConsumer);
        });

        // Entries are joined with a bare comma, for example Incident{csn=5,name=x}.
        return targetObj.getClass().getSimpleName() + "{" + resultJoiner.toString() + "}";
    }

    /**
     * A mapping also makes the field print even when required names other fields.
     */
    public LogBuilder addMapping(String name, String[] mapping) {
        this.mappings.put(name, mapping);
        return this;
    }

    public Object getTargetObj() {
        return targetObj;
    }

    public Set<String> getRequired() {
        return required;
    }

    public LogBuilder setRequired(Set<String> required) {
        this.required = required;
        return this;
    }

    public Map<String, String[]> getMappings() {
        return mappings;
    }

    public LogBuilder setMappings(Map<String, String[]> mappings) {
        this.mappings = mappings;
        return this;
    }

    public boolean isMeasurable() {
        return measurable;
    }

    public LogBuilder setMeasurable(boolean measurable) {
        this.measurable = measurable;
        return this;
    }

    private Map<Field, String> loadClassMapping(Object obj) {
        // Fields are collected once per class, subclass fields first and then each superclass;
        // static fields are included too, since getDeclaredFields returns them.
        return CLASS_ABBR_CONFIGS.computeIfAbsent(obj.getClass(), (cls) -> {
            Map<Field, String> map = new LinkedHashMap<>();
            Class<?> currentClass = cls;
            do {
                for (Field field : currentClass.getDeclaredFields()) {
                    map.put(field, field.getName());
                }
                currentClass = currentClass.getSuperclass();
            } while (currentClass != null && currentClass != Object.class);
            return map;
        });
    }

    private Map<String, String> convertMap(String fieldName, Map<?, ?> map) {
        Map<String, String> result = new HashMap<>();
        // The field's mapping names become the required names for each element, and an empty array
        // makes an element print all of its fields.
        String[] requiredOfField = loadFieldRequired(fieldName);

        map.forEach((key, value) -> {
            String val = null;
            if (value instanceof LogStringifier) {
                val = ((LogStringifier)value).toLogString(requiredOfField);
            } else if (null != value) {
                // 默认 toString
                val = String.valueOf(value);
            }

            if (val != null) {
                // Entries whose value is null are dropped, and keys are turned into text with
                // String.valueOf.
                result.put(String.valueOf(key), val);
            }
        });

        return result;
    }

    private List<String> convertCollection(String fieldName, Collection<?> collection) {
        String[] requiredOfField = loadFieldRequired(fieldName);
        // Null elements become null here and are then filtered out.
        return collection.stream().map((value) -> {
            String val = null;
            if (value instanceof LogStringifier) {
                val = ((LogStringifier)value).toLogString(requiredOfField);
            } else if (null != value) {
                // 默认 toString
                val = String.valueOf(value);
            }
            return val;
        }).filter(Objects::nonNull).collect(Collectors.toList());
    }

    private String[] loadFieldRequired(String fieldName) {
        // Fields without a mapping get an empty array, which means all of the element's fields.
        return mappings.getOrDefault(fieldName, new String[0]);
    }

    private void readAndWrite(Object obj, Field field, Consumer<Object> valConsumer, Consumer<Exception> expConsumer) {
        boolean accessible = field.isAccessible();
        try {
            // Access is forced for the read and put back to its earlier state in the finally
            // block.
            field.setAccessible(true);
            Object val = field.get(obj);
            // A null value never reaches the consumer, so null fields are left out of the output.
            Optional.ofNullable(val).ifPresent(valConsumer::accept);
        } catch (Exception ex) {
            expConsumer.accept(ex);
        } finally {
            field.setAccessible(accessible);
        }
    }
}
