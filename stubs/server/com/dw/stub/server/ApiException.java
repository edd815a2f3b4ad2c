package com.dw.stub.server;

/** Thrown by a handler to answer with an error rc and its errorInfo. */
public class ApiException extends RuntimeException {
    public final int rc;
    public final String errorInfo;

    public ApiException(int rc, String errorInfo) {
        super(rc + ": " + errorInfo);
        this.rc = rc;
        this.errorInfo = errorInfo;
    }
}
