/*
 * An Audience Network listener bound to one interstitial. It shows the ad as soon as it loads,
 * logs load errors through AdLog and destroys the ad once it is dismissed.
 */
package a.a;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/** Shows an Audience Network interstitial once it has loaded. */
class InterstitialListener implements InterstitialAdListener {
	private final InterstitialAd ad;

	InterstitialListener(InterstitialAd ad) {
		this.ad = ad;
	}

	@Override
	public void onAdLoaded(Ad loaded) {
		ad.show();
	}

	@Override
	public void onError(Ad failed, AdError error) {
		AdLog.log(error.getErrorMessage());
	}

	@Override
	public void onAdClicked(Ad clicked) {
	}

	@Override
	public void onInterstitialDisplayed(Ad shown) {
	}

	@Override
	public void onInterstitialDismissed(Ad dismissed) {
		// After dismissal the ad is destroyed, so this object cannot be loaded or shown again.
		ad.destroy();
	}
}
