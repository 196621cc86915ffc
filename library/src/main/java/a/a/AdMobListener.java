package a.a;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

/** Shows an AdMob interstitial once it has loaded. */
class AdMobListener extends AdListener {
	private final InterstitialAd ad;

	AdMobListener(InterstitialAd ad) {
		this.ad = ad;
	}

	@Override
	public void onAdLoaded() {
		ad.show();
	}
}
