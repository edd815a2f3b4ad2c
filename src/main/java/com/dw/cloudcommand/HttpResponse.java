/*
 * Keeps in final fields the status code, the body and any error of one HTTP exchange, all set once
 * by the constructor.
 */
package com.dw.cloudcommand;

/**
 * The outcome of a plain HTTP exchange: the reply body text, or the failure.
 */
public class HttpResponse {
    private final int resultCode;
    /**
     * Typed as Object, so callers cast it to whatever the sender stored.
     */
    private final Object responseBody;
    private final Throwable throwable;

    public HttpResponse(int resultCode, Object responseBody, Throwable throwable) {
        this.resultCode = resultCode;
        this.responseBody = responseBody;
        this.throwable = throwable;
    }

    /** The HTTP status, or 100 when no reply came. */
    public int getResultCode() {
        return resultCode;
    }

    public Object getResponseBody() {
        return responseBody;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
