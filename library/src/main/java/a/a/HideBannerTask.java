/*
 * Removes the layout recorded in AdConfig.bannerLayout from the window and clears the field; when
 * none is recorded it does nothing.
 */
package a.a;

import android.view.WindowManager;

/** Removes the banner that BannerTask added. */
class HideBannerTask implements Runnable {
	private final WindowManager windowManager;

	HideBannerTask(WindowManager windowManager) {
		this.windowManager = windowManager;
	}

	@Override
	public void run() {
		if (AdConfig.bannerLayout != null) {
			windowManager.removeView(AdConfig.bannerLayout);
			AdConfig.bannerLayout = null;
		}
	}
}
