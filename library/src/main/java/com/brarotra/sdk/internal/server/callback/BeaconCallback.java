package com.brarotra.sdk.internal.server.callback;

import com.brarotra.sdk.internal.server.response.BaseResponse;

/**
 * Answers of one BraroTraService request, on the main thread: onRequestStart, then onResponse with
 * the answer and onSuccess or onError; onCancelled when the request was cut off.
 */
public abstract class BeaconCallback {
    public void onRequestStart() {
    }

    public void onResponse(BaseResponse response) {
    }

    public abstract void onSuccess(BaseResponse response);

    public abstract void onError(BaseResponse response);

    public void onCancelled() {
    }
}
