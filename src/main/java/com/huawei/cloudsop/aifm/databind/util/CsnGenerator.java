/*
 * Hands out long ids per system code, each packing a timestamp, a counter, a node id and the code
 * into bit fields whose widths come from CsnGeneratorConfig. For each code a CsnPool precomputes
 * MAX_COUNTER ids for one time value and hands them out in order. getOrCreate replaces a pool when
 * the config's time value changes or when a request would reach the pool's end, and in the latter
 * case it first waits for the time to change. Names resolve to codes through the configured map
 * plus addSystemCode. Each public method is synchronized on the class, which guards the pools'
 * plain index counter.
 */
package com.huawei.cloudsop.aifm.databind.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Generates CSN.
 *
 */
public class CsnGenerator {
    private static final Map<Integer, CsnPool> POOLS = new ConcurrentHashMap<>();
    /**
     * Used by the overloads without a system argument, so this name must have a code or those
     * calls throw.
     */
    private static final AtomicReference<String> DEFAULT_SYSTEM = new AtomicReference<>("AIFM");

    private CsnGenerator() {
    }

    public static synchronized void setDefaultSystem(String system) {
        DEFAULT_SYSTEM.set(system);
    }

    public static synchronized void addSystemCode(String system, int code) {
        CsnPool.SYSTEM_CODES.put(system, code);
    }

    public static synchronized long get() {
        return get(DEFAULT_SYSTEM.get());
    }

    public static synchronized long get(String system) {
        return getOrCreate(system, 1).get();
    }

    public static synchronized long[] get(int size) {
        return get(DEFAULT_SYSTEM.get(), size);
    }

    public static synchronized long[] get(String system, int size) {
        return getOrCreate(system, size).get(size);
    }

    public static synchronized long getByCode(int code) {
        return getOrCreate(code, 1).get();
    }

    public static synchronized long[] getByCode(int code, int size) {
        return getOrCreate(code, size).get(size);
    }

    private static CsnPool getOrCreate(String system, int size) {
        // The mapping function always throws, so an unknown name raises
        // UnsupportedOperationException and nothing is added to the map.
        int code = CsnPool.SYSTEM_CODES.computeIfAbsent(system, key -> {
            throw new UnsupportedOperationException("Invalid code: " + key);
        });
        return getOrCreate(code, size);
    }

    private static CsnPool getOrCreate(int code, int size) {
        // Size must be between 1 and MAX_COUNTER inclusive, and it is checked before any pool is
        // created or replaced.
        CsnPool.checkSize(size);
        CsnPool csnPool = POOLS.computeIfAbsent(code, CsnPool::new);
        // recreate when timestamp increased or pool has no enough ids
        if (csnPool.timePassed() || csnPool.poolEmpty(size)) {
            csnPool = new CsnPool(code);
            POOLS.put(code, csnPool);
        }
        return csnPool;
    }

    /**
     * One batch of precomputed ids for a single system code and a single time value.
     */
    private static class CsnPool {
        private static final int BIT_COUNTER_MOVE = 14;
        /**
         * The config is created once when CsnPool is first used. SYSTEM_CODES is the same map that
         * addSystemCode writes to.
         */
        private static final CsnGeneratorConfig GENERATOR_CONFIG = CsnGeneratorConfig.create();
        private static final long START_TIMESTAMP = GENERATOR_CONFIG.startTimestamp();
        private static final int NODE_ID = GENERATOR_CONFIG.nodeId();
        private static final Map<String, Integer> SYSTEM_CODES = GENERATOR_CONFIG.systemCodes();
        private final long current;
        private final int code;
        private final List<Long> csns;
        private int index = 0;

        CsnPool(int code) {
            // Valid codes run from 0 to MAX_SYSTEM_CODE inclusive.
            if (code >= 0 && code <= CsnGeneratorConfig.MAX_SYSTEM_CODE) {
                this.current = GENERATOR_CONFIG.current();
                this.code = code;
                // From high bits to low, the base holds the masked timestamp, a zero counter
                // field, the node id and the system code.
                long result = 0;
                result = bitTimestamp(result);
                result = bitCounter(result);
                result = bitNodeId(result);
                result = bitSystem(result);
                this.csns = new ArrayList<>(CsnGeneratorConfig.MAX_COUNTER);
                for (int i = 0; i < CsnGeneratorConfig.MAX_COUNTER; i++) {
                    // Adding i << 14 puts the counter in its field only while BIT_NODE_ID +
                    // BIT_SYSTEM_CODE equals 14.
                    csns.add(result + (i << BIT_COUNTER_MOVE));
                }
            } else {
                throw new IllegalArgumentException("System code should be positive and less than: "
                        + CsnGeneratorConfig.MAX_SYSTEM_CODE);
            }
        }


        static void checkSize(int size) {
            if (size <= CsnGeneratorConfig.MAX_COUNTER && size >= 1) {
                return;
            }
            throw new IllegalArgumentException("Input size: " + size);
        }

        long get() {
            // Returns the next id and advances the index with no bounds check, relying on
            // getOrCreate having checked room first.
            return csns.get(index++);
        }

        long[] get(int count) {
            long[] all = new long[Integer.min(count, CsnGeneratorConfig.MAX_COUNTER)];
            for (int i = 0; i < count; i++) {
                all[i] = csns.get(index++);
            }
            return all;
        }

        boolean poolEmpty(int size) {
            boolean overMax = index + size >= CsnGeneratorConfig.MAX_COUNTER;
            if (overMax) {
                // Spins until the config's time value moves on, since discard does nothing.
                while (!timePassed()) {
                    // wait timestamp
                    discard();
                }
            }
            return overMax;
        }

        boolean timePassed() {
            // Compares the time value captured when the pool was built with the config's current
            // one.
            return current != GENERATOR_CONFIG.current();
        }

        private void discard() {
        }

        private long bitCounter(long result) {
            return result << CsnGeneratorConfig.BIT_COUNTER;
        }

        private long bitTimestamp(long result) {
            long timestamp = current - START_TIMESTAMP;
            // Only the bits set in MAX_TIMESTAMP are kept, so a larger offset from START_TIMESTAMP
            // wraps rather than spilling into higher fields.
            timestamp &= CsnGeneratorConfig.MAX_TIMESTAMP;
            return (result << CsnGeneratorConfig.BIT_TIMESTAMP) + timestamp;
        }

        private long bitNodeId(long result) {
            return (result << CsnGeneratorConfig.BIT_NODE_ID) + NODE_ID;
        }

        private long bitSystem(long result) {
            return (result << CsnGeneratorConfig.BIT_SYSTEM_CODE) + code;
        }
    }
}
