/*
 * Covers BraroTraNativeAd against a local AdServer whose zones answer JSON lists of entries. The
 * ad tries entries in order until one loads, and stops on an "empty" entry or an error answer.
 * setUp writes a 16 by 16 icon and a 64 by 32 image that the server serves under /files/, points
 * SdkConfig at the server, and clears AdFill, which supplies the ads for facebook and applovin
 * entries keyed by placement or sdkKey. Visibility is checked on the main looper, so
 * showRegistered idles it before shown is expected. Clicks then either start a market activity or
 * pass through RedirectWebViewClient to the browser, and beacons are counted by server.hits.
 */
package com.backend.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.backend.stubs.AdServer;
import com.backend.stubs.AdFill;
import com.brarotra.sdk.common.ads.FailResponse;
import com.brarotra.sdk.common.ads.BraroTraExpireBaseAd;
import com.brarotra.sdk.common.ads.native_ad.BraroTraNativeAd;
import com.brarotra.sdk.common.ads.native_ad.IBraroTraNativeAdListener;
import com.brarotra.sdk.internal.config.SdkConfig;
import com.brarotra.sdk.internal.util.RedirectWebViewClient;
import com.brarotra.sdk.internal.util.beacon.BeaconQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AdServer server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", new File(folder.getRoot(), "icon.png"));
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", new File(folder.getRoot(), "image.png"));
        server = new AdServer(folder.getRoot());
        SdkConfig.setServerUrl(server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AdFill's entries are static, so clearing them keeps one test's fills from answering
        // another test's zones.
        AdFill.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds an own-type entry whose name appears in the title, the text and both beacon paths, so
     * each entry's beacons are counted separately. Values are pasted in unescaped, so name and
     * click must contain no double quotes.
     */
    private String own(String name, String click) {
        return "{\"type\":\"brarotra\",\"title\":\"" + name + "\",\"text\":\"Text of " + name + "\",\"cta\":\"Install\",\"rating\":4.5,"
                + "\"icon\":\"" + server.url() + "/files/icon.png\",\"image\":\"" + server.url() + "/files/image.png\","
                + "\"click\":\"" + click + "\",\"request\":\"" + server.url() + "/beacon/request/" + name + "\","
                + "\"beacon\":\"" + server.url() + "/beacon/show/" + name + "\"}";
    }

    /**
     * The fill uses the same served icon and image files as own entries, so the 16 and 64 pixel
     * widths can be asserted for any network.
     */
    private AdFill fill(String title) {
        return new AdFill(title, "Body", "Open", 3f, server.url() + "/files/icon.png", server.url() + "/files/image.png",
                "https://example.com/landing");
    }

    private BraroTraNativeAd nativeAd(int zone) {
        BraroTraNativeAd ad = new BraroTraNativeAd(activity, zone);
        ad.addListener(new IBraroTraNativeAdListener() {
            public void loaded(BraroTraNativeAd ad) {
                events.add("loaded");
            }

            public void failed(BraroTraNativeAd ad, FailResponse fail) {
                events.add("failed " + fail.message + " " + fail.statusCode + " " + fail.errorCode);
            }

            public void shown(BraroTraNativeAd ad) {
                events.add("shown");
            }

            public void clickUrlOpened(BraroTraNativeAd ad) {
                events.add("clicked");
            }

            public void expired(BraroTraNativeAd ad) {
                events.add("expired");
            }
        });
        return ad;
    }

    /**
     * Waits only for the first event, so the ad returned may be loaded or failed.
     */
    private BraroTraNativeAd load(int zone) {
        BraroTraNativeAd ad = nativeAd(zone);
        ad.load();
        Wait.until(() -> !events.isEmpty());
        return ad;
    }

    private View showRegistered(BraroTraNativeAd ad) {
        View view = new View(activity);
        activity.setContentView(view);
        ad.registerView(view);
        // The shown check runs on a timer, so the looper is advanced one second after registering
        // before shown is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return view;
    }

    @Test
    public void ownAdLoadsWithItsAssets() {
        server.setZone("native", 1, "[" + own("First", "market://details?id=com.example") + "]");
        BraroTraNativeAd ad = load(1);
        assertEquals("[loaded]", events.toString());
        assertEquals("First", ad.getTitle());
        assertEquals("Text of First", ad.getText());
        assertEquals("Install", ad.getCta());
        assertEquals(4.5f, ad.getRating(), 0.001f);
        assertEquals(server.url() + "/files/icon.png", ad.getIconUrl());
        assertEquals(server.url() + "/files/image.png", ad.getImageUrl());
        // The image is already decoded at 64 pixels wide when loaded fires, so assets are fetched
        // before the ad reports loaded.
        assertEquals(64, ad.getImage().getWidth());
        ImageView icon = new ImageView(activity);
        ImageView image = new ImageView(activity);
        ad.displayIcon(icon);
        ad.displayImage(image);
        assertEquals(ad.getIcon(), ((BitmapDrawable) icon.getDrawable()).getBitmap());
        assertEquals(ad.getImage(), ((BitmapDrawable) image.getDrawable()).getBitmap());
        // The request beacon is sent as part of loading, before any view is shown.
        Wait.until(() -> server.hits("/beacon/request/First") == 1);
    }

    @Test
    public void shownViewSendsTheBeaconAndAClickOpensTheMarket() {
        server.setZone("native", 2, "[" + own("Second", "market://details?id=com.example") + "]");
        BraroTraNativeAd ad = load(2);
        View view = showRegistered(ad);
        assertEquals("[loaded, shown]", events.toString());
        Wait.until(() -> server.hits("/beacon/show/Second") == 1);

        ShadowActivity shadow = shadowOf(activity);
        view.performClick();
        Intent market = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example", market.getDataString());
        assertEquals("[loaded, shown, clicked]", events.toString());

        // After unregistering, a click starts nothing and adds no event, so the count stays at 3.
        ad.unregisterView(view);
        view.performClick();
        assertNull(shadow.getNextStartedActivity());
        assertEquals(3, events.size());

        ad.registerView(view);
        // onDestroy also drops the click listener of a view registered after an unregister.
        ad.onDestroy();
        assertFalse(view.hasOnClickListeners());
    }

    @Test
    public void viewHiddenAtRegistrationIsShownOnceMadeVisible() {
        server.setZone("native", 13, "[" + own("Hidden", "market://x") + "]");
        BraroTraNativeAd ad = load(13);
        View view = new View(activity);
        view.setVisibility(View.GONE);
        activity.setContentView(view);
        ad.registerView(view);
        // A view that is GONE stays unreported through two seconds of timers; once it is visible,
        // the next two seconds bring the shown event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[loaded]", events.toString());
        view.setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[loaded, shown]", events.toString());
    }

    @Test
    public void webClickUrlGoesThroughTheRedirectClientToTheBrowser() {
        server.setZone("native", 3, "[" + own("Third", "https://example.com/landing") + "]");
        BraroTraNativeAd ad = load(3);
        // With a web click URL, clicked fires at once, while the browser intent comes later
        // through RedirectWebViewClient.
        showRegistered(ad).performClick();
        assertEquals("[loaded, shown, clicked]", events.toString());
        Intent[] browser = new Intent[1];
        Wait.until(() -> (browser[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("https://example.com/landing", browser[0].getDataString());
        assertEquals("com.android.browser", browser[0].getComponent().getPackageName());
    }

    /**
     * Builds a minimal request for onReceivedError in which only the URL and the main-frame flag
     * vary.
     */
    private static WebResourceRequest failed(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    @Test
    public void redirectClientOpensOnlyAFailedPageAndOnlyOnce() {
        WebView web = new WebView(activity);
        RedirectWebViewClient client = new RedirectWebViewClient("https://example.com/landing", web);
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "host lookup";
            }
        };
        // An error on a subresource, not the main frame, opens nothing.
        client.onReceivedError(web, failed("https://example.com/logo.png", false), error);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A main-frame error opens the URL in an external activity.
        client.onReceivedError(web, failed("https://example.com/landing", true), error);
        assertEquals("https://example.com/landing", shadowOf(activity).getNextStartedActivity().getDataString());
        // A second main-frame error opens nothing, so the URL is opened at most once per client.
        client.onReceivedError(web, failed("https://example.com/landing", true), error);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void entryThatCannotStartLeavesNoTimeoutToSkipTheNext() throws Exception {
        // Port 0 picks a free port. The socket never accepts or answers, so the Slow entry's image
        // download hangs.
        try (ServerSocket silent = new ServerSocket(0)) {
            String slow = own("Slow", "market://x").replace(server.url() + "/files/image.png",
                    "http://127.0.0.1:" + silent.getLocalPort() + "/image.png");
            // The entries are, in order: an unknown type that cannot start, Slow with the hanging
            // image, and Good.
            server.setZone("native", 12, "[{\"type\":\"unknown\"}," + slow + "," + own("Good", "market://x") + "]");
            BraroTraNativeAd ad = nativeAd(12);
            ad.load();
            // The icon hit shows that the Slow entry has started. The 15-second advance then lets
            // only its own timeout move the list on, and a single loaded event for Good shows that
            // the unknown entry left no timer that would also skip Good.
            Wait.until(() -> server.hits("/files/icon.png") == 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            Wait.until(() -> !events.isEmpty());
            assertEquals("[loaded]", events.toString());
            assertEquals("Good", ad.getTitle());
        }
    }

    @Test
    public void failingEntriesArePassedOver() {
        String missingImage = own("Broken", "market://x").replace("/files/image.png", "/files/none.png");
        // An unfilled Facebook placement and an own entry whose image is missing both fail
        // quietly, and the next entry, Good, is the one loaded.
        server.setZone("native", 4, "[{\"type\":\"facebook\",\"placement\":\"unfilled\"}," + missingImage + "," + own("Good", "market://x") + "]");
        BraroTraNativeAd ad = load(4);
        assertEquals("[loaded]", events.toString());
        assertEquals("Good", ad.getTitle());
    }

    @Test
    public void emptyEntryEndsTheListAndSendsItsRequestBeacon() {
        // The empty entry stops the list: its request beacon is sent, Never is not tried, and the
        // ad has no title.
        server.setZone("native", 5, "[{\"type\":\"empty\",\"request\":\"" + server.url() + "/beacon/request/empty\"}," + own("Never", "market://x") + "]");
        BraroTraNativeAd ad = load(5);
        assertEquals("[failed EMPTY 200 0]", events.toString());
        assertNull(ad.getTitle());
        Wait.until(() -> server.hits("/beacon/request/empty") == 1);
    }

    @Test
    public void serverErrorsAndEmptyAnswersFail() {
        // Zone 6 fails with status 500, its message and code 7. Zone 7 is not set up, which gives
        // the same EMPTY 200 0 failure as an empty list.
        server.failZone("native", 6, 500, "down for maintenance", 7);
        load(6);
        assertEquals("[failed down for maintenance 500 7]", events.toString());
        events.clear();
        load(7);
        assertEquals("[failed EMPTY 200 0]", events.toString());
    }

    @Test
    public void facebookAndAppLovinEntriesLoadThroughTheirNetworks() {
        // The keys match the placement and sdkKey fields of the zone entries below.
        AdFill.put("fb-placement", fill("From Facebook"));
        AdFill.put("applovin-key", fill("From AppLovin"));
        server.setZone("native", 8, "[{\"type\":\"facebook\",\"placement\":\"fb-placement\"}]");
        server.setZone("native", 9, "[{\"type\":\"applovin\",\"sdkKey\":\"applovin-key\"}]");
        for (int zone : new int[]{8, 9}) {
            events.clear();
            BraroTraNativeAd ad = load(zone);
            assertEquals("[loaded]", events.toString());
            assertTrue(ad.getTitle().startsWith("From "));
            assertEquals(64, ad.getImage().getWidth());
            assertEquals(16, ad.getIcon().getWidth());
            showRegistered(ad).performClick();
            assertEquals("[loaded, shown, clicked]", events.toString());
        }
        // These clicks start the landing URL through the application rather than the activity, so
        // the application's shadow holds the intent.
        assertEquals("https://example.com/landing", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void loadedAdExpiresAndLoadsAgain() {
        server.setZone("native", 10, "[" + own("Tenth", "market://x") + "]");
        BraroTraNativeAd ad = load(10);
        // Loading an ad that is still loaded reports loaded again without a second request; the
        // server still counts one hit.
        ad.load();
        assertEquals("[loaded, loaded]", events.toString());
        assertEquals(1, server.hits("/ads/native?zone=10"));

        // After the ad lifetime passes the ad expires, and the next load fetches from the server
        // again, bringing the count to two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BraroTraExpireBaseAd.AD_LIFETIME_MS));
        assertEquals("[loaded, loaded, expired]", events.toString());
        ad.load();
        Wait.until(() -> events.size() == 4);
        assertEquals("loaded", events.get(3));
        assertEquals(2, server.hits("/ads/native?zone=10"));
    }

    @Test
    public void destroyedAdTellsNoListener() throws Exception {
        server.setZone("native", 11, "[" + own("Eleventh", "market://x") + "]");
        BraroTraNativeAd ad = nativeAd(11);
        ad.load();
        // The ad is destroyed right after load. The test waits for the request, sleeps 300 ms for
        // the response, then advances past the lifetime, and no callback of any kind may arrive.
        ad.onDestroy();
        Wait.until(() -> server.hits("/ads/native?zone=11") == 1);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BraroTraExpireBaseAd.AD_LIFETIME_MS));
        assertTrue(events.isEmpty());
    }

    @Test
    public void refusedBeaconIsSentAgainTenSecondsLater() {
        // The first attempt is refused. BeaconQueue sends the beacon again, and the wall-clock
        // check shows the resend comes at least 10 s later, so this test runs for that long.
        server.refuse("/beacon/retry", 1);
        long start = System.currentTimeMillis();
        BeaconQueue.getInstance(activity).enqueue(server.url() + "/beacon/retry", "retry");
        Wait.until(() -> server.hits("/beacon/retry") == 1);
        assertTrue(System.currentTimeMillis() - start >= 10_000);
    }
}
