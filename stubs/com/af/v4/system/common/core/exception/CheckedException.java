package com.af.v4.system.common.core.exception;

/**
 * 替身：af-system-common-core 的检查异常（非受检）
 */
public class CheckedException extends RuntimeException {
    public CheckedException(String message) {
        super(message);
    }
}
