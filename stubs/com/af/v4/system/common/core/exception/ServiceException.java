package com.af.v4.system.common.core.exception;

/**
 * 替身：af-system-common-core 的业务异常，带错误码
 */
public class ServiceException extends RuntimeException {
    private final int code;

    public ServiceException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
