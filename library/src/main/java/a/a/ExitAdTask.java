package a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

/**
 * Shows the loaded exit ad in a dialog whose Exit button finishes the activity; with none loaded,
 * shows an interstitial of the exit placement instead.
 */
class ExitAdTask implements Runnable {
	private final Activity activity;
	private final String source;
	private final String unitId;

	ExitAdTask(Activity activity, String source, String unitId) {
		this.activity = activity;
		this.source = source;
		this.unitId = unitId;
	}

	@Override
	public void run() {
		if (AdConfig.exitAdView == null) {
			AdConfig.loadInterstitial(source, unitId, activity);
			return;
		}
		if (AdConfig.exitAdView.getParent() != null) {
			((ViewGroup) AdConfig.exitAdView.getParent()).removeView(AdConfig.exitAdView);
		}
		new AlertDialog.Builder(activity)
				.setView(AdConfig.exitAdView)
				.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				})
				.setNegativeButton("Cancel", null)
				.show();
	}
}
