/*
 * Holds one config entry, an optional default entry and a flag that selects which of them is
 * current. Source and unit id are read from the current entry through AdKeys' keys. loadAds builds
 * a fresh AdMob or Facebook interstitial for that source and routes both networks' results to
 * onLoaded and onFailed. showAds shows an ad that is already loaded, or sets showOnLoad and loads
 * one. The first failure switches to the default entry and reloads once. A second failure, or a
 * failure with no default set, goes to the listener, which is static and so shared by every
 * AdLoader.
 */
package a.a;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONObject;

/**
 * Loads, and shows, the interstitial of one config entry through its source's network (AdKeys'
 * AdMob or Facebook). When the entry fails to load, the default entry is tried once.
 */
public class AdLoader {
	/**
	 * Static, so each constructor or setListener call replaces the listener for all loaders.
	 */
	private static AdsListener listener;

	private JSONObject config;
	private JSONObject defaultConfig;
	private boolean usingDefault;
	private String name;
	private boolean showOnLoad;
	private InterstitialAd admob;
	private com.facebook.ads.InterstitialAd facebook;

	public AdLoader(JSONObject config, Activity activity, AdsListener listener) {
		AdLoader.listener = listener;
		// A new loader never shows on load until showAds or setShowOnLoad asks it to.
		reset(config, activity, false);
	}

	public static void setListener(AdsListener listener) {
		AdLoader.listener = listener;
	}

	public void reset(JSONObject config, Activity activity, boolean showOnLoad) {
		this.config = config;
		this.showOnLoad = showOnLoad;
		// Every reset returns to the primary entry, so the one retry on the default entry is
		// available again.
		usingDefault = false;
		String configName = JsonUtils.getString(config, AdKeys.decode(AdKeys.nameKey), "");
		// An entry without a name keeps the name set earlier, so errors are still reported under
		// it.
		if (!configName.isEmpty()) {
			name = configName;
		}
	}

	public void setDefaultConfig(JSONObject defaultConfig) {
		this.defaultConfig = defaultConfig;
	}

	private JSONObject current() {
		return usingDefault ? defaultConfig : config;
	}

	public String getSource() {
		return JsonUtils.getString(current(), AdKeys.decode(AdKeys.sourceKey), "");
	}

	public String getUnitId() {
		return JsonUtils.getString(current(), AdKeys.decode(AdKeys.unitIdKey), "");
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setShowOnLoad(boolean showOnLoad) {
		this.showOnLoad = showOnLoad;
	}

	public boolean isLoaded() {
		return (admob != null && admob.isLoaded()) || (facebook != null && facebook.isAdLoaded());
	}

	public void loadAds(final Activity activity) {
		String source = getSource();
		String unitId = getUnitId();
		// Clearing the old ads makes isLoaded and show look only at the ad of this load.
		admob = null;
		facebook = null;
		if (source.equalsIgnoreCase(AdKeys.decode(AdKeys.admobSource))) {
			admob = new InterstitialAd(activity);
			admob.setAdUnitId(unitId);
			admob.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					onLoaded();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					onFailed(activity, "error " + errorCode);
				}
			});
			admob.loadAd(new AdRequest.Builder().build());
		} else if (source.equalsIgnoreCase(AdKeys.decode(AdKeys.facebookSource))) {
			facebook = new com.facebook.ads.InterstitialAd(activity, unitId);
			facebook.setAdListener(new InterstitialAdListener() {
				@Override
				public void onAdLoaded(Ad ad) {
					onLoaded();
				}

				@Override
				public void onError(Ad ad, AdError error) {
					onFailed(activity, error.getErrorMessage());
				}

				@Override
				public void onAdClicked(Ad ad) {
				}

				@Override
				public void onInterstitialDisplayed(Ad ad) {
				}

				@Override
				public void onInterstitialDismissed(Ad ad) {
				}
			});
			facebook.loadAd();
		} else {
			// An unknown source counts as a failure, so it also gets the retry on the default
			// entry.
			onFailed(activity, "unknown source " + source);
		}
	}

	public void showAds(Activity activity) {
		if (isLoaded()) {
			show();
		} else {
			// The flag is set before loading, so onLoaded shows the ad when it arrives.
			showOnLoad = true;
			loadAds(activity);
		}
	}

	private void show() {
		if (admob != null && admob.isLoaded()) {
			admob.show();
		} else if (facebook != null && facebook.isAdLoaded()) {
			facebook.show();
		}
	}

	private void onLoaded() {
		if (showOnLoad) {
			// The flag is cleared before showing, so each request shows at most one ad.
			showOnLoad = false;
			show();
		}
	}

	private void onFailed(Activity activity, String message) {
		// The usingDefault check stops a loop: when the default entry also fails, the error is
		// reported instead of loading again. With no listener set, the error is dropped.
		if (!usingDefault && defaultConfig != null) {
			usingDefault = true;
			loadAds(activity);
		} else if (listener != null) {
			listener.onError(name, message);
		}
	}
}
