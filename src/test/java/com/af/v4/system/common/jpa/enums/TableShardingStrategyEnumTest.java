/*
 * Checks that fromFormat maps yyyyMM to MONTH and returns NONE, without failing, for null, empty
 * or the dashed yyyy-MM.
 */
package com.af.v4.system.common.jpa.enums;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TableShardingStrategyEnumTest {
    @Test
    void fromFormat() {
        assertEquals(TableShardingStrategyEnum.MONTH, TableShardingStrategyEnum.fromFormat("yyyyMM"));
        assertEquals(TableShardingStrategyEnum.NONE, TableShardingStrategyEnum.fromFormat(null));
        assertEquals(TableShardingStrategyEnum.NONE, TableShardingStrategyEnum.fromFormat(""));
        // The dashes alone are enough to give NONE.
        assertEquals(TableShardingStrategyEnum.NONE, TableShardingStrategyEnum.fromFormat("yyyy-MM"));
    }
}
