// Stand-in for Audience Network's AdSettings (the SDK is served by no registry here): keeps the
// test devices it is given.
package com.facebook.ads;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class AdSettings {
    private static final Set<String> TEST_DEVICES = new CopyOnWriteArraySet<>();

    public static void addTestDevice(String deviceIdHash) {
        TEST_DEVICES.add(deviceIdHash);
    }
}
