/*
 * run builds a banner view with adView. When one exists, it removes any banner already recorded in
 * AdConfig.bannerLayout and wraps the new view in a RelativeLayout. It then adds that layout to
 * the window with the given params and records it for HideBannerTask. ExitAdsTask also uses
 * adView, for large rectangles. adView starts the network's load at once and returns the view
 * before loading finishes.
 */
package a.a;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/** Adds a banner of the given source to the window and keeps it in AdConfig.bannerLayout. */
class BannerTask implements Runnable {
	private final Context context;
	private final WindowManager windowManager;
	private final String source;
	private final String unitId;
	private final WindowManager.LayoutParams params;

	BannerTask(Context context, WindowManager windowManager, String source, String unitId, WindowManager.LayoutParams params) {
		this.context = context;
		this.windowManager = windowManager;
		this.source = source;
		this.unitId = unitId;
		this.params = params;
	}

	@Override
	public void run() {
		// A small banner with no load callback; it is added to the window while still loading.
		View banner = adView(context, source, unitId, false, null);
		if (banner == null) {
			AdLog.log("no banner for source " + source);
			return;
		}
		// Removing the old layout keeps at most one banner tracked. Otherwise the previous layout
		// would stay in the window with no reference left to remove it.
		if (AdConfig.bannerLayout != null) {
			new HideBannerTask(windowManager).run();
		}
		RelativeLayout layout = new RelativeLayout(context);
		layout.addView(banner);
		// The params given by the caller decide the window's position and type.
		windowManager.addView(layout, params);
		AdConfig.bannerLayout = layout;
	}

	/**
	 * A loading ad view of the source (AdKeys' AdMob or Facebook), a banner or a large rectangle;
	 * onLoaded runs once it has loaded. Null for any other source.
	 */
	static View adView(Context context, String source, String unitId, boolean large, final Runnable onLoaded) {
		// A null source or unit id returns null, the same as an unknown source.
		if (source == null || unitId == null) {
			return null;
		}
		if (source.equalsIgnoreCase(AdKeys.decode(AdKeys.admobSource))) {
			AdView admob = new AdView(context);
			// large selects MEDIUM_RECTANGLE, 300×250, and otherwise BANNER, 320×50.
			admob.setAdSize(large ? AdSize.MEDIUM_RECTANGLE : AdSize.BANNER);
			admob.setAdUnitId(unitId);
			admob.setAdListener(new com.google.android.gms.ads.AdListener() {
				@Override
				public void onAdLoaded() {
					if (onLoaded != null) {
						onLoaded.run();
					}
				}
			});
			admob.loadAd(new AdRequest.Builder().build());
			return admob;
		}
		if (source.equalsIgnoreCase(AdKeys.decode(AdKeys.facebookSource))) {
			com.facebook.ads.AdView facebook = new com.facebook.ads.AdView(context, unitId,
					large ? com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250 : com.facebook.ads.AdSize.BANNER_HEIGHT_50);
			facebook.setAdListener(new com.facebook.ads.AdListener() {
				@Override
				public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
					// Facebook errors are only logged, and onLoaded never runs for that view.
					AdLog.log(error.getErrorMessage());
				}

				@Override
				public void onAdLoaded(com.facebook.ads.Ad ad) {
					if (onLoaded != null) {
						onLoaded.run();
					}
				}

				@Override
				public void onAdClicked(com.facebook.ads.Ad ad) {
				}
			});
			facebook.loadAd();
			return facebook;
		}
		return null;
	}
}
