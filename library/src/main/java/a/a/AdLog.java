package a.a;

import android.util.Log;

public class AdLog {
	// dev-test mode: every entry of the config loads, not just the one asked for
	public static boolean devTest;

	public static void log(String message) {
		Log.d("AdConfig", String.valueOf(message));
	}
}
