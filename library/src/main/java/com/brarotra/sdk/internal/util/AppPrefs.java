/*
 * Persists the SDK's state in one private SharedPreferences file: a Java-serialized NetworkData
 * object, timestamps, a sent-data hash, a first-send flag and a cached JSON string. Every public
 * method is static synchronized on AppPrefs.class, and every setter uses commit(), so a write
 * reaches storage before the call returns and a load-modify-save such as addNetworkItem does not
 * interleave with other AppPrefs calls in this process. shouldSendPackageData and
 * shouldGetPackageData read these values to limit how often package data is sent or fetched. Apart
 * from setting the first-call time and resetting timestamps after a clock change, they leave the
 * recording of sends and fetches to their callers.
 */
package com.brarotra.sdk.internal.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brarotra.sdk.internal.util.network.NetworkData;
import com.brarotra.sdk.internal.util.network.NetworkItem;

import java.util.Date;

import org.json.JSONObject;

/**
 * Prefs util. <br/>
 * Public accessors are static and synchronised.
 */
public class AppPrefs {

	/**
	 * The whole stored object is deserialized, extended and written back on each call; the class
	 * lock keeps two concurrent adds from overwriting one another.
	 */
	public static synchronized void addNetworkItem(NetworkItem item, Context context){
		NetworkData networkData = loadNetworkData(context);
		networkData.add(item);
		saveNetworkData(networkData, context);
	}


	public static synchronized void saveNetworkData(NetworkData networkData, Context context){

		// All keys share this one file, and MODE_PRIVATE limits it to this app.
		SharedPreferences sharedPreferences = context.getSharedPreferences("prefsprefs.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// serialize returns null on failure, and putString with a null value removes the key, so
		// the next load then yields an empty NetworkData.
		editor.putString("prefs.network_data", SerializationUtil.serialize(networkData));
		editor.commit();
	}


	public static synchronized NetworkData loadNetworkData(Context context){

		SharedPreferences sharedPreferences = context.getSharedPreferences("prefsprefs.xml", Context.MODE_PRIVATE);
		String prefString = null;

		if(sharedPreferences != null) {
			prefString = sharedPreferences.getString("prefs.network_data", null);
		}

		try {

			// A missing key, an empty string, an undeserializable payload or an object of another
			// type all fall through to a fresh empty NetworkData, so callers never receive null.
			if(!TextUtils.isEmpty(prefString)){
				Object obj = SerializationUtil.deserialize(prefString);
				if(obj != null && obj instanceof NetworkData){
					return (NetworkData) obj;
				}
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}

		return new NetworkData();
	}


	/**
	 * Once this flag is true, shouldSendPackageData stops applying the 24-hour wait and compares
	 * payload hashes instead.
	 */
	public static synchronized void setFirstDataSend(boolean isSend, Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("prefsprefs.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("prefs.first_data_send", isSend);
		editor.commit();
	}


	public static synchronized boolean getFirstDataSend(Context context){

		boolean result = false;
		SharedPreferences sharedPreferences = context.getSharedPreferences("prefsprefs.xml", Context.MODE_PRIVATE);

		if(sharedPreferences != null) {
			result = sharedPreferences.getBoolean("prefs.first_data_send", false);
		}

		return result;
	}


	public static synchronized void setFirstCallTime(long time, Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("prefsprefs.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong("prefs.first_call_time", time);
		editor.commit();
	}


	public static synchronized long getFirstCallTime(Context context){

		// -1 marks a time that was never recorded; both should* methods test for a negative value.
		long result = -1;
		SharedPreferences sharedPreferences = context.getSharedPreferences("prefsprefs.xml", Context.MODE_PRIVATE);

		if(sharedPreferences != null) {
			result = sharedPreferences.getLong("prefs.first_call_time", -1);
		}

		return result;
	}


	public static synchronized void setLastPackageDataGetTime(long time, Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("prefsprefs.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong("prefs.last_package_data_get_time", time);
		editor.commit();
	}


	public static synchronized long getLastPackageDataGetTime(Context context){

		long result = -1;
		SharedPreferences sharedPreferences = context.getSharedPreferences("prefsprefs.xml", Context.MODE_PRIVATE);

		if(sharedPreferences != null) {
			result = sharedPreferences.getLong("prefs.last_package_data_get_time", -1);
		}

		return result;
	}


	public static synchronized void setLastSendDataHash(int dataHash, Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("prefsprefs.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("prefs.last_send_data_hash", dataHash);
		editor.commit();
	}


	public static synchronized int getLastSendDataHash(Context context){

		// -1 stands for no hash stored yet, which differs from any payload whose hash is not -1.
		int result = -1;
		SharedPreferences sharedPreferences = context.getSharedPreferences("prefsprefs.xml", Context.MODE_PRIVATE);

		if(sharedPreferences != null) {
			result = sharedPreferences.getInt("prefs.last_send_data_hash", -1);
		}

		return result;
	}


	public static synchronized void setPackageDataJsonString(String packageDataJsonString, Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("prefsprefs.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// A null value removes the key, so the getter below returns null again.
		editor.putString("prefs.package_data_json_string", packageDataJsonString);
		editor.commit();
	}


	public static synchronized String getPackageDataJsonString(Context context){

		String result = null;
		SharedPreferences sharedPreferences = context.getSharedPreferences("prefsprefs.xml", Context.MODE_PRIVATE);

		if(sharedPreferences != null) {
			result = sharedPreferences.getString("prefs.package_data_json_string", null);
		}

		return result;
	}


	public static synchronized boolean shouldSendPackageData(JSONObject info, Context context){

		long firstCallTime = getFirstCallTime(context);

		// On the very first call, record now as the start of the 24-hour wait, then re-read it so
		// the local value matches what was stored.
		if(firstCallTime < 0){
			setFirstCallTimeToNow(context);

			firstCallTime = getFirstCallTime(context);
		}

		long currTime = new Date().getTime(); //in millis

		// If the clock was set back before the recorded time, restart the wait from now rather
		// than waiting for the clock to catch up.
		if(currTime < firstCallTime){
			setFirstCallTimeToNow(context);

			firstCallTime = getFirstCallTime(context);
		}

		// Until the first-send flag is set, only elapsed time matters. With firstCallTime = T, a
		// call at T + 23 h gives dif = 82,800,000 < 86,400,000 and returns false; a call at T + 24
		// h returns true.
		if(!getFirstDataSend(context)){

			long dif = currTime - firstCallTime; //millis

			// The value is 86,400,000 ms, one day; it is computed in int arithmetic but fits well
			// below Integer.MAX_VALUE.
			long d = 1000 * 60 * 60 * 24;
			return (dif >= d);
		}

		// After the first send, resend only when String.hashCode of the JSON text changes, so two
		// different payloads with equal hashes count as unchanged. This method never stores the
		// new hash itself.
		int oldHash = getLastSendDataHash(context);
		int newHash = info.toString().hashCode();

		return (oldHash != newHash);
	}


	public static synchronized boolean shouldGetPackageData(Context context){

		long lastGetTime = getLastPackageDataGetTime(context);
		// A fetch time was never recorded, so fetch now. The normal path does not record the time,
		// so this keeps returning true until setLastPackageDataGetTime is called.
		if(lastGetTime < 0){
			return true;
		}

		long currTime = new Date().getTime();

		// The clock moved back, so store now to restart the 12-hour interval, and fetch.
		if(currTime < lastGetTime){
			setLastPackageDataGetTime(currTime, context);
			return true;
		}

		long diff = currTime - lastGetTime;

		// The interval is 43,200,000 ms. With the last fetch at T, a call at T + 11 h returns
		// false and a call at T + 12 h returns true.
		long twelveHoursMillis = 1000 * 60 * 60 * 12;	// 12 hours
		return (diff >= twelveHoursMillis);
	}


	private static void setFirstCallTimeToNow(Context context){
		long time = new Date().getTime();
		setFirstCallTime(time, context);
	}
}
