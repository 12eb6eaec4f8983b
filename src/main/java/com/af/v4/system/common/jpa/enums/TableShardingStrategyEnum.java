/*
 * Lists table-sharding granularities, each tied to a date pattern of 4, 6 or 8 digits, or to an
 * empty pattern for no sharding; fromFormat maps a pattern string back to its strategy.
 */
package com.af.v4.system.common.jpa.enums;

public enum TableShardingStrategyEnum {

    /**
     * 无分表
     */
    NONE(""),

    /**
     * 年(4位)分表
     */
    YEAR("yyyy"),

    /**
     * 月(6位)分表
     */
    MONTH("yyyyMM"),

    /**
     * 天(8位)分表
     */
    DAY("yyyyMMdd");

    private final String format;

    TableShardingStrategyEnum(String format) {
        this.format = format;
    }

    public static TableShardingStrategyEnum fromFormat(String format) {
        if (format == null || format.isEmpty()) {
            return NONE;
        }
        for (TableShardingStrategyEnum strategy : TableShardingStrategyEnum.values()) {
            // Matching is exact and case-sensitive, so "YYYY" or any unknown pattern yields NONE.
            if (strategy.getFormat().equals(format)) {
                return strategy;
            }
        }
        return NONE;
    }

    public String getFormat() {
        return format;
    }

}
