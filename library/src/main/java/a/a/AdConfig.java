/*
 * Reads an ad configuration that is stored as Base64-encoded JSON in SharedPreferences. For each
 * call it picks the entry for a named ad slot plus a shared default entry and hands them to
 * AdLoader instances, which are kept in the static ads list so later calls reuse them. Request
 * counts and last-shown times are persisted per slot name, and they gate loading and showing
 * through isTimeToShow or a delay in seconds. When the stored JSON is missing or unusable,
 * loadAdsJson rebuilds an equivalent object from values written by setDefaultAds. Banner and exit
 * ads are placed by posting tasks to the main thread, and every preference file name and key comes
 * from decodeString.
 */
package a.a;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so every caller in the process shares the same loaders, listener, flags
 * and decoded-string cache.
 */
public class AdConfig {
	/**
	 * Registry of loaders keyed by slot name. The load methods look a name up here with
	 * equalsIgnoreCase before creating a new AdLoader, then append the new one, so a later call
	 * for the same name reuses its loader.
	 */
	public static ArrayList<AdUnit> ads;
	/**
	 * Callback for error reports. setAdListener also copies it into AdLoader, and every onError
	 * call in this class is skipped while it is null.
	 */
	private static AdsListener listener;
	/**
	 * Set to true by the load methods whenever the config contains the default entry's key.
	 * Nothing in this class sets it back to false after class initialisation.
	 */
	static boolean exitFlag;
	/**
	 * isExitAdLoaded reports true exactly when this is non-null.
	 */
	static View exitAdView;
	static RelativeLayout bannerLayout;
	static boolean ready;
	public static int loadCount;

	/**
	 * Undecoded strings built by the static initializer; decodeString maps an id to a slot here.
	 */
	private static final String[] encodedStrings;
	/**
	 * Cache parallel to encodedStrings. A null slot means that entry has not been decoded yet.
	 */
	private static final String[] decodedStrings;

	/**
	 * Delegates straight to parseAdInfo, so it returns an AdInfo with two empty fields when no
	 * usable entry exists.
	 */
	static AdInfo resolveAdInfo(Activity activity) {
		return parseAdInfo(activity);
	}

	// decodes an entry of the string table on first use and caches it
	private static String decodeString(int id, int seed) {
		// XOR with 0xffff88ab, keeping the low 16 bits, turns the negative ids used in this class
		// into small table indices. For example, -30583 is 0xffff8889, which XORs to 0x22, giving
		// index 34. The result must be below 79 or the array access throws.
		int index = 0xffff & (id ^ 0xffff88ab);

		// Each slot is decoded at most once; later calls return the cached interned string without
		// touching encodedStrings.
		if (decodedStrings[index] == null) {
			final char[] chars = encodedStrings[index].toCharArray();
			final int key;
			// The low byte of the encoded string's first char picks a per-string key from this
			// 256-way table. That first char is then decoded by the loop below like every other
			// position.
			switch (0xff & chars[0]) {
				case 0:
					key = 243;
					break;
				case 1:
					key = 161;
					break;
				case 2:
					key = 200;
					break;
				case 3:
					key = 219;
					break;
				case 4:
					key = 162;
					break;
				case 5:
					key = 172;
					break;
				case 6:
					key = 241;
					break;
				case 7:
					key = 194;
					break;
				case 8:
					key = 191;
					break;
				case 9:
					key = 51;
					break;
				case 10:
					key = 5;
					break;
				case 11:
					key = 36;
					break;
				case 12:
					key = 28;
					break;
				case 13:
					key = 156;
					break;
				case 14:
					key = 12;
					break;
				case 15:
					key = 110;
					break;
				case 16:
					key = 22;
					break;
				case 17:
					key = 218;
					break;
				case 18:
					key = 207;
					break;
				case 19:
					key = 47;
					break;
				case 20:
					key = 26;
					break;
				case 21:
					key = 150;
					break;
				case 22:
					key = 189;
					break;
				case 23:
					key = 253;
					break;
				case 24:
					key = 166;
					break;
				case 25:
					key = 69;
					break;
				case 26:
					key = 146;
					break;
				case 27:
					key = 33;
					break;
				case 28:
					key = 190;
					break;
				case 29:
					key = 212;
					break;
				case 30:
					key = 78;
					break;
				case 31:
					key = 206;
					break;
				case 32:
					key = 94;
					break;
				case 33:
					key = 143;
					break;
				case 34:
					key = 185;
					break;
				case 35:
					key = 232;
					break;
				case 36:
					key = 204;
					break;
				case 37:
					key = 163;
					break;
				case 38:
					key = 158;
					break;
				case 39:
					key = 81;
					break;
				case 40:
					key = 177;
					break;
				case 41:
					key = 184;
					break;
				case 42:
					key = 30;
					break;
				case 43:
					key = 80;
					break;
				case 44:
					key = 72;
					break;
				case 45:
					key = 231;
					break;
				case 46:
					key = 167;
					break;
				case 47:
					key = 237;
					break;
				case 48:
					key = 211;
					break;
				case 49:
					key = 111;
					break;
				case 50:
					key = 149;
					break;
				case 51:
					key = 20;
					break;
				case 52:
					key = 83;
					break;
				case 53:
					key = 151;
					break;
				case 54:
					key = 32;
					break;
				case 55:
					key = 217;
					break;
				case 56:
					key = 152;
					break;
				case 57:
					key = 193;
					break;
				case 58:
					key = 68;
					break;
				case 59:
					key = 2;
					break;
				case 60:
					key = 223;
					break;
				case 61:
					key = 104;
					break;
				case 62:
					key = 187;
					break;
				case 63:
					key = 245;
					break;
				case 64:
					key = 53;
					break;
				case 65:
					key = 8;
					break;
				case 66:
					key = 174;
					break;
				case 67:
					key = 250;
					break;
				case 68:
					key = 59;
					break;
				case 69:
					key = 92;
					break;
				case 70:
					key = 50;
					break;
				case 71:
					key = 55;
					break;
				case 72:
					key = 85;
					break;
				case 73:
					key = 159;
					break;
				case 74:
					key = 120;
					break;
				case 75:
					key = 79;
					break;
				case 76:
					key = 11;
					break;
				case 77:
					key = 41;
					break;
				case 78:
					key = 49;
					break;
				case 79:
					key = 3;
					break;
				case 80:
					key = 255;
					break;
				case 81:
					key = 64;
					break;
				case 82:
					key = 141;
					break;
				case 83:
					key = 148;
					break;
				case 84:
					key = 101;
					break;
				case 85:
					key = 173;
					break;
				case 86:
					key = 112;
					break;
				case 87:
					key = 182;
					break;
				case 88:
					key = 16;
					break;
				case 89:
					key = 125;
					break;
				case 90:
					key = 17;
					break;
				case 91:
					key = 98;
					break;
				case 92:
					key = 75;
					break;
				case 93:
					key = 56;
					break;
				case 94:
					key = 154;
					break;
				case 95:
					key = 233;
					break;
				case 96:
					key = 46;
					break;
				case 97:
					key = 43;
					break;
				case 98:
					key = 67;
					break;
				case 99:
					key = 62;
					break;
				case 100:
					key = 244;
					break;
				case 101:
					key = 108;
					break;
				case 102:
					key = 34;
					break;
				case 103:
					key = 235;
					break;
				case 104:
					key = 147;
					break;
				case 105:
					key = 82;
					break;
				case 106:
					key = 247;
					break;
				case 107:
					key = 15;
					break;
				case 108:
					key = 6;
					break;
				case 109:
					key = 54;
					break;
				case 110:
					key = 58;
					break;
				case 111:
					key = 139;
					break;
				case 112:
					key = 100;
					break;
				case 113:
					key = 216;
					break;
				case 114:
					key = 134;
					break;
				case 115:
					key = 138;
					break;
				case 116:
					key = 179;
					break;
				case 117:
					key = 21;
					break;
				case 118:
					key = 180;
					break;
				case 119:
					key = 210;
					break;
				case 120:
					key = 114;
					break;
				case 121:
					key = 14;
					break;
				case 122:
					key = 205;
					break;
				case 123:
					key = 24;
					break;
				case 124:
					key = 96;
					break;
				case 125:
					key = 76;
					break;
				case 126:
					key = 198;
					break;
				case 127:
					key = 35;
					break;
				case 128:
					key = 202;
					break;
				case 129:
					key = 10;
					break;
				case 130:
					key = 18;
					break;
				case 131:
					key = 234;
					break;
				case 132:
					key = 168;
					break;
				case 133:
					key = 131;
					break;
				case 134:
					key = 57;
					break;
				case 135:
					key = 249;
					break;
				case 136:
					key = 208;
					break;
				case 137:
					key = 60;
					break;
				case 138:
					key = 105;
					break;
				case 139:
					key = 29;
					break;
				case 140:
					key = 31;
					break;
				case 141:
					key = 27;
					break;
				case 142:
					key = 90;
					break;
				case 143:
					key = 129;
					break;
				case 144:
					key = 195;
					break;
				case 145:
					key = 175;
					break;
				case 146:
					key = 113;
					break;
				case 147:
					key = 39;
					break;
				case 148:
					key = 44;
					break;
				case 149:
					key = 225;
					break;
				case 150:
					key = 238;
					break;
				case 151:
					key = 45;
					break;
				case 152:
					key = 95;
					break;
				case 153:
					key = 153;
					break;
				case 154:
					key = 170;
					break;
				case 155:
					key = 7;
					break;
				case 156:
					key = 220;
					break;
				case 157:
					key = 144;
					break;
				case 158:
					key = 73;
					break;
				case 159:
					key = 230;
					break;
				case 160:
					key = 42;
					break;
				case 161:
					key = 117;
					break;
				case 162:
					key = 155;
					break;
				case 163:
					key = 164;
					break;
				case 164:
					key = 215;
					break;
				case 165:
					key = 126;
					break;
				case 166:
					key = 123;
					break;
				case 167:
					key = 240;
					break;
				case 168:
					key = 214;
					break;
				case 169:
					key = 236;
					break;
				case 170:
					key = 176;
					break;
				case 171:
					key = 102;
					break;
				case 172:
					key = 252;
					break;
				case 173:
					key = 119;
					break;
				case 174:
					key = 121;
					break;
				case 175:
					key = 169;
					break;
				case 176:
					key = 209;
					break;
				case 177:
					key = 181;
					break;
				case 178:
					key = 37;
					break;
				case 179:
					key = 165;
					break;
				case 180:
					key = 248;
					break;
				case 181:
					key = 87;
					break;
				case 182:
					key = 74;
					break;
				case 183:
					key = 71;
					break;
				case 184:
					key = 222;
					break;
				case 185:
					key = 89;
					break;
				case 186:
					key = 115;
					break;
				case 187:
					key = 103;
					break;
				case 188:
					key = 0;
					break;
				case 189:
					key = 213;
					break;
				case 190:
					key = 124;
					break;
				case 191:
					key = 229;
					break;
				case 192:
					key = 136;
					break;
				case 193:
					key = 157;
					break;
				case 194:
					key = 224;
					break;
				case 195:
					key = 13;
					break;
				case 196:
					key = 221;
					break;
				case 197:
					key = 63;
					break;
				case 198:
					key = 142;
					break;
				case 199:
					key = 106;
					break;
				case 200:
					key = 93;
					break;
				case 201:
					key = 19;
					break;
				case 202:
					key = 77;
					break;
				case 203:
					key = 61;
					break;
				case 204:
					key = 91;
					break;
				case 205:
					key = 97;
					break;
				case 206:
					key = 70;
					break;
				case 207:
					key = 88;
					break;
				case 208:
					key = 242;
					break;
				case 209:
					key = 171;
					break;
				case 210:
					key = 132;
					break;
				case 211:
					key = 109;
					break;
				case 212:
					key = 160;
					break;
				case 213:
					key = 196;
					break;
				case 214:
					key = 38;
					break;
				case 215:
					key = 25;
					break;
				case 216:
					key = 116;
					break;
				case 217:
					key = 23;
					break;
				case 218:
					key = 84;
					break;
				case 219:
					key = 128;
					break;
				case 220:
					key = 127;
					break;
				case 221:
					key = 226;
					break;
				case 222:
					key = 192;
					break;
				case 223:
					key = 122;
					break;
				case 224:
					key = 201;
					break;
				case 225:
					key = 107;
					break;
				case 226:
					key = 48;
					break;
				case 227:
					key = 40;
					break;
				case 228:
					key = 197;
					break;
				case 229:
					key = 251;
					break;
				case 230:
					key = 186;
					break;
				case 231:
					key = 52;
					break;
				case 232:
					key = 66;
					break;
				case 233:
					key = 140;
					break;
				case 234:
					key = 65;
					break;
				case 235:
					key = 1;
					break;
				case 236:
					key = 183;
					break;
				case 237:
					key = 130;
					break;
				case 238:
					key = 188;
					break;
				case 239:
					key = 227;
					break;
				case 240:
					key = 4;
					break;
				case 241:
					key = 246;
					break;
				case 242:
					key = 254;
					break;
				case 243:
					key = 239;
					break;
				case 244:
					key = 137;
					break;
				case 245:
					key = 118;
					break;
				case 246:
					key = 9;
					break;
				case 247:
					key = 99;
					break;
				case 248:
					key = 203;
					break;
				case 249:
					key = 133;
					break;
				case 250:
					key = 135;
					break;
				case 251:
					key = 86;
					break;
				case 252:
					key = 228;
					break;
				case 253:
					key = 145;
					break;
				case 254:
					key = 199;
					break;
				default:
					key = 178;
			}

			// Low byte of seed minus the table key, wrapped into 0..255. For example, a low byte
			// of 47 with a key of 100 gives -53, and adding 256 yields 203.
			int evenKey = (seed & 0xff) - key;
			if (evenKey < 0) {
				evenKey += 256;
			}

			// The same wrap-around applied to the second byte of seed, giving an independent
			// starting key for odd positions.
			int oddKey = ((0xffff & seed) >>> 8) - key;
			if (oddKey < 0) {
				oddKey += 256;
			}

			// Even and odd positions keep separate running keys, so each half of the string is
			// decoded as its own stream and must be processed front to back.
			for (int pos = 0; pos < chars.length; ++pos) {
				char ch = chars[pos];
				if (pos % 2 == 0) {
					// Only the low 8 bits of the char can change, since the running key never
					// exceeds 255.
					chars[pos] = (char) (ch ^ evenKey);
					// The next key rotates the current 8-bit key right by three (x >>> 3 | x <<
					// 5), XORs in the char just decoded and masks to 8 bits. Each key therefore
					// depends on every earlier char in its stream.
					evenKey = 0xff & ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]);
				} else {
					chars[pos] = (char) (ch ^ oddKey);
					oddKey = 0xff & ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]);
				}
			}

			// Interning lets equal decoded strings share one instance; this cached value is what
			// every later call with the same index returns.
			decodedStrings[index] = (new String(chars)).intern();
		}

		return decodedStrings[index];
	}

	/**
	 * Builds the default entry from preferences, or returns null when the value checked first is
	 * empty. loadAdsJson inserts the result under the key that the load methods treat as the
	 * default entry.
	 */
	private static JSONObject loadDefaultsJson(Context context) {
		// getString returns "" for an absent key, and equalsIgnoreCase("") is true only for an
		// empty string, so a missing value also leads to null.
		if (context.getSharedPreferences(decodeString(-30583, -4049), Context.MODE_PRIVATE).getString(decodeString(-30568, -4080), "").equalsIgnoreCase("")) {
			return null;
		} else {
			SharedPreferences prefs = context.getSharedPreferences(decodeString(-30586, 25700), Context.MODE_PRIVATE);
			String adsId_1 = prefs.getString(decodeString(-30547, 30689), "");
			String adsId_2 = prefs.getString(decodeString(-30549, -22221), "");

			// Absent ints fall back to 1 for these first two values and to 0 for the four that
			// follow.
			int retry = prefs.getInt(decodeString(-30561, -17754), 1);
			int remoteRefresh = prefs.getInt(decodeString(-30531, -16459), 1);
			int fbBannerPosition = prefs.getInt(decodeString(-30563, -14458), 0);
			int admobBannerPosition = prefs.getInt(decodeString(-30496, -5623), 0);
			int adswait = prefs.getInt(decodeString(-30540, -20055), 0);
			int beginfrom = prefs.getInt(decodeString(-30575, -13046), 0);

			try {
				// Four scalar fields sit at the top level, then an object holding one object with
				// the four integer settings; this is the same nesting loadAdsJson builds for a
				// named slot.
				return (new JSONObject()).put(decodeString(-30547, 30689), adsId_1).put(decodeString(-30535, 28584), adsId_2).put(decodeString(-30490, -20677), retry).put(decodeString(-30558, 24226), remoteRefresh).put(decodeString(-30570, 23146), (new JSONObject()).put(decodeString(-30493, -29535), (new JSONObject()).put(decodeString(-30545, 14638), adswait).put(decodeString(-30534, 13336), beginfrom).put(decodeString(-30488, 8738), fbBannerPosition).put(decodeString(-30571, 25957), admobBannerPosition)));
			} catch (JSONException ex) {
				ex.printStackTrace();
				// A JSON failure yields null, which loadAdsJson then passes to put as the default
				// entry's value.
				return null;
			}
		}
	}

	/**
	 * Rebuilds the shape of the stored ads object from preferences: an object keyed by the slot
	 * name whose value carries two strings, two ints and nested integer settings. It never returns
	 * null, so callers can iterate its keys directly.
	 */
	private static JSONObject loadAdsJson(String name, Context context) {
		SharedPreferences prefs;
		// A per-name file with a non-empty first value is used; otherwise all values come from one
		// shared file, so slots without their own saved values fall back to common ones.
		if (!context.getSharedPreferences(decodeString(-30577, 1034) + name, Context.MODE_PRIVATE).getString(decodeString(-30547, 30689), "").equalsIgnoreCase("")) {
			prefs = context.getSharedPreferences(decodeString(-30530, -21300) + name, Context.MODE_PRIVATE);
		} else {
			prefs = context.getSharedPreferences(decodeString(-30494, -5593), Context.MODE_PRIVATE);
		}

		String adsId_1 = prefs.getString(decodeString(-30547, 30689), "");
		String adsId_2 = prefs.getString(decodeString(-30535, 28584), "");
		// Missing values default as in loadDefaultsJson: 1 for these two, 0 for the four below.
		int retry = prefs.getInt(decodeString(-30490, -20677), 1);
		int remoteRefresh = prefs.getInt(decodeString(-30558, 24226), 1);
		int fbBannerPosition = prefs.getInt(decodeString(-30488, 8738), 0);
		int admobBannerPosition = prefs.getInt(decodeString(-30571, 25957), 0);
		int freq = prefs.getInt(decodeString(-30545, 14638), 0);
		int time = prefs.getInt(decodeString(-30534, 13336), 0);
		JSONObject result = new JSONObject();

		try {
			// The slot's values are wrapped under name itself, so the key loops in the load
			// methods find this entry by the slot name they were called with.
			result.put(name, ((new JSONObject()).put(decodeString(-30547, 30689), adsId_1).put(decodeString(-30535, 28584), adsId_2).put(decodeString(-30490, -20677), retry).put(decodeString(-30558, 24226), remoteRefresh).put(decodeString(-30532, -311), (new JSONObject()).put(decodeString(-30538, -9409), (new JSONObject()).put(decodeString(-30545, 14638), freq).put(decodeString(-30534, 13336), time).put(decodeString(-30488, 8738), fbBannerPosition).put(decodeString(-30571, 25957), admobBannerPosition)))));
			// The default entry is added only when this shared file holds a non-empty first value.
			// loadDefaultsJson then checks a value of its own and may still return null, and
			// JSONObject.put with a null value removes the key instead of storing it.
			if (!context.getSharedPreferences(decodeString(-30586, 25700), Context.MODE_PRIVATE).getString(decodeString(-30547, 30689), "").equalsIgnoreCase("")) {
				result.put(decodeString(-30538, -9409), loadDefaultsJson(context));
			}

			return result;
		} catch (JSONException ex) {
			ex.printStackTrace();
			// On a JSON error the partly filled object is returned rather than null.
			return result;
		}
	}

	/**
	 * Toasts must be shown from the UI thread, so the work is wrapped in ToastTask and given to
	 * runOnUiThread, which runs it at once when already on that thread.
	 */
	public static void showMessage(Activity activity, String text) {
		activity.runOnUiThread(new ToastTask(activity, text));
	}

	/**
	 * Thin package-level wrapper over showBannerWindow.
	 */
	static void showBannerAd(Context context, int location) {
		showBannerWindow(context, location);
	}

	/**
	 * Starts loading an interstitial for the named network without showing it. The created ad
	 * object is reachable only through the listener it is handed. An empty source does nothing.
	 */
	public static void loadInterstitial(String adsource, String unitid, Context context) {
		if (!TextUtils.isEmpty(adsource)) {
			if (adsource.equalsIgnoreCase(AdKeys.decode(AdKeys.admobSource))) {
				if (TextUtils.isEmpty(unitid)) {
					return;
				}

				// AdMob path: the request uses default settings, and the listener is attached
				// after loadAd is called.
				InterstitialAd admob = new InterstitialAd(context);
				admob.setAdUnitId(unitid);
				admob.loadAd((new AdRequest.Builder()).build());
				admob.setAdListener(new AdMobListener(admob));
			} else if (adsource.equalsIgnoreCase(AdKeys.decode(AdKeys.ignoredSource))) {
				if (TextUtils.isEmpty(unitid)) {
					return;
				}
			} else if (adsource.equalsIgnoreCase(AdKeys.decode(AdKeys.facebookSource)) && !TextUtils.isEmpty(unitid)) {
				// The unit id goes into the constructor, and the listener is set before loadAd, so
				// load callbacks reach InterstitialListener.
				com.facebook.ads.InterstitialAd fb = new com.facebook.ads.InterstitialAd(context, unitid);
				fb.setAdListener(new InterstitialListener(fb));
				fb.loadAd();
			}
		}
	}

	// true once the request count reaches freq, then every time further requests
	private static boolean isTimeToShow(String name, int freq, int time, Context context) {
		// A zero freq or time disables showing; the time check also keeps the modulo below from
		// dividing by zero. Example with freq 3 and time 2: counts 1 and 2 give false, 3 gives
		// true, 4 gives false because 1 % 2 is 1, and 5 gives true.
		if (freq != 0 && time != 0) {
			// This is the count that loadAds(String) and loadAndShowAds increment and commit just
			// before calling here, read from the same file under the same prefixed key.
			int count = context.getSharedPreferences(decodeString(-30550, 6228), Context.MODE_PRIVATE).getInt(AdKeys.decode(AdKeys.countPrefix) + name, 0);
			return count < freq ? false : count == freq || (count - freq) % time == 0;
		} else {
			return false;
		}
	}

	/**
	 * Passes the value straight to the Facebook Audience Network AdSettings.addTestDevice.
	 */
	public static void addTest(String unitid) {
		AdSettings.addTestDevice(unitid);
	}

	/**
	 * Reads the stored config and returns the source and unit id of one fixed entry inside its ads
	 * object. Any failure along the way is printed and ends in an AdInfo with two empty strings.
	 */
	private static AdInfo parseAdInfo(Activity activity) {
		String adSource = "";
		String uid = "";

		JSONObject adsObj = null;

		SharedPreferences prefs = activity.getSharedPreferences(decodeString(-30550, 6228), Context.MODE_PRIVATE);

		try {
			// The preference holds Base64 text. The decoded bytes become a String in the platform
			// charset and pass through JsonUtils.isJson, so text that is not JSON never reaches
			// the JSONObject constructor.
			String data = new String(Base64.decode(prefs.getString(decodeString(-30567, 21887), "").getBytes(), Base64.CRLF));
			if (JsonUtils.isJson(data)) {
				JSONObject adObj = new JSONObject(data);
				if (adObj.has(AdKeys.decode(AdKeys.adsKey))) {
					// The cast throws ClassCastException if the ads value is not an object; the
					// catch below treats that like any parse failure and leaves adsObj null.
					adsObj = (JSONObject) adObj.get(AdKeys.decode(AdKeys.adsKey));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (adsObj == null) {
			AdLog.log(decodeString(-30584, 16735));

			return new AdInfo("", "");
		} else {
			try {
				Iterator<String> keys = adsObj.keys();

				// Keys are compared ignoring case; if several keys match, the last one iterated
				// supplies the values.
				while (keys.hasNext()) {
					String key = keys.next();
					if (adsObj.get(key) instanceof JSONObject) {
						JSONObject entry = (JSONObject) adsObj.get(key);
						if (key.equalsIgnoreCase(decodeString(-30573, 12542))) {
							adSource = JsonUtils.getString(entry, AdKeys.decode(AdKeys.sourceKey), "");
							uid = JsonUtils.getString(entry, AdKeys.decode(AdKeys.unitIdKey), "");
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// Both fields must be non-empty; a source without a unit id, or the reverse, is
			// reported the same way as a missing entry.
			if (!TextUtils.isEmpty(adSource) && !TextUtils.isEmpty(uid)) {
				// AdInfo takes the unit id first and the source second.
				return new AdInfo(uid, adSource);
			} else {
				AdLog.log(decodeString(-30536, -16574));

				return new AdInfo("", "");
			}
		}
	}

	/**
	 * Returns a JSON array read from a separate preference file, as a string. When it is absent or
	 * invalid, a fixed string from the table is returned instead, so callers never get null.
	 */
	public static String getAdsJsonArray(Context context) {
		JSONArray adsArray = null;
		SharedPreferences pm = context.getSharedPreferences(decodeString(-30551, 26343), Context.MODE_PRIVATE);

		try {
			String data = new String(Base64.decode(pm.getString(decodeString(-30588, 29641), "").getBytes(), Base64.CRLF));
			if (JsonUtils.isJson(data)) {
				JSONObject adObj = new JSONObject(data);
				if (adObj.has(decodeString(-30552, -9489))) {
					adsArray = adObj.getJSONArray(decodeString(-30546, 17269));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (adsArray == null) {
			AdLog.log(decodeString(-30566, 9972));

			return decodeString(-30486, 7548);
		} else {
			return adsArray.toString();
		}
	}

	/**
	 * Looks up the source and unit id of one fixed entry and, when both are present, posts a
	 * BannerTask that adds a banner window at the requested placement.
	 */
	private static void showBannerWindow(Context context, int location) {
		AdLog.log(decodeString(-30482, 8299));
		String uid = "";
		String adSource = "";
		JSONObject adsObj = null;

		SharedPreferences pm = context.getSharedPreferences(decodeString(-30550, 6228), Context.MODE_PRIVATE);

		try {
			String data = new String(Base64.decode(pm.getString(decodeString(-30567, 21887), "").getBytes(), Base64.CRLF));
			if (JsonUtils.isJson(data)) {
				JSONObject adObj = new JSONObject(data);
				if (adObj.has(AdKeys.decode(AdKeys.adsKey))) {
					adsObj = (JSONObject) adObj.get(AdKeys.decode(AdKeys.adsKey));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (adsObj == null) {
			AdLog.log(decodeString(-30580, -13715));

			return;
		}

		try {
			Iterator<String> keys = adsObj.keys();

			while (keys.hasNext()) {
				String key = keys.next();
				if (adsObj.get(key) instanceof JSONObject) {
					JSONObject entry = (JSONObject) adsObj.get(key);
					// This entry key differs from the ones parseAdInfo and showBanner look for;
					// only its source and unit id are used.
					if (key.equalsIgnoreCase(decodeString(-30585, 23460))) {
						adSource = JsonUtils.getString(entry, AdKeys.decode(AdKeys.sourceKey), "");
						uid = JsonUtils.getString(entry, AdKeys.decode(AdKeys.unitIdKey), "");
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (TextUtils.isEmpty(adSource) || TextUtils.isEmpty(uid)) {
			AdLog.log(decodeString(-30481, -17569));

			return;
		}

		// Writes the chosen source and unit id to standard output as well as to AdLog.
		System.out.println(decodeString(-30576, 11747) + adSource + decodeString(-30487, -7089) + uid);

		int gravity;
		// location % 6 selects a placement: 0 top-left, 1 top-centre via default, 2 top-right, 3
		// bottom-right, 4 bottom-centre, 5 bottom-left. Values wrap, so 7 behaves like 1. A
		// negative location gives a negative remainder and also falls to top-centre.
		switch (location % 6) {
			case 0:
				gravity = Gravity.TOP | Gravity.LEFT;
				break;
			case 2:
				gravity = Gravity.TOP | Gravity.RIGHT;
				break;
			case 3:
				gravity = Gravity.BOTTOM | Gravity.RIGHT;
				break;
			case 4:
				gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				break;
			case 5:
				gravity = Gravity.BOTTOM | Gravity.LEFT;
				break;
			default:
				gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		}

		// The window manager is looked up by a service name from the string table and handed to
		// the task, which uses it to add the view.
		WindowManager wm = (WindowManager) context.getSystemService(decodeString(-30543, -3851));
		LayoutParams param;
		// WindowSettings.panelWindow picks the window type. Both variants wrap their content, are
		// not focusable so key input stays with the activity, may extend past the screen edges and
		// use a translucent pixel format.
		if (WindowSettings.panelWindow) {
			param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_APPLICATION_PANEL, LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
		} else {
			param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG, LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
		}

		param.gravity = gravity;

		// Posting to a Handler on the main looper moves the window work onto the main thread
		// whatever thread calls this. The catch covers only the post itself, not errors raised
		// later inside BannerTask.
		try {
			(new Handler(Looper.getMainLooper())).post(new BannerTask(context, wm, adSource, uid, param));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads the unit id of the settings object from the stored config. The Base64 decode sits
	 * outside the try, so an exception it raises reaches the caller. A missing settings object
	 * makes getJSONObject throw a JSONException, which is printed.
	 */
	public static void checkSettings(Activity activity) {
		SharedPreferences pm = activity.getSharedPreferences(decodeString(-30550, 6228), Context.MODE_PRIVATE);
		String data = new String(Base64.decode(pm.getString(decodeString(-30567, 21887), "").getBytes(), Base64.CRLF));

		try {
			if (!JsonUtils.isJson(data)) {
				return;
			}

			JSONObject adObj = new JSONObject(data);
			JSONObject getSettings = adObj.getJSONObject(AdKeys.decode(AdKeys.settingsKey));
			String settings = JsonUtils.getString(getSettings, AdKeys.decode(AdKeys.unitIdKey), "");
			if (TextUtils.isEmpty(settings)) {
				return;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns a JSON array string of app objects whose ids are listed in the stored config,
	 * keeping only those whose flag field equals 1. Otherwise it returns a fixed fallback string.
	 */
	public static String getMoreApp(Context context) {
		SharedPreferences pm = context.getSharedPreferences(decodeString(-30550, 6228), Context.MODE_PRIVATE);

		try {
			String ad = new String(Base64.decode(pm.getString(decodeString(-30567, 21887), "").getBytes(), Base64.CRLF));
			if (JsonUtils.isJson(ad)) {
				JSONObject adObj = new JSONObject(ad);
				if (adObj.has(decodeString(-30591, -27183))) {
					JSONArray moreappId = adObj.getJSONArray(decodeString(-30557, 11019));
					JSONArray moreappData = new JSONArray();
					// This second value is decoded straight from the String, without getBytes, and
					// is expected to hold one JSON object keyed by app id.
					String applist = new String(Base64.decode(context.getSharedPreferences(decodeString(-30550, 6228), Context.MODE_PRIVATE).getString(decodeString(-30553, -8007), ""), Base64.CRLF));

					for (int i = 0; i < moreappId.length(); ++i) {
						// The app list is parsed again on every iteration, yielding the same
						// object each time.
						JSONObject apps = new JSONObject(applist);
						// Ids missing from the app list are skipped. getInt throws when a listed
						// app lacks the flag field, which discards everything collected so far and
						// falls through to the fallback. Output keeps the order of the id array.
						if (apps.has(moreappId.getString(i)) && apps.getJSONObject(moreappId.getString(i)).getInt(decodeString(-30581, 26681)) == 1) {
							moreappData.put(moreappData.length(), apps.getJSONObject(moreappId.getString(i)));
						}
					}

					return moreappData.toString();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return decodeString(-30559, -11897);
	}

	/**
	 * Posts HideBannerTask with the window manager to the main thread, the same way banners are
	 * added.
	 */
	public static void hideBanner(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(decodeString(-30589, 4707));

		try {
			(new Handler(Looper.getMainLooper())).post(new HideBannerTask(wm));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static boolean isExitAdLoaded() {
		return exitAdView != null;
	}

	/**
	 * Prepares the default slot. It picks that slot's entry and the default entry from the config,
	 * bumps the slot's request counter, and then either refreshes a registered loader or creates
	 * and registers a new one. Unlike loadAds(String), it applies no isTimeToShow check.
	 */
	public static void loadAds(Activity activity) {
		AdLog.log(decodeString(-30489, -26918) + decodeString(-30542, -26531));
		// Read once here. The flag changes both which entry becomes the main one and whether the
		// method returns after a refresh.
		boolean isdevtest = AdLog.devTest;
		SharedPreferences pm = activity.getSharedPreferences(decodeString(-30550, 6228), Context.MODE_PRIVATE);

		JSONObject adsObj;
		try {
			String data = new String(Base64.decode(pm.getString(decodeString(-30567, 21887), "").getBytes(), Base64.CRLF));
			if (JsonUtils.isJson(data)) {
				JSONObject adObj = new JSONObject(data);
				if (adObj.has(AdKeys.decode(AdKeys.adsKey))) {
					adsObj = (JSONObject) adObj.get(AdKeys.decode(AdKeys.adsKey));
				} else {
					adsObj = null;
				}
			} else {
				adsObj = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			adsObj = null;
			if (listener != null) {
				listener.onError(decodeString(-30542, -26531), decodeString(-30491, 8555));
			}
		}

		// loadAdsJson never returns null, so adsObj is non-null from here on.
		if (adsObj == null) {
			adsObj = loadAdsJson(decodeString(-30542, -26531), activity);
		}

		boolean found = false;
		JSONObject mainObj = null;
		JSONObject defaultObj = null;

		try {
			Iterator<String> keys = adsObj.keys();

			while (keys.hasNext()) {
				String key = keys.next();
				if (adsObj.get(key) instanceof JSONObject) {
					JSONObject entry = (JSONObject) adsObj.get(key);
					if (key.equalsIgnoreCase(decodeString(-30538, -9409))) {
						// exitFlag is set whenever the default entry is present, whichever slot is
						// being loaded.
						exitFlag = true;
					}

					// Keys that are neither the slot's nor the default entry's are skipped. In
					// dev-test mode the default entry also falls through and becomes mainObj, so
					// whichever of the two keys is iterated last wins.
					if (!key.equalsIgnoreCase(decodeString(-30542, -26531))) {
						if (!key.equalsIgnoreCase(decodeString(-30538, -9409))) {
							continue;
						}

						defaultObj = entry;
						// outside dev-test mode the default entry only serves as fallback
						if (!isdevtest) {
							continue;
						}
					}

					mainObj = entry;
					// The entry inside adsObj is modified in place to carry its own key under the
					// name field before a loader sees it.
					entry.put(AdKeys.decode(AdKeys.nameKey), key);
					found = true;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (listener != null) {
				listener.onError(decodeString(-30542, -26531), decodeString(-30578, 15023));
			}
		}

		// The error is reported, but the method carries on with mainObj left null.
		if (!found && listener != null) {
			listener.onError(decodeString(-30542, -26531), decodeString(-30582, -7669) + decodeString(-30542, -26531) + decodeString(-30572, 19052));
		}

		// The counter is incremented and committed synchronously on every call, whether or not
		// anything loads afterwards; a stored 4 becomes 5.
		int count = 1 + pm.getInt(AdKeys.decode(AdKeys.countPrefix) + decodeString(-30542, -26531), 0);
		pm.edit().putInt(AdKeys.decode(AdKeys.countPrefix) + decodeString(-30542, -26531), count).commit();

		for (int i = 0; i < ads.size(); ++i) {
			AdUnit unit = ads.get(i);
			if (!unit.getName().equalsIgnoreCase(decodeString(-30542, -26531))) {
				continue;
			}

			// A registered loader is reconfigured with the fresh entries instead of being
			// replaced. The static listener is set again because setAdListener may have changed
			// it.
			unit.getLoader().reset(mainObj, activity, false);
			unit.getLoader().setDefaultConfig(defaultObj);
			AdLoader.setListener(listener);
			if (!TextUtils.isEmpty(unit.getLoader().getSource()) && !TextUtils.isEmpty(unit.getLoader().getUnitId())) {
				unit.getLoader().setShowOnLoad(false);
				// Seconds-since-epoch value stored under a prefix plus the slot name; this method
				// only reads it.
				int loadedAt = activity.getSharedPreferences(decodeString(-30550, 6228), Context.MODE_PRIVATE).getInt(decodeString(-30485, -8126) + decodeString(-30542, -26531), 0);
				// reload when the last load is older than 30 minutes or nothing is loaded
				if ((int) (System.currentTimeMillis() / 1000L) - loadedAt > 1800 || !unit.getLoader().isLoaded()) {
					// Example: loaded at 1000 and now 2900 gives 1900 > 1800, so it reloads. At
					// 2500 the difference is 1500, and if the ad is still loaded the method only
					// logs.
					unit.getLoader().loadAds(activity);
					AdLog.log(decodeString(-30483, 19794));
					// Outside dev-test mode the method ends after starting a reload; in dev-test
					// mode it goes on to the log line.
					if (!isdevtest) {
						return;
					}
				}

				// The logged figure is seconds since the last load minus 1800, so it is negative
				// while the loaded ad is still fresh; 600 seconds after loading it logs -1200.
				AdLog.log(decodeString(-30592, -21600) + decodeString(-30542, -26531) + decodeString(-30574, -26839) + (-1800 + ((int) (System.currentTimeMillis() / 1000L) - loadedAt)) + decodeString(-30533, -30005) + unit.getLoader().isLoaded());
				// In dev-test mode the scan continues past a matched unit. Once the list is
				// exhausted, control reaches the code after the loop, which builds and appends
				// another loader for the same name.
				if (isdevtest) {
					continue;
				}
				return;
			}

			// A match without a source or unit id ends the method after reporting, in both modes.
			if (listener != null) {
				listener.onError(unit.getLoader().getName(), decodeString(-30495, 11552) + unit.getLoader().getName());
			}
			return;
		}

		// Reached when no registered unit matched, or in dev-test mode after the loop ends. The
		// new loader is registered even when it could not load, so later calls find it by name.
		AdLoader loader = new AdLoader(mainObj, activity, listener);
		loader.setDefaultConfig(defaultObj);
		loader.setName(decodeString(-30542, -26531));
		if (!TextUtils.isEmpty(loader.getSource()) && !TextUtils.isEmpty(loader.getUnitId())) {
			loader.loadAds(activity);
		} else if (listener != null) {
			listener.onError(loader.getName(), decodeString(-30495, 11552) + loader.getName());
		}

		ads.add(new AdUnit(loader, decodeString(-30542, -26531)));
	}

	/**
	 * Named-slot version of loadAds. It picks the entry whose key equals adName ignoring case,
	 * bumps that name's counter and continues only when isTimeToShow agrees.
	 */
	public static void loadAds(String adName, Activity activity) {
		AdLog.log(decodeString(-30554, 15164) + adName);
		SharedPreferences pm = activity.getSharedPreferences(decodeString(-30550, 6228), Context.MODE_PRIVATE);
		JSONObject adsObj = null;
		try {
			String data = new String(Base64.decode(pm.getString(decodeString(-30567, 21887), "").getBytes(), Base64.CRLF));
			if (JsonUtils.isJson(data)) {
				JSONObject adObj = new JSONObject(data);
				if (adObj.has(AdKeys.decode(AdKeys.adsKey))) {
					adsObj = (JSONObject) adObj.get(AdKeys.decode(AdKeys.adsKey));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			adsObj = null;
			if (listener != null) {
				listener.onError(adName, decodeString(-30544, 25940));
			}
		}

		if (adsObj == null) {
			adsObj = loadAdsJson(adName, activity);
		}

		JSONObject mainObj = null;
		JSONObject defaultObj = null;
		boolean found = false;
		int freq = 0;
		int time = 0;

		try {
			Iterator<String> keys = adsObj.keys();

			while (keys.hasNext()) {
				String key = keys.next();
				if (adsObj.get(key) instanceof JSONObject) {
					JSONObject entry = (JSONObject) adsObj.get(key);
					if (key.equalsIgnoreCase(decodeString(-30538, -9409))) {
						exitFlag = true;
					}

					if (key.equalsIgnoreCase(adName)) {
						// Missing freq or time fields default to 1, which makes isTimeToShow true
						// on every call. An adName absent from the config leaves both at 0, so the
						// check below always fails.
						freq = JsonUtils.getInt(entry, AdKeys.decode(AdKeys.freqKey), 1);
						time = JsonUtils.getInt(entry, AdKeys.decode(AdKeys.timeKey), 1);
						mainObj = entry;
						entry.put(AdKeys.decode(AdKeys.nameKey), key);
						found = true;
					} else if (key.equalsIgnoreCase(decodeString(-30538, -9409))) {
						defaultObj = entry;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (listener != null) {
				listener.onError(adName, decodeString(-30564, 26815));
			}
		}

		if (!found && listener != null) {
			listener.onError(adName, decodeString(-30484, -16433) + adName + decodeString(-30562, -7157));
		}

		// The counter is incremented before the check, so the very first call sees a count of 1;
		// with freq 1 that first call already passes.
		int count = 1 + pm.getInt(AdKeys.decode(AdKeys.countPrefix) + adName, 0);
		pm.edit().putInt(AdKeys.decode(AdKeys.countPrefix) + adName, count).commit();
		// Example with freq 3 and time 2: calls 1 and 2 report an error and return, call 3 loads,
		// call 4 is rejected, and call 5 loads.
		if (!isTimeToShow(adName, freq, time, activity)) {
			if (listener != null) {
				listener.onError(adName, decodeString(-30579, -10715) + adName);
			}

			return;
		}

		// A registered loader is reloaded without the 30-minute age check the default slot uses,
		// and the method returns after the first matching unit.
		for (int i = 0; i < ads.size(); ++i) {
			AdUnit unit = ads.get(i);
			if (unit.getName().equalsIgnoreCase(adName)) {
				unit.getLoader().reset(mainObj, activity, false);
				unit.getLoader().setDefaultConfig(defaultObj);
				AdLoader.setListener(listener);
				if (!TextUtils.isEmpty(unit.getLoader().getSource()) && !TextUtils.isEmpty(unit.getLoader().getUnitId())) {
					unit.getLoader().setShowOnLoad(false);
					unit.getLoader().loadAds(activity);
					return;
				}

				if (listener != null) {
					listener.onError(unit.getLoader().getName(), decodeString(-30495, 11552) + unit.getLoader().getName());
				}
				return;
			}
		}

		// The new loader is appended to ads even when it has no source or unit id.
		AdLoader loader = new AdLoader(mainObj, activity, listener);
		loader.setDefaultConfig(defaultObj);
		loader.setName(adName);
		if (!TextUtils.isEmpty(loader.getSource()) && !TextUtils.isEmpty(loader.getUnitId())) {
			loader.loadAds(activity);
		} else if (listener != null) {
			listener.onError(loader.getName(), decodeString(-30555, -10095) + loader.getName());
		}

		ads.add(new AdUnit(loader, adName));
	}

	/**
	 * Works like loadAds(String) but always builds a fresh AdLoader and asks it to show. The
	 * loader is not added to ads, so every call starts from a new object.
	 */
	public static void loadAndShowAds(String adName, Activity activity) {
		AdLog.log(decodeString(-30539, 8463) + adName);
		SharedPreferences pm = activity.getSharedPreferences(decodeString(-30550, 6228), Context.MODE_PRIVATE);
		JSONObject adsObj = null;
		try {
			String data = new String(Base64.decode(pm.getString(decodeString(-30567, 21887), "").getBytes(), Base64.CRLF));
			if (JsonUtils.isJson(data)) {
				JSONObject adObj = new JSONObject(data);
				if (adObj.has(AdKeys.decode(AdKeys.adsKey))) {
					adsObj = (JSONObject) adObj.get(AdKeys.decode(AdKeys.adsKey));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			adsObj = null;
			if (listener != null) {
				listener.onError(adName, decodeString(-30491, 8555));
			}
		}

		if (adsObj == null) {
			adsObj = loadAdsJson(adName, activity);
			// Logs the rebuilt fallback config in full.
			AdLog.log(adsObj.toString());
		}

		JSONObject mainObj = null;
		JSONObject defaultObj = null;
		boolean found = false;
		int freq = 0;
		int time = 0;

		try {
			Iterator<String> keys = adsObj.keys();

			while (keys.hasNext()) {
				String key = keys.next();
				if (adsObj.get(key) instanceof JSONObject) {
					JSONObject entry = (JSONObject) adsObj.get(key);
					if (key.equalsIgnoreCase(decodeString(-30538, -9409))) {
						exitFlag = true;
					}

					if (key.equalsIgnoreCase(adName)) {
						freq = JsonUtils.getInt(entry, AdKeys.decode(AdKeys.freqKey), 1);
						time = JsonUtils.getInt(entry, AdKeys.decode(AdKeys.timeKey), 1);
						mainObj = entry;
						entry.put(AdKeys.decode(AdKeys.nameKey), key);
						found = true;
					} else if (key.equalsIgnoreCase(decodeString(-30538, -9409))) {
						defaultObj = entry;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (listener != null) {
				listener.onError(adName, decodeString(-30578, 15023));
			}
		}

		if (!found && listener != null) {
			listener.onError(adName, decodeString(-30582, -7669) + adName + decodeString(-30572, 19052));
		}

		int count = 1 + pm.getInt(AdKeys.decode(AdKeys.countPrefix) + adName, 0);
		pm.edit().putInt(AdKeys.decode(AdKeys.countPrefix) + adName, count).commit();
		if (!isTimeToShow(adName, freq, time, activity)) {
			if (listener != null) {
				listener.onError(adName, decodeString(-30537, -1781) + adName);
			}

			return;
		}

		// There is no registry lookup here, so a loader already held in ads for this name is left
		// untouched.
		AdLoader loader = new AdLoader(mainObj, activity, listener);
		loader.setDefaultConfig(defaultObj);
		loader.setName(adName);
		if (!TextUtils.isEmpty(loader.getSource()) && !TextUtils.isEmpty(loader.getUnitId())) {
			loader.setShowOnLoad(false);
			loader.showAds(activity);
		} else if (listener != null) {
			listener.onError(loader.getName(), decodeString(-30495, 11552) + loader.getName());
		}
	}

	/**
	 * Hands ExitAdsTask to the UI thread; the catch covers only the scheduling call.
	 */
	public static void loadExitAds(Activity activity) {
		try {
			activity.runOnUiThread(new ExitAdsTask(activity));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Both copies must be set: AdLoader reports through its own static listener, and the methods
	 * here report through this class's field.
	 */
	public static void setAdListener(AdsListener listener_) {
		listener = listener_;
		AdLoader.setListener(listener);
	}

	/**
	 * Saves fallback values under the same keys loadAdsJson reads, in parameter order from
	 * showToGuest to time. Each value gets its own edit and a synchronous commit.
	 */
	public static void setDefaultAds(Context context, String showToGuest, String testdevice, int retry, int remote, int posFB, int posAdmob, int freq, int time) {
		SharedPreferences spf = context.getSharedPreferences(decodeString(-30565, -29604), Context.MODE_PRIVATE);
		spf.edit().putString(decodeString(-30547, 30689), showToGuest).commit();
		spf.edit().putString(decodeString(-30535, 28584), testdevice).commit();
		spf.edit().putInt(decodeString(-30490, -20677), retry).commit();
		spf.edit().putInt(decodeString(-30558, 24226), remote).commit();
		spf.edit().putInt(decodeString(-30488, 8738), posFB).commit();
		spf.edit().putInt(decodeString(-30571, 25957), posAdmob).commit();
		spf.edit().putInt(decodeString(-30545, 14638), freq).commit();
		spf.edit().putInt(decodeString(-30534, 13336), time).commit();
	}

	/**
	 * Per-slot variant. The file name is the same prefix plus name that loadAdsJson reads from
	 * when its per-name check passes, so these values rebuild the slot's entry when the stored
	 * config is unusable.
	 */
	public static void setDefaultAds(Context context, String name, String showToGuest, String testdevice, int retry, int remote, int posFB, int posAdmob, int freq, int time) {
		SharedPreferences spf = context.getSharedPreferences(decodeString(-30530, -21300) + name, Context.MODE_PRIVATE);
		spf.edit().putString(decodeString(-30547, 30689), showToGuest).commit();
		spf.edit().putString(decodeString(-30535, 28584), testdevice).commit();
		spf.edit().putInt(decodeString(-30490, -20677), retry).commit();
		spf.edit().putInt(decodeString(-30558, 24226), remote).commit();
		spf.edit().putInt(decodeString(-30488, 8738), posFB).commit();
		spf.edit().putInt(decodeString(-30571, 25957), posAdmob).commit();
		spf.edit().putInt(decodeString(-30545, 14638), freq).commit();
		spf.edit().putInt(decodeString(-30534, 13336), time).commit();
	}

	/**
	 * Shows the default slot, enforcing a minimum gap in seconds between shows. The gap comes from
	 * the slot entry's time field and is measured against a timestamp stored under the slot's
	 * name.
	 */
	public static void showAds(Activity activity) {
		AdLog.log(decodeString(-30587, 30841) + decodeString(-30556, -3554));
		SharedPreferences pm = activity.getSharedPreferences(decodeString(-30550, 6228), Context.MODE_PRIVATE);

		JSONObject adsObj;
		try {
			String data = new String(Base64.decode(pm.getString(decodeString(-30567, 21887), "").getBytes(), Base64.CRLF));
			// Only text that is not JSON triggers the fallback here; valid JSON without an ads
			// object leaves adsObj null.
			if (!JsonUtils.isJson(data)) {
				adsObj = loadAdsJson(decodeString(-30542, -26531), activity);
			} else {
				JSONObject adObj = new JSONObject(data);
				if (adObj.has(AdKeys.decode(AdKeys.adsKey))) {
					adsObj = (JSONObject) adObj.get(AdKeys.decode(AdKeys.adsKey));
				} else {
					adsObj = null;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			adsObj = null;
			if (listener != null) {
				listener.onError(decodeString(-30542, -26531), decodeString(-30491, 8555));
			}
		}

		JSONObject mainObj = null;
		// Default gap of 60 seconds, kept when the slot entry is missing or lacks a time field.
		int delay = 60;
		JSONObject defaultObj = null;

		try {
			// A null adsObj makes keys() throw a NullPointerException. The catch turns it into an
			// error callback, with delay staying 60 and mainObj staying null.
			Iterator<String> keys = adsObj.keys();

			while (keys.hasNext()) {
				String key = keys.next();
				if (adsObj.get(key) instanceof JSONObject) {
					JSONObject entry = (JSONObject) adsObj.get(key);
					if (key.equalsIgnoreCase(decodeString(-30542, -26531))) {
						delay = JsonUtils.getInt(entry, AdKeys.decode(AdKeys.timeKey), 60);
						mainObj = entry;
					} else if (key.equalsIgnoreCase(decodeString(-30538, -9409))) {
						defaultObj = entry;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (listener != null) {
				listener.onError(decodeString(-30542, -26531), decodeString(-30578, 15023));
			}
		}

		int lastShown = activity.getSharedPreferences(decodeString(-30550, 6228), Context.MODE_PRIVATE).getInt(decodeString(-30542, -26531), 0);
		// Example: with delay 60 and last shown at 1000, a call at 1030 gives 30 < 60, so the
		// error branch reports 30 seconds left; at 1060 the show proceeds.
		if ((int) (System.currentTimeMillis() / 1000L) - lastShown >= delay) {
			for (int i = 0; i < ads.size(); ++i) {
				AdUnit unit = ads.get(i);
				if (unit.getName().equalsIgnoreCase(decodeString(-30542, -26531))) {
					// A registered loader keeps its earlier configuration; only the default entry
					// is replaced before showing, and the method returns after the first match.
					AdLoader loader = unit.getLoader();
					loader.setDefaultConfig(defaultObj);
					if (!TextUtils.isEmpty(loader.getSource()) && !TextUtils.isEmpty(loader.getUnitId())) {
						loader.setShowOnLoad(false);
						loader.showAds(activity);
						// The timestamp is committed only when a show was requested, so an
						// unconfigured slot does not start the delay.
						activity.getSharedPreferences(decodeString(-30550, 6228), Context.MODE_PRIVATE).edit().putInt(decodeString(-30542, -26531), (int) (System.currentTimeMillis() / 1000L)).commit();
					} else if (listener != null) {
						listener.onError(loader.getName(), decodeString(-30495, 11552) + loader.getName());
					}

					return;
				}
			}

			// With no registered unit, a new loader is built from the fresh entry, asked to show
			// and registered for later calls.
			AdLoader loader = new AdLoader(mainObj, activity, listener);
			loader.setDefaultConfig(defaultObj);
			loader.setName(decodeString(-30542, -26531));
			if (!TextUtils.isEmpty(loader.getSource()) && !TextUtils.isEmpty(loader.getUnitId())) {
				loader.showAds(activity);
				activity.getSharedPreferences(decodeString(-30550, 6228), Context.MODE_PRIVATE).edit().putInt(decodeString(-30542, -26531), (int) (System.currentTimeMillis() / 1000L)).commit();
			} else if (listener != null) {
				listener.onError(loader.getName(), decodeString(-30495, 11552) + loader.getName());
			}

			ads.add(new AdUnit(loader, decodeString(-30542, -26531)));
		} else if (listener != null) {
			listener.onError(decodeString(-30542, -26531), decodeString(-30590, -15615) + (delay - ((int) (System.currentTimeMillis() / 1000L) - lastShown)));
		}
	}

	/**
	 * Shows every registered unit whose name matches adName, ignoring case, when isTimeToShow
	 * agrees. It does not bump the counter, so the check uses the count left by earlier
	 * loadAds(String) or loadAndShowAds calls. With no registered unit it does nothing and reports
	 * nothing.
	 */
	public static void showAds(String adName, Activity activity) {
		AdLog.log(decodeString(-30569, -366) + adName);
		SharedPreferences pm = activity.getSharedPreferences(decodeString(-30550, 6228), Context.MODE_PRIVATE);

		JSONObject adsObj;
		try {
			String data = new String(Base64.decode(pm.getString(decodeString(-30567, 21887), "").getBytes(), Base64.CRLF));
			if (!JsonUtils.isJson(data)) {
				adsObj = loadAdsJson(adName, activity);
			} else {
				JSONObject adObj = new JSONObject(data);
				if (adObj.has(AdKeys.decode(AdKeys.adsKey))) {
					adsObj = (JSONObject) adObj.get(AdKeys.decode(AdKeys.adsKey));
				} else {
					adsObj = null;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			adsObj = null;
			if (listener != null) {
				listener.onError(adName, decodeString(-30491, 8555));
			}
		}

		// No main entry is collected; loaders keep the entry they were last reset or built with.
		JSONObject defaultObj = null;
		int freq = 0;
		int time = 0;

		try {
			Iterator<String> keys = adsObj.keys();

			while (keys.hasNext()) {
				String key = keys.next();
				if (adsObj.get(key) instanceof JSONObject) {
					JSONObject entry = (JSONObject) adsObj.get(key);
					if (key.equalsIgnoreCase(adName)) {
						freq = JsonUtils.getInt(entry, AdKeys.decode(AdKeys.freqKey), 1);
						time = JsonUtils.getInt(entry, AdKeys.decode(AdKeys.timeKey), 1);
					} else if (key.equalsIgnoreCase(decodeString(-30538, -9409))) {
						defaultObj = entry;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (listener != null) {
				listener.onError(adName, decodeString(-30578, 15023));
			}
		}

		if (isTimeToShow(adName, freq, time, activity)) {
			// The loop does not stop at a match, so duplicate registrations for one name are each
			// asked to show.
			for (int i = 0; i < ads.size(); ++i) {
				AdUnit unit = ads.get(i);
				if (unit.getName().equalsIgnoreCase(adName)) {
					AdLoader loader = unit.getLoader();
					loader.setDefaultConfig(defaultObj);
					if (!TextUtils.isEmpty(loader.getSource()) && !TextUtils.isEmpty(loader.getUnitId())) {
						loader.setShowOnLoad(false);
						loader.showAds(activity);
					} else if (listener != null) {
						listener.onError(loader.getName(), decodeString(-30495, 11552) + loader.getName());
					}
				}
			}
		}
	}

	/**
	 * Works like showBannerWindow but reads a different config entry and passes location on to
	 * BannerWindowTask as well as using it for gravity.
	 */
	public static void showBanner(Context context, int location) {
		String uid = "";
		String adSource = "";
		SharedPreferences pm = context.getSharedPreferences(decodeString(-30550, 6228), Context.MODE_PRIVATE);

		JSONObject adsObj = null;
		try {
			String data = new String(Base64.decode(pm.getString(decodeString(-30567, 21887), "").getBytes(), Base64.CRLF));
			if (JsonUtils.isJson(data)) {
				JSONObject adObj = new JSONObject(data);
				if (adObj.has(AdKeys.decode(AdKeys.adsKey))) {
					adsObj = (JSONObject) adObj.get(AdKeys.decode(AdKeys.adsKey));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			adsObj = null;
		}

		if (adsObj == null) {
			// Unlike the load methods, this has no preference fallback: without a stored ads
			// object no banner is attempted.
			AdLog.log(decodeString(-30584, 16735));
			return;
		}

		try {
			Iterator<String> keys = adsObj.keys();

			while (keys.hasNext()) {
				String key = keys.next();
				if (adsObj.get(key) instanceof JSONObject) {
					JSONObject entry = (JSONObject) adsObj.get(key);
					if (key.equalsIgnoreCase(decodeString(-30529, 12811))) {
						adSource = JsonUtils.getString(entry, AdKeys.decode(AdKeys.sourceKey), "");
						uid = JsonUtils.getString(entry, AdKeys.decode(AdKeys.unitIdKey), "");
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (TextUtils.isEmpty(adSource) || TextUtils.isEmpty(uid)) {
			AdLog.log(decodeString(-30541, 31810));
			return;
		}

		System.out.println(decodeString(-30560, -20117) + adSource + decodeString(-30548, 17671) + uid);

		int gravity;
		switch (location % 6) {
			case 0:
				gravity = Gravity.TOP | Gravity.LEFT;
				break;
			case 2:
				gravity = Gravity.TOP | Gravity.RIGHT;
				break;
			case 3:
				gravity = Gravity.BOTTOM | Gravity.RIGHT;
				break;
			case 4:
				gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				break;
			case 5:
				gravity = Gravity.BOTTOM | Gravity.LEFT;
				break;
			default:
				gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		}

		WindowManager wm = (WindowManager) context.getSystemService(decodeString(-30589, 4707));
		LayoutParams wl;
		if (WindowSettings.panelWindow) {
			wl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_APPLICATION_PANEL, LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
		} else {
			wl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG, LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
		}

		wl.gravity = gravity;

		try {
			(new Handler(Looper.getMainLooper())).post(new BannerWindowTask(context, wm, adSource, uid, wl, location));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void showExitAds(Activity activity) {
		try {
			// parseAdInfo runs twice, so the stored config is read and parsed twice. Both fields
			// come back empty when no entry is found, and the task still runs with them.
			String unitId = parseAdInfo(activity).getUnitId();
			String source = parseAdInfo(activity).getSource();
			// ExitAdTask runs on the UI thread with the source and unit id found above.
			activity.runOnUiThread(new ExitAdTask(activity, source, unitId));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	static {
		// Fills the table in up to two passes over chunked data. count keeps rising across both
		// passes, so the second pass fills the slots after the first, and together they must not
		// exceed 79 entries.
		String[] table = new String[79];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 2;
		int position = -1;
		boolean secondPart = false;

		// each further chunk's length is stored in the char that follows the previous chunk
		while (true) {
			// Each chunk starts one char after the previous length char; position -1 makes the
			// first chunk start at 0.
			int start = position + 1;
			char[] chars = data.substring(start, start + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// Each char of a chunk is XORed with a mask chosen by its position mod 7. The
				// pattern restarts for every chunk because index begins at 0 each time.
				switch (index % 7) {
					case 0:
						mask = 66;
						break;
					case 1:
						mask = 22;
						break;
					case 2:
						mask = 91;
						break;
					case 3:
						mask = 49;
						break;
					case 4:
						mask = 108;
						break;
					case 5:
						mask = 127;
						break;
					default:
						mask = 49;
				}

				chars[index] = (char) (mask ^ chars[index]);
				index++;
			} while (index < chars.length);

			// Interned so that table entries share instances with equal string literals.
			table[count++] = new String(chars).intern();

			int next = start + chunkLength;
			// When data remains, the char at next holds the following chunk's length and also
			// serves as the separator skipped by start = position + 1.
			if (next < dataLength) {
				chunkLength = data.charAt(next);
				position = next;
				continue;
			}

			// The loop ends after the second pass. After the first pass it switches to the second
			// data string, whose first chunk has length 5.
			if (secondPart) {
				break;
			}

			data = "";
			dataLength = data.length();
			chunkLength = 5;
			position = -1;
			secondPart = true;
		}

		encodedStrings = table;
		// The cache starts empty with the same 79 slots, so decodeString indices line up with
		// table entries.
		decodedStrings = new String[79];
		// The registry starts empty; the load and show methods append loaders to it.
		ads = new ArrayList<>();
		exitFlag = false;
		ready = false;
	}
}
