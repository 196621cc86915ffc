package com.brarotra.sdk.common.ads;

/**
 * Why a load failed: the message, the server's HTTP status and its error code.
 */
public class FailResponse {
    public final String message;
    public final int statusCode;
    public final int errorCode;

    public FailResponse(String message, int statusCode, int errorCode) {
        this.message = message;
        this.statusCode = statusCode;
        this.errorCode = errorCode;
    }
}
