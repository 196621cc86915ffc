package com.brarotra.sdk.internal.server.response.impl;

import com.brarotra.sdk.internal.server.response.BaseResponse;

/**
 * A failed request: the HTTP status (0 when no answer came), the server's error code and message.
 */
public class ErrorResponse extends BaseResponse {
    public final int errorCode;
    private final String errorMessage;

    public ErrorResponse(int statusCode, int errorCode, String errorMessage) {
        super(statusCode);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
