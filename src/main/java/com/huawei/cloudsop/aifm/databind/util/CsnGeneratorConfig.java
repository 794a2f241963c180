/*
 * Supplies the bit widths and runtime settings for packed identifiers built from a seconds
 * timestamp, a per-second counter, a system code and a node id. When Holder is first initialized,
 * its static block loads one properties file and derives the start epoch second, the name-to-code
 * map and the node id. It then builds the single validated instance that create() returns. The
 * interface's default methods read those Holder fields directly. The validated instance reads them
 * through an empty implementation and throws AssertionError on each accessor call whose value does
 * not fit its bit width, so nothing is checked at load time.
 */
package com.huawei.cloudsop.aifm.databind.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.chrono.ChronoZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CSN生成器配置类
 *
 * 各部分位数：
 * 时间戳 - [26bit]
 * 计数器 - [9bit]
 * 系统Code：（支持：16个系统）- [4bit]
 * 节点ID（支持：1024个）- [10bit]
 */
interface CsnGeneratorConfig {
    int BIT_TIMESTAMP = 26;
    int BIT_COUNTER = 9;
    int BIT_NODE_ID = 10;
    int BIT_SYSTEM_CODE = 4;

    /**
     * All 26 low bits set, so 67108863 is the largest seconds offset from the start timestamp that
     * fits.
     */
    int MAX_TIMESTAMP = Holder.binary(BIT_TIMESTAMP);
    /**
     * binary(9) is 511, so this is 512: the number of counter values per second (0 to 511), not
     * the largest value.
     */
    int MAX_COUNTER = Holder.binary(BIT_COUNTER) + 1;
    /**
     * 10 bits gives 1023, the largest allowed node id.
     */
    int MAX_NODE_ID = Holder.binary(BIT_NODE_ID);
    /**
     * 4 bits gives 15, so codes run from 0 to 15, which allows 16 systems.
     */
    int MAX_SYSTEM_CODE = Holder.binary(BIT_SYSTEM_CODE);

    /**
     * Every call returns the same ValidatedCsnGeneratorConfig instance, built once by Holder's
     * static initializer.
     */
    static CsnGeneratorConfig create() {
        return Holder.CONFIG;
    }

    // 可选配置，默认使用Holder.START_SECONDS：未配置时为2020-01-01T00:00:00.000Z
    default long startTimestamp() {
        return Holder.START_SECONDS;
    }

    // 可选配置，默认使用Holder.SYSTEM_CODES：Map<SystemName, SystemCode>
    default Map<String, Integer> systemCodes() {
        return Holder.SYSTEM_CODES;
    }

    // 可选配置，默认使用Holder.NODE_ID：配置项nodeId | 环境变量NODE_ID | 系统属性NODE_ID | 0
    default int nodeId() {
        return Holder.NODE_ID;
    }

    // 获取当前时间Seconds
    default long current() {
        // Integer division drops the milliseconds, e.g. 1999 ms gives 1 s, so the value compares
        // directly with startTimestamp().
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Holder cannot be instantiated. Its static fields are set once, in textual order, followed by
     * the static block.
     */
    abstract class Holder {
        private static final Logger LOGGER = LoggerFactory.getLogger(CsnGeneratorConfig.class);
        /**
         * The 'Z' is a literal, not a zone, so the parsed text has no offset and callers attach
         * UTC themselves.
         */
        private static final DateTimeFormatter START_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

        private static final Map<String, Integer> SYSTEM_CODES;
        private static final long START_SECONDS;
        /**
         * This must stay declared above the static block: loadStartTimestamp reads it as the
         * fallback, and it would still be 0 if it were initialized later.
         */
        private static final long DEFAULT_START_SECONDS = LocalDateTime.parse("2020-01-01T00:00:00.000Z", START_FORMATTER).atOffset(ZoneOffset.UTC).toEpochSecond();
        private static final Integer NODE_ID;
        private static final ValidatedCsnGeneratorConfig CONFIG;

        static {
            // Returns an empty Properties when no source is found, so every later step falls back
            // to its own default.
            Properties properties = loadProperties();

            //   步骤 1 初始化 START_SECONDS
            START_SECONDS = loadStartTimestamp(properties);

            //   步骤 2 初始化 SYSTEM_CODES
            SYSTEM_CODES = loadSystemCodes(properties);

            //   步骤 3 初始化 NODE_ID
            NODE_ID = loadNodeId(properties);

            // 步骤 4 验证配置
            CONFIG = new ValidatedCsnGeneratorConfig();
        }

        private Holder() {
        }

        // 返回count位全为1的整数
        static int binary(int count) {
            // A zero or negative count yields 0, i.e. no bits.
            if (count <= 0) {
                return 0;
            }
            // Each pass adds a 1 bit and shifts left unless it is the last one, e.g. count 3: 1→2,
            // 3→6, then 7 is returned.
            for (int i = 0, bnr = 0; ; i++) {
                bnr++;
                if (i + 1 < count) {
                    bnr <<= 1;
                } else {
                    return bnr;
                }
            }
        }

        /**
         * 加载CsnGeneratorConfig.properties
         * 加载路径（优先级）：
         * 1. $APP_ROOT/webapps/ROOT/WEB-INF/classes/aifm/CsnGeneratorConfig.properties
         * 2. $APP_ROOT/etc/aifm/CsnGeneratorConfig.properties
         * 3. ClassLoader的aifm/CsnGeneratorConfig.properties
         *
         * @return Properties{systemCodes, startTimestamp, nodeId}
         */
        private static Properties loadProperties() {
            // The first source that exists wins outright, and the sources are never merged.
            Properties properties = new Properties();

            String name = "aifm/CsnGeneratorConfig.properties";

            // try-with-resources accepts a null resource, so a missing file just falls through to
            // the next source; an IOException is logged and also falls through.
            try (InputStream inputStream = loadFromWebapp(name)) {
                if (inputStream != null) {
                    properties.load(inputStream);
                    return properties;
                }
            } catch (IOException e) {
                LOGGER.warn("Failed to load from webapp: " + name);
            }

            try (InputStream inputStream = loadFromEtcConfig(name)) {
                if (inputStream != null) {
                    properties.load(inputStream);
                    return properties;
                }
            } catch (IOException e) {
                LOGGER.warn("Failed to load from etc: " + name);
            }

            // Last source: its result is returned even if the resource is absent and the
            // Properties stay empty.
            try (InputStream inputStream = loadFromClassLoader(name)) {
                if (inputStream != null) {
                    properties.load(inputStream);
                }
            } catch (IOException e) {
                LOGGER.warn("Failed to load from classloader: " + name);
            }

            return properties;
        }

        private static InputStream loadFromEtcConfig(String name) throws IOException {
            String appRoot = System.getenv("APP_ROOT");
            // Without APP_ROOT both filesystem locations are skipped and only the classpath is
            // tried.
            if (appRoot == null) {
                return null;
            }
            Path file = Paths.get(appRoot, "etc", name);
            // A directory at this path is ignored, the same as a missing file.
            if (Files.exists(file) && Files.isRegularFile(file)) {
                return file.toUri().toURL().openStream();
            }
            return null;
        }

        private static InputStream loadFromWebapp(String name) throws IOException {
            String appRoot = System.getenv("APP_ROOT");
            if (appRoot == null) {
                return null;
            }
            Path file = Paths.get(appRoot, "webapps/ROOT/WEB-INF/classes", name);
            if (Files.exists(file) && Files.isRegularFile(file)) {
                return file.toUri().toURL().openStream();
            }
            return null;
        }

        private static InputStream loadFromClassLoader(String name) {
            // getResourceAsStream yields null when the resource is absent, which the caller treats
            // as "not found".
            return Holder.class.getClassLoader().getResourceAsStream(name);
        }

        private static Integer loadNodeId(Properties properties) {
            String nodeIdEnv = "NODE_ID";

            String nodeId = properties.getProperty("nodeId");
            if (nodeId == null) {
                // The property key takes precedence, then the environment variable, then the
                // system property of the same name.
                nodeId = (nodeId = System.getenv(nodeIdEnv)) == null ? System.getProperty(nodeIdEnv) : nodeId;
            }
            // A missing or unparsable value becomes 0, e.g. "abc" logs a warning and gives 0; the
            // range is checked later by the validated nodeId().
            return Optional.ofNullable(nodeId).map(env -> {
                try {
                    return Integer.parseInt(env);
                } catch (NumberFormatException e) {
                    LOGGER.warn("Invalid " + nodeIdEnv + ": " + env + ", use default 0");
                    return 0;
                }
            }).orElse(0);
        }

        private static Map<String, Integer> loadSystemCodes(Properties properties) {
            Map<String, Integer> systemCodes = new HashMap<>();

            for (String next : properties.stringPropertyNames()) {
                if (!next.startsWith("systemCodes.")) {
                    continue;
                }

                // A key such as systemCodes.crm.x takes "crm" as the name and ignores the rest. A
                // bare "systemCodes." splits to one element, because trailing empty strings are
                // dropped, and is skipped.
                String[] split = next.split("\\.");
                if (split.length <= 1) {
                    continue;
                }

                String systemName = split[1];
                if (systemName.trim().isEmpty()) {
                    continue;
                }

                // A non-numeric value throws NumberFormatException out of the static initializer,
                // so class initialization fails. If two keys share a name, whichever is iterated
                // last overwrites the other.
                int systemCode = Integer.parseInt(properties.getProperty(next));
                systemCodes.put(systemName, systemCode);
            }
            return systemCodes;
        }

        private static long loadStartTimestamp(Properties properties) {
            String name = "startTimestamp";

            String startTime = properties.getProperty(name);
            ZonedDateTime start = null;
            if (startTime != null) {
                try {
                    // The text is read as a local time and pinned to UTC; any parse failure is
                    // caught so that the default applies.
                    start = LocalDateTime.parse(startTime, START_FORMATTER).atZone(ZoneOffset.UTC);
                } catch (Exception e) {
                    LOGGER.warn("Invalid " + name + ": " + startTime + ", use default " + DEFAULT_START_SECONDS);
                }
            }
            // A missing or unparsable setting both fall back to DEFAULT_START_SECONDS.
            return Optional.ofNullable(start).map(ChronoZonedDateTime::toEpochSecond).orElse(DEFAULT_START_SECONDS);
        }

        private static class ValidatedCsnGeneratorConfig implements CsnGeneratorConfig {
            /**
             * The raw values are read through an instance that keeps every interface default,
             * because this class overrides those defaults.
             */
            private final CsnGeneratorConfig delegate = new EmptyCsnGeneratorConfig();

            @Override
            public long startTimestamp() {
                long start = delegate.startTimestamp();
                // The start must lie between the default start and the current second; a
                // configured time in the future throws.
                if (start < DEFAULT_START_SECONDS || start > delegate.current()) {
                    throw new AssertionError("Invalid start timestamp: " + start);
                }
                return start;
            }

            @Override
            public Map<String, Integer> systemCodes() {
                Map<String, Integer> systemCodes = delegate.systemCodes();
                // Between 1 and 16 entries are required, so running with no systemCodes.* keys at
                // all throws here.
                if (systemCodes.isEmpty() || systemCodes.size() > MAX_SYSTEM_CODE + 1) {
                    throw new AssertionError("Invalid system codes: " + systemCodes);
                }
                systemCodes.forEach((system, value) -> {
                    // Each code must fit in 4 bits, i.e. 0 to 15.
                    if (value > MAX_SYSTEM_CODE || value < 0) {
                        throw new AssertionError("Invalid system code: " + system + ", value: " + value);
                    }
                });
                // Two names sharing a code, e.g. {a=1, b=1}, give 1 distinct value against 2
                // entries and throw.
                if (systemCodes.values().stream().distinct().count() != systemCodes.size()) {
                    throw new AssertionError("Avoid duplicated system code: " + systemCodes);
                }
                return systemCodes;
            }

            @Override
            public int nodeId() {
                int nodeId = delegate.nodeId();
                // The node id must fit in 10 bits, i.e. 0 to 1023.
                if (nodeId > MAX_NODE_ID || nodeId < 0) {
                    throw new AssertionError("Invalid node id: " + nodeId);
                }
                return nodeId;
            }
        }

        /**
         * Overrides nothing, so each call goes to the interface default that reads the Holder
         * fields.
         */
        private static class EmptyCsnGeneratorConfig implements CsnGeneratorConfig {
        }
    }
}
