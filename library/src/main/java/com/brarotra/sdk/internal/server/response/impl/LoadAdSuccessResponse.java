package com.brarotra.sdk.internal.server.response.impl;

import com.brarotra.sdk.internal.server.request.impl.data.ad.BaseAdData;
import com.brarotra.sdk.internal.server.response.BaseResponse;

import java.util.List;

/**
 * The ad entries the server answered for a zone, in the order they are to be tried.
 */
public class LoadAdSuccessResponse extends BaseResponse {
    public final List<BaseAdData> ads;

    public LoadAdSuccessResponse(int statusCode, List<BaseAdData> ads) {
        super(statusCode);
        this.ads = ads;
    }
}
