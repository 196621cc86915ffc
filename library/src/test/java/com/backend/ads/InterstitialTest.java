/*
 * Drives BraroTraInterstitial from load to close against a local AdServer whose interstitial zone
 * 1 answers one HTML entry with a beacon. Listener callbacks are recorded as words in events, so
 * each test can assert their exact order. show() only records an intent for BraroTraActivity;
 * started() builds that activity from the intent, and tests act on its CloseableContainer, which
 * holds a WebView and a Close button. MRAID commands are sent by calling the WebView client's
 * shouldOverrideUrlLoading directly. Zones 2 and 3 cover empty and failing answers, and the Unity
 * bridge is run through the same flow.
 */
package com.backend.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.backend.stubs.AdServer;
import com.brarotra.sdk.common.ads.BraroTraExpireBaseAd;
import com.brarotra.sdk.common.ads.FailResponse;
import com.brarotra.sdk.common.ads.interstitial.BraroTraInterstitial;
import com.brarotra.sdk.common.ads.interstitial.IBraroTraInterstitialListener;
import com.brarotra.sdk.common.ads.interstitial.activity.BraroTraActivity;
import com.brarotra.sdk.common.ads.interstitial.activity.BraroTraActivityBroadcastListener;
import com.brarotra.sdk.common.ads.unity.BraroTraInterstitialUnityBridge;
import com.brarotra.sdk.internal.common.ads.closeable.CloseableContainer;
import com.brarotra.sdk.internal.common.ads.mraid.view.MraidWebView;
import com.brarotra.sdk.internal.config.SdkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    private static final String HTML = "<html><body><h1>Play now</h1></body></html>";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AdServer server;
    private Activity host;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdServer(folder.getRoot());
        // The SDK must be pointed at the local server before any ad is created, or loads would go
        // to its built-in address.
        SdkConfig.setServerUrl(server.url());
        // HTML contains no double quotes, so it can be pasted into the JSON string without
        // escaping. The beacon URL lets tests count the shown beacon.
        server.setZone("interstitial", 1, "[{\"type\":\"brarotra\",\"html\":\"" + HTML + "\",\"beacon\":\"" + server.url() + "/beacon/shown\"}]");
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test has a new Application: the receiver registers anew with it, as in one app run.
        Field instance = BraroTraActivityBroadcastListener.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Registers a listener that records each callback, with failures recorded as "failed message
     * status errorCode". It then loads and waits for the first event, so the returned ad may be
     * either loaded or failed.
     */
    private BraroTraInterstitial loaded(int zone) {
        BraroTraInterstitial ad = new BraroTraInterstitial(host, zone);
        ad.addListener(new IBraroTraInterstitialListener() {
            public void loaded(BraroTraInterstitial ad) {
                events.add("loaded");
            }

            public void failed(BraroTraInterstitial ad, FailResponse fail) {
                events.add("failed " + fail.message + " " + fail.statusCode + " " + fail.errorCode);
            }

            public void shown(BraroTraInterstitial ad) {
                events.add("shown");
            }

            public void clicked(BraroTraInterstitial ad) {
                events.add("clicked");
            }

            public void closed(BraroTraInterstitial ad) {
                events.add("closed");
            }

            public void expired(BraroTraInterstitial ad) {
                events.add("expired");
            }
        });
        ad.load();
        Wait.until(() -> !events.isEmpty());
        return ad;
    }

    /** Builds the BraroTraActivity that Android would start for the last show(). */
    private ActivityController<BraroTraActivity> started() {
        // getNextStartedActivity consumes the recorded intent, so each show() needs exactly one
        // call to started().
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(BraroTraActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<BraroTraActivity> controller = Robolectric.buildActivity(BraroTraActivity.class, intent).setup();
        // Idling the main looper runs work the activity posted during setup, such as the shown
        // callback that the tests assert right after.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static CloseableContainer container(Activity activity) {
        // The CloseableContainer is the first child of the activity's content frame.
        return (CloseableContainer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Returns the first direct child of the given type and fails the test with an AssertionError
     * when there is none.
     */
    private static <T extends View> T child(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return type.cast(group.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void showsTheHtmlAndTheCloseButtonCloses() {
        BraroTraInterstitial ad = loaded(1);
        assertEquals("[loaded]", events.toString());
        assertTrue(ad.isLoaded());
        ad.show();
        BraroTraActivity activity = started().get();
        assertEquals("[loaded, shown]", events.toString());
        WebView web = child(container(activity), WebView.class);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(HTML));
        // The shown beacon is sent asynchronously, so its hit is awaited rather than checked at
        // once.
        Wait.until(() -> server.hits("/beacon/shown") == 1);

        Button close = child(container(activity), Button.class);
        assertEquals("Close", close.getText().toString());
        // The closed callback runs only after the main looper is idled, which is why events are
        // read after idle().
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded, shown, closed]", events.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesOnlyWhileTheCloseButtonShows() {
        loaded(1).show();
        BraroTraActivity activity = started().get();
        // The close button is visible by default, so back closes the ad just as the button does.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded, shown, closed]", events.toString());

        events.clear();
        loaded(1).show();
        activity = started().get();
        WebView web = child(container(activity), WebView.class);
        // useCustomClose=true hides the close button. Back is then ignored: no closed event is
        // recorded and the activity keeps running.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mraid://useCustomClose?useCustomClose=true");
        assertFalse(container(activity).isCloseButtonVisible());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded, shown]", events.toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pageHearsItIsShownAndMraidCloseTellsThePageAndCloses() {
        loaded(1).show();
        BraroTraActivity activity = started().get();
        WebView web = child(container(activity), WebView.class);
        // Finishing the page load makes the ad call webviewDidAppear() in the page.
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        assertEquals("webviewDidAppear();", shadowOf(web).getLastEvaluatedJavascript());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mraid://close");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("webviewDidClose();", shadowOf(web).getLastEvaluatedJavascript());
        assertEquals("[loaded, shown, closed]", events.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mraidOpenOpensTheUrlAndIsAClickWhileTheAdStays() {
        loaded(1).show();
        BraroTraActivity activity = started().get();
        WebView web = child(container(activity), WebView.class);
        String url = "https://example.com/landing?a=1&b=2";
        // Uri.encode keeps the landing URL's ? and & inside the url parameter instead of splitting
        // the mraid query.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mraid://open?url=" + Uri.encode(url));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded, shown, clicked]", events.toString());
        System.gc(); // the hidden WebView that opens the URL must outlive a collection
        Intent[] browser = new Intent[1];
        // The click event comes first, but the browser intent arrives later through another
        // WebView, so it is polled. The one-element array lets the lambda hand the intent out.
        Wait.until(() -> (browser[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(url, browser[0].getDataString());
        assertEquals("com.android.browser", browser[0].getComponent().getPackageName());
        assertFalse(activity.isFinishing());

        // The ad stays open after a click, and the Close button still ends it.
        child(container(activity), Button.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded, shown, clicked, closed]", events.toString());
    }

    @Test
    public void failuresAreReportedAndShowBeforeLoadedOnlyLogs() {
        BraroTraInterstitial empty = loaded(2);
        // Zone 2 has no entries on the server, which is reported as message EMPTY, HTTP status 200
        // and error code 0.
        assertEquals("[failed EMPTY 200 0]", events.toString());
        // show() before a successful load starts no activity.
        empty.show();
        assertEquals(null, shadowOf(host).getNextStartedActivity());

        events.clear();
        // failZone makes zone 3 answer status 503 with message "busy" and code 9, and all three
        // reach the failed callback unchanged.
        server.failZone("interstitial", 3, 503, "busy", 9);
        loaded(3);
        assertEquals("[failed busy 503 9]", events.toString());
    }

    @Test
    public void unshownInterstitialExpires() {
        BraroTraInterstitial ad = loaded(1);
        // Advancing the main looper by the ad lifetime runs the expiry timer, which reports
        // expired and leaves the ad not loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BraroTraExpireBaseAd.AD_LIFETIME_MS));
        assertEquals("[loaded, expired]", events.toString());
        assertFalse(ad.isLoaded());
    }

    @Test
    public void unityBridgeRunsItsRunnables() throws Exception {
        boolean[] loadedOffTheUiThread = {true};
        // A bridge created and queried from a thread other than the main one reports false from
        // isLoaded, and the test only needs that call to return.
        Thread caller = new Thread(() -> loadedOffTheUiThread[0] = new BraroTraInterstitialUnityBridge(host, 1).isLoaded());
        caller.start();
        caller.join();
        assertFalse(loadedOffTheUiThread[0]);

        BraroTraInterstitialUnityBridge bridge = new BraroTraInterstitialUnityBridge(host, 1);
        bridge.setLoadedListener(() -> events.add("loaded"));
        bridge.setFailedListener(() -> events.add("failed"));
        bridge.setShownListener(() -> events.add("shown"));
        bridge.setClickedListener(() -> events.add("clicked"));
        bridge.setClosedListener(() -> events.add("closed"));
        bridge.load();
        Wait.until(bridge::isLoaded);
        bridge.show();
        BraroTraActivity activity = started().get();
        WebView web = child(container(activity), WebView.class);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mraid://open?url=" + Uri.encode("market://details?id=com.example"));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded, shown, clicked, closed]", events.toString());
        bridge.onDestroy();

        BraroTraInterstitialUnityBridge emptyZone = new BraroTraInterstitialUnityBridge(host, 2);
        emptyZone.setFailedListener(() -> events.add("failed"));
        emptyZone.load();
        // Four events are already recorded from the first bridge, so the fifth is the empty zone's
        // failure.
        Wait.until(() -> events.size() == 5);
        assertEquals("failed", events.get(4));
    }

    @Test
    public void preLoadHtmlBuildsAWebViewWithTheHtml() {
        // preLoadHtml builds an MraidWebView with the HTML loaded without starting
        // BraroTraActivity.
        MraidWebView view = BraroTraActivity.preLoadHtml(host, HTML, true, null);
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains(HTML));
    }
}
