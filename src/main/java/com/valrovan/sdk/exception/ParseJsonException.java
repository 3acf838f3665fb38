/*
 * Checked exception that keeps a numeric code beside its message; ThridPartyPlatform uses that
 * code as the answer's "ret".
 */
package com.valrovan.sdk.exception;

public class ParseJsonException extends Exception {
    private int code;

    public ParseJsonException(int code, String msg, String detail, Throwable cause) {
        super(msg + " (" + detail + ")", cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
