// Stand-in for Audience Network's InterstitialAdListener (the SDK is served by no registry here).
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
