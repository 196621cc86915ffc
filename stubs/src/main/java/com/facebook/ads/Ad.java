// Stand-in for Audience Network's Ad (the SDK is served by no registry here).
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
