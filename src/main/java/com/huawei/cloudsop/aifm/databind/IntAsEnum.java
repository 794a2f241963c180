package com.huawei.cloudsop.aifm.databind;

public interface IntAsEnum {
    /**
     * get enum value
     *
     * @return enum value
     */
    int intValue();

    /**
     * return T if value equals T's intValue
     *
     * @param target enum class
     * @param val int value
     * @param <T> enum class based on 'Enum' and 'IntAsEnum'
     * @return the T if value equals T's intValue else null
     */
    static <T extends Enum<T> & IntAsEnum> T of(Class<T> target, int val) {
        // Linear scan in declaration order: with duplicate values the first constant wins, and no
        // match gives null.
        for (T t : target.getEnumConstants()) {
            if (val == t.intValue()) {
                return t;
            }
        }
        return null;
    }
}
