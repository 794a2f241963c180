/*
 * Wraps a configured Jackson ObjectMapper behind string and byte conversion methods, with one
 * process-wide default instance. SerializerBuilder applies the shared mapper settings and
 * registers a module that reads RawEvent as MapEvent and reads and writes the listed enums as
 * integers; build() then wraps that mapper. The static initializer installs a default built from a
 * fresh mapper, reset() restores such a default, and asDefault() swaps in another instance. Every
 * conversion runs through convert, where JacksonConverter rethrows any exception as
 * IllegalArgumentException.
 */
package com.huawei.cloudsop.aifm.databind.serialize;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.huawei.cloudsop.aifm.databind.EventSeverity;
import com.huawei.cloudsop.aifm.databind.EventStatus;
import com.huawei.cloudsop.aifm.databind.EventType;
import com.huawei.cloudsop.aifm.databind.IncidentPriority;
import com.huawei.cloudsop.aifm.databind.IncidentRankType;
import com.huawei.cloudsop.aifm.databind.IncidentStatus;
import com.huawei.cloudsop.aifm.databind.MapEvent;
import com.huawei.cloudsop.aifm.databind.RawEvent;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiFunction;

public final class Serializer {
    /**
     * The field initializer runs before the static block below, so DEFAULT exists when reset()
     * fills it and is non-null afterwards.
     */
    private static final AtomicReference<Serializer> DEFAULT = new AtomicReference<>();

    private final ObjectMapper mapper;

    static {
        reset();
    }

    private Serializer(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    /**
     * The default serializer.
     *
     * @return default serializer
     */
    public static Serializer useDefault() {
        return DEFAULT.get();
    }

    public static SerializerBuilder builder() {
        return builder(new ObjectMapper());
    }

    /**
     * The given mapper is configured in place and kept by the builder, so the caller's mapper
     * object is changed too.
     */
    public static SerializerBuilder builder(ObjectMapper mapper) {
        return new SerializerBuilder(mapper);
    }

    public static void reset() {
        DEFAULT.set(builder().build());
    }

    /**
     * Returns this so a call chain such as builder().build().asDefault() can install and use the
     * instance in one expression.
     */
    public Serializer asDefault() {
        DEFAULT.set(this);
        return this;
    }

    /**
     * The copied mapper keeps this instance's settings, so changes made through the new builder do
     * not affect this Serializer.
     */
    public SerializerBuilder copyBuilder() {
        return new SerializerBuilder(mapper.copy());
    }

    public <T> T toJavaObject(String json, Class<T> target) {
        return convert(json, (jsonp, objectMapper) -> objectMapper.readValue(jsonp, target));
    }

    public <T> T toJavaObject(byte[] bytes, Class<T> target) {
        return convert(bytes, (jsonp, objectMapper) -> objectMapper.readValue(jsonp, target));
    }

    public <T> String toString(T object) {
        return convert(object, (jsonp, objectMapper) -> objectMapper.writeValueAsString(jsonp));
    }

    public <T> byte[] toBytes(T object) {
        return convert(object, (jsonp, objectMapper) -> objectMapper.writeValueAsBytes(jsonp));
    }

    /**
     * Public hook for any other mapper operation; the lambda gets this instance's mapper as its
     * second argument.
     */
    public <P, T> T convert(P jsonp, Serializer.JacksonConverter<P, T> function) {
        return function.apply(jsonp, mapper);
    }

    @FunctionalInterface
    public interface JacksonConverter<P, T> extends BiFunction<P, ObjectMapper, T> {
        @Override
        default T apply(P jsonp, ObjectMapper objectMapper) {
            // Any exception, checked or not, from the conversion is wrapped in
            // IllegalArgumentException with the original as its cause.
            try {
                return convert(jsonp, objectMapper);
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
        }

        T convert(P jsonp, ObjectMapper objectMapper) throws Exception;
    }

    public static class SerializerBuilder {
        private final ObjectMapper mapper;

        private final SimpleModule module;

        SerializerBuilder(ObjectMapper mapper) {
            // NON_ABSENT leaves nulls and empty Optionals out of output. Comments are accepted in
            // JSON input, unknown or ignored properties are skipped instead of failing, and beans
            // without properties are written as empty objects.
            this.mapper = mapper
                    .setSerializationInclusion(JsonInclude.Include.NON_ABSENT)
                    .configure(JsonParser.Feature.ALLOW_COMMENTS, true)
                    .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
                    .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                    .disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
            SimpleModule mod = new SimpleModule();
            // Any value declared as RawEvent is read as a MapEvent.
            mod.addDeserializer(RawEvent.class, new JacksonDeserializer<>(MapEvent.class));
            // enums serializers
            mod.addSerializer(new JacksonIntAsEnumSerializer<>(EventStatus.class));
            mod.addSerializer(new JacksonIntAsEnumSerializer<>(EventType.class));
            mod.addSerializer(new JacksonIntAsEnumSerializer<>(EventSeverity.class));
            mod.addSerializer(new JacksonIntAsEnumSerializer<>(IncidentPriority.class));
            mod.addSerializer(new JacksonIntAsEnumSerializer<>(IncidentRankType.class));
            mod.addSerializer(new JacksonIntAsEnumSerializer<>(IncidentStatus.class));
            // enums deserializers
            mod.addDeserializer(EventStatus.class, new JacksonIntAsEnumDeserializer<>(EventStatus.class));
            mod.addDeserializer(EventType.class, new JacksonIntAsEnumDeserializer<>(EventType.class));
            mod.addDeserializer(EventSeverity.class, new JacksonIntAsEnumDeserializer<>(EventSeverity.class));
            mod.addDeserializer(IncidentPriority.class, new JacksonIntAsEnumDeserializer<>(IncidentPriority.class));
            mod.addDeserializer(IncidentRankType.class, new JacksonIntAsEnumDeserializer<>(IncidentRankType.class));
            mod.addDeserializer(IncidentStatus.class, new JacksonIntAsEnumDeserializer<>(IncidentStatus.class));

            this.mapper.registerModule(mod);
            // The module is kept so addClassMapping can add more deserializers to it.
            this.module = mod;
        }

        /**
         * Makes reads of the parent type produce the child class. Null arguments are rejected, and
         * so is the same class for both, since that deserializer would read the type through
         * itself.
         */
        public <T> SerializerBuilder addClassMapping(Class<T> parent, Class<? extends T> child) {
            Objects.requireNonNull(parent, "Null parent class");
            Objects.requireNonNull(child, "Null child class");
            if (parent == child) {
                throw new IllegalArgumentException("Avoid register the same");
            }
            this.module.addDeserializer(parent, new JacksonDeserializer<>(child));
            return this;
        }

        /**
         * Wraps the builder's mapper without copying, so Serializers built from one builder share
         * a mapper.
         */
        public Serializer build() {
            return new Serializer(mapper);
        }
    }
}
