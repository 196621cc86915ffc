/*
 * Builds the package report body and encrypts outgoing JSON. collectPackages gets a JSON object of
 * packages from PackageCollector and lets AppPrefs.shouldSendPackageData decide whether to include
 * it, returning null when there is nothing to send. encryptPayload wraps any JSON object in a
 * two-field envelope: a key produced by CryptoHelper and encrypted with rsaEncrypt, and the body
 * encrypted with that key by aesEncrypt, both as Base64 text.
 */
package com.brarotra.sdk.internal.util;

import android.content.Context;
import android.util.Base64;

import org.json.JSONObject;

public class PackageDataBuilder {

	// ==============================================================
	// Fields
	// ==============================================================

	private static final String FIELD_PACKAGES = "packages";
	private static final String FIELD_KEY = "key";
	private static final String FIELD_VALUE = "value";

	// ==============================================================
	// Methods
	// ==============================================================

	public static JSONObject collectPackages(Context context){

		JSONObject body = new JSONObject();

		try{

			JSONObject packages = PackageCollector.getPackages(context);

			if(packages != null){

				// check if should send
				boolean shouldSend = AppPrefs.shouldSendPackageData(packages, context);

				if(shouldSend){
					body.put(FIELD_PACKAGES, packages);
				}
			}

			// An empty body means there were no packages or AppPrefs declined to send; returning
			// null lets callers skip the request.
			if(body.length() == 0){
				return null;
			}
		}
		catch (Throwable t){
			t.printStackTrace();
			return null;
		}

		return body;
	}


	public static JSONObject encryptPayload(JSONObject value) {

		JSONObject result = null;

		try {
			byte[] rawData = value.toString().getBytes();
			byte[] aesKey = CryptoHelper.generateAesKey();
			byte[] encryptedAesKey = CryptoHelper.rsaEncrypt(aesKey);
			byte[] encryptedBody = CryptoHelper.aesEncrypt(aesKey, rawData);

			result = new JSONObject();
			// Base64.DEFAULT wraps its output every 76 characters and ends it with a newline, so
			// both fields hold multi-line text.
			result.put(FIELD_KEY, new String(Base64.encode(encryptedAesKey, Base64.DEFAULT)));
			result.put(FIELD_VALUE, new String(Base64.encode(encryptedBody, Base64.DEFAULT)));

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The result is null if any step throws.
		return result;
	}

}
