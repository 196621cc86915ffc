package com.brarotra.sdk.internal.util.beacon;

public class Beacon {
    public final String url;
    public final String name;
    public final long createdAt;
    /** When a failed beacon is due to be sent again. */
    public long retryAt;

    public Beacon(String url, String name, long createdAt) {
        this.url = url;
        this.name = name;
        this.createdAt = createdAt;
    }
}
