/*
 * Receives the name of an ad that failed to load and a message saying why.
 */
package a.a;

public interface AdsListener {
	void onError(String adName, String message);
}
