package a.a;

/**
 * The JSON keys and source names that AdConfig and AdLoader look up. Like AdConfig's string table
 * they are hidden, and their values are not in this code: each field is left without one, and
 * decode decodes nothing (it hands back what it is given).
 */
class AdKeys {
	static String adsKey;
	static String sourceKey;
	static String unitIdKey;
	static String settingsKey;
	static String nameKey;
	static String freqKey;
	static String timeKey;
	static String countPrefix;
	static String admobSource;
	static String facebookSource;
	static String ignoredSource;

	static String decode(String key) {
		return key;
	}
}
