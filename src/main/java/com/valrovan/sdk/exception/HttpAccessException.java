package com.valrovan.sdk.exception;

public class HttpAccessException extends Exception {
    private int code;

    public HttpAccessException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    /**
     * detail names the url and what was read, e.g. "http://host/path, <body>".
     */
    public HttpAccessException(int code, String msg, String detail, Throwable cause) {
        super(msg + " (" + detail + ")", cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
