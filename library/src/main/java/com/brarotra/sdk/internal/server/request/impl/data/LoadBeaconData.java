package com.brarotra.sdk.internal.server.request.impl.data;

public class LoadBeaconData {
    public final String url;

    public LoadBeaconData(String url) {
        this.url = url;
    }
}
