package com.brarotra.sdk.internal.server.response.impl;

import com.brarotra.sdk.internal.server.request.impl.data.ad.BaseAdData;

import java.util.List;

public class LoadNativeSuccessResponse extends LoadAdSuccessResponse {
    public LoadNativeSuccessResponse(int statusCode, List<BaseAdData> ads) {
        super(statusCode, ads);
    }
}
