package com.brarotra.sdk.internal.server.response;

public class BaseResponse {
    public final int statusCode;

    public BaseResponse(int statusCode) {
        this.statusCode = statusCode;
    }
}
