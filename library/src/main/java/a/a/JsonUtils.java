/*
 * isJson tells whether text parses as a JSON object. getString and getInt return the default when
 * the object or key is null or the key is absent.
 */
package a.a;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	public static boolean isJson(String text) {
		// Null or empty text is not JSON. An array such as "[1]" also gives false, since only an
		// object is parsed.
		if (TextUtils.isEmpty(text)) {
			return false;
		}
		try {
			new JSONObject(text);
			return true;
		} catch (JSONException ex) {
			return false;
		}
	}

	public static String getString(JSONObject json, String key, String def) {
		return json == null || key == null ? def : json.optString(key, def);
	}

	public static int getInt(JSONObject json, String key, int def) {
		return json == null || key == null ? def : json.optInt(key, def);
	}
}
