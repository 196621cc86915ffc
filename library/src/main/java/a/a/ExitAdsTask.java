package a.a;

import android.app.Activity;
import android.view.View;

/** Loads the exit ad of AdConfig's exit placement; once loaded it is AdConfig.exitAdView. */
class ExitAdsTask implements Runnable {
	private final Activity activity;

	ExitAdsTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AdInfo info = AdConfig.resolveAdInfo(activity);
		final View[] view = new View[1];
		view[0] = BannerTask.adView(activity, info.getSource(), info.getUnitId(), true, new Runnable() {
			@Override
			public void run() {
				AdConfig.exitAdView = view[0];
			}
		});
	}
}
