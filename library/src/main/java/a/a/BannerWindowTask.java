package a.a;

import android.content.Context;
import android.view.WindowManager;

/**
 * A banner at one of AdConfig.showBanner's six locations; the location's gravity is already in
 * the window params.
 */
class BannerWindowTask extends BannerTask {
	BannerWindowTask(Context context, WindowManager windowManager, String source, String unitId,
			WindowManager.LayoutParams params, int location) {
		super(context, windowManager, source, unitId, params);
	}
}
