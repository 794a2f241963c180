package com.huawei.cloudsop.aifm.databind;

public interface LogStringifier {
    /**
     * for log print
     *
     * @param required names of the fields to include, empty for all
     * @return stringify
     */
    default String toLogString(String... required) {
        return this.toLogBuilder(required).toString();
    }

    /**
     * return logBuilder, for more builder usage if needed
     *
     * @param required names of the fields to include, empty for all
     * @return log builder
     */
    default LogBuilder toLogBuilder(String... required) {
        // Each call makes a fresh builder, so settings like measurable or mappings never carry
        // over between calls.
        return new LogBuilder(this, required);
    }
}
