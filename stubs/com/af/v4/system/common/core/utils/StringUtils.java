package com.af.v4.system.common.core.utils;

/**
 * 替身：af-system-common-core 的字符串工具
 */
public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
