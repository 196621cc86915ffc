package com.brarotra.sdk.internal.server.response.impl;

import com.brarotra.sdk.internal.server.response.BaseResponse;

public class LoadBeaconSuccessResponse extends BaseResponse {
    public LoadBeaconSuccessResponse(int statusCode) {
        super(statusCode);
    }
}
