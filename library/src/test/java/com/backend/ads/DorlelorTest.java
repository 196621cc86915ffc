/*
 * Exercises the Dorlelor ad SDK under Robolectric: the three URL builders, AdOrderHelper's weight
 * ordering stored in the "adsdk_settings" preferences, DU's per-package expiry, the CoverImageView
 * and OpenView widgets, and the polling alarm. Each test gets a fresh AdServer rooted in a
 * temporary folder; setUp creates it and tearDown stops it. setUp also clears the cached
 * advertising id by reflection, so no test inherits an id. Requests the SDK addresses to its fixed
 * ad host are rewritten to the local server by the queue helper, and asynchronous results are
 * awaited with Wait.until.
 */
package com.backend.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;


import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.backend.stubs.AdServer;
import com.backend.stubs.AdvertisingIdBinder;
import com.dorlelor.adsdk.network.OptUrlBuilder;
import com.dorlelor.adsdk.network.PSUrlBuilder;
import com.dorlelor.adsdk.network.TrackUrlBuilder;
import com.dorlelor.adsdk.util.AdOrderHelper;
import com.dorlelor.adsdk.util.AdvertisingIdUtils;
import com.dorlelor.adsdk.util.Contants;
import com.dorlelor.adsdk.util.DU;
import com.dorlelor.adsdk.util.PollingUtils;
import com.dorlelor.adsdk.view.CoverImageView;
import com.dorlelor.adsdk.view.OpenView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class DorlelorTest {
    /**
     * The folder's root is also the file directory of AdServer: files written into it, such as
     * cover.png, are served under the /files/ path.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        server = new AdServer(folder.getRoot());
        // advertisingId is a static field and keeps its value between tests, so it is set to null
        // here. Without this, the first assertion of
        // advertisingIdComesFromPlayServicesOnlyWhenInstalled could see an id left by an earlier
        // test.
        Field id = AdvertisingIdUtils.class.getDeclaredField("advertisingId");
        id.setAccessible(true);
        id.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /**
     * Installs the Play package and binds the advertising-id service intent to an
     * AdvertisingIdBinder answering the given id. It then starts the lookup and polls until the id
     * is non-empty, because the answer arrives asynchronously.
     */
    private void prepareAdvertisingId(String advertisingId) {
        // Without this package the lookup yields an empty id, as the first test shows, so the
        // install must come before prepareAdvertisingId.
        install(Contants.PKG_NAME_GOOGLEPLAY);
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        shadowOf((Application) context).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), new AdvertisingIdBinder(advertisingId));
        AdvertisingIdUtils.prepareAdvertisingId(context);
        Wait.until(() -> !AdvertisingIdUtils.getAdvertisingId().isEmpty());
    }

    /** A RequestQueue whose requests to the code's ad server host reach the stand-in. */
    private RequestQueue queueToStandIn() {
        // NoCache keeps every request going to the network, so server hit counts stay exact.
        // HurlStack's rewriter swaps the fixed host prefix for server.url(), so the code under
        // test keeps its own URLs.
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack(
                url -> url.replace("https://api.adserver.example", server.url()))));
        // A RequestQueue dispatches nothing until start(), so omitting this would leave every
        // request, and every Wait.until on its result, hanging.
        queue.start();
        return queue;
    }

    /**
     * The preference file that AdOrderHelper writes the load order and the Facebook banner and
     * native ids into; the ordering tests read it back directly.
     */
    private SharedPreferences settings() {
        return context.getSharedPreferences("adsdk_settings", Context.MODE_PRIVATE);
    }

    @Test
    public void advertisingIdComesFromPlayServicesOnlyWhenInstalled() {
        // No Play package is installed yet, so after the main looper runs the lookup's work the id
        // is still the empty string.
        AdvertisingIdUtils.prepareAdvertisingId(context);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("", AdvertisingIdUtils.getAdvertisingId());

        prepareAdvertisingId("ad-id-1");
        assertEquals("ad-id-1", AdvertisingIdUtils.getAdvertisingId());
    }

    @Test
    public void optUrlCarriesTheDevice() {
        prepareAdvertisingId("ad-id-2");
        ShadowBuild.setModel("Pixel Test");
        ShadowBuild.setManufacturer("Acme");
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setNetworkOperator("310260");
        shadowOf(telephony).setSimCountryIso("de");
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // The constructor arguments map as the asserts show: 7 goes to aid, 9 to sid and 3 to
        // adType. The SIM country "de" comes back upper-cased as campaign "DE", and the operator
        // "310260" is split into mcc 310 and mnc 260.
        Uri url = Uri.parse(new OptUrlBuilder(context, 7, 9, 3).buildUrlString());
        assertEquals("https://api.adserver.example/v3/api/nativeads", url.buildUpon().clearQuery().build().toString());
        assertEquals("9", url.getQueryParameter("sid"));
        assertEquals("7", url.getQueryParameter("aid"));
        assertEquals("3", url.getQueryParameter("adType"));
        assertEquals("DE", url.getQueryParameter("campaign"));
        assertEquals("ad-id-2", url.getQueryParameter("ads_id"));
        assertEquals("Pixel Test", url.getQueryParameter("dml"));
        assertEquals("Acme", url.getQueryParameter("dmf"));
        assertEquals("2.0", url.getQueryParameter("ds"));
        assertEquals("310", url.getQueryParameter("mcc"));
        assertEquals("260", url.getQueryParameter("mnc"));
        assertEquals(String.valueOf(ConnectivityManager.TYPE_WIFI), url.getQueryParameter("nt"));
        String udid = url.getQueryParameter("udid");
        assertFalse(udid.isEmpty());

        // With the operator emptied, mcc is left out of the URL entirely. The udid stays the same
        // as in the first build, so it depends on neither the operator nor the builder instance.
        shadowOf(telephony).setNetworkOperator("");
        Uri again = Uri.parse(new OptUrlBuilder(context, 7, 9, 3).buildUrlString());
        assertEquals(udid, again.getQueryParameter("udid"));
        assertNull(again.getQueryParameter("mcc"));
    }

    @Test
    public void psUrlCarriesPublisherSlotAndPlayStore() {
        // ANDROID_ID is set so that the aid parameter has a known value. The first build runs
        // before the Play package is installed, so gp is 0; after prepareAdvertisingId it becomes
        // 1.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "android-9");
        Uri withoutPlay = Uri.parse(new PSUrlBuilder(context, 5, 6).buildUrlString());
        assertEquals("0", withoutPlay.getQueryParameter("gp"));

        prepareAdvertisingId("ad-id-3");
        ShadowBuild.setModel("Pixel Test");
        Uri url = Uri.parse(new PSUrlBuilder(context, 5, 6).buildUrlString());
        assertEquals("https", url.getScheme());
        assertEquals("Pixel Test", url.getQueryParameter("model"));
        assertEquals("5", url.getQueryParameter("publisherid"));
        assertEquals("6", url.getQueryParameter("slotid"));
        assertEquals("en", url.getQueryParameter("lang"));
        assertEquals("android-9", url.getQueryParameter("aid"));
        assertEquals("ad-id-3", url.getQueryParameter("gaid"));
        assertEquals("1", url.getQueryParameter("gp"));
        assertEquals("0", url.getQueryParameter("root"));
        assertEquals(Contants.VERSION_CODE, url.getQueryParameter("versioncode"));
    }

    @Test
    public void buildUrlTellsWhetherFacebookIsInstalled() {
        // buildRequestUrl encodes Facebook's presence in the first digit of the facebook
        // parameter: 0 before the package is installed and 1 after. The second digit is 1 in both
        // builds.
        AdOrderHelper helper = new AdOrderHelper(context, queueToStandIn());
        assertTrue(helper.buildRequestUrl(5, 6).contains("facebook=0,1&publisherid=5&slotid=6"));
        install(Contants.PKG_NAME_FACEBOOK);
        assertTrue(helper.buildRequestUrl(5, 6).contains("facebook=1,1&publisherid=5&slotid=6"));
    }

    @Test
    public void trackUrlsNameThePlatformAndTheSavedPlacement() throws Exception {
        // No order has been saved yet, so the track and impression URLs carry the built-in
        // Contants ids for the Facebook banner and native slots.
        String track = TrackUrlBuilder.getTrackUrl(TrackUrlBuilder.IMPRESSION_TRACK_URL, context,
                Contants.FACEBOOK_ORDER, Contants.AD_BANNER, 5, 6);
        assertTrue(track, track.contains("platform=facebook&publisherid=5&slotid=6&adsid=" + Contants.ADID_FACEBOOK_BANNER));
        String impression = TrackUrlBuilder.getImpressionUrl(context, Contants.POLYMER_FACEBOOK, Contants.AD_NATIVE, 5, 6);
        assertTrue(impression, impression.contains("adsid=" + Contants.ADID_FACEBOOK_NATIVE));

        // org.json accepts the unquoted keys and values. Saving an order that carries bannerid and
        // nativeid replaces the built-in ids in later track, click and impression URLs.
        new AdOrderHelper(context, queueToStandIn()).setDataOrder(new JSONArray(
                "[{platform:facebook,weight:5,bannerid:fb-banner,nativeid:fb-native},{platform:pingstart,weight:1}]"));
        track = TrackUrlBuilder.getTrackUrl(TrackUrlBuilder.CLICK_TRACK_URL, context, Contants.FACEBOOK_ORDER, Contants.AD_BANNER, 5, 6);
        assertTrue(track, track.contains("adsid=fb-banner"));
        impression = TrackUrlBuilder.getImpressionUrl(context, Contants.POLYMER_FACEBOOK, Contants.AD_NATIVE, 5, 6);
        assertTrue(impression, impression.startsWith("https://api.adnetwork.example/v3/event/impression?platform=facebook&"));
        assertTrue(impression, impression.contains("adsid=fb-native"));
        // Platform 2 is named adnetwork, and the URL has the doubled ampersand before aid exactly
        // as asserted, so a change to that joining breaks this check.
        String click = TrackUrlBuilder.getClickTrackUrl(context, 2, Contants.AD_NATIVE, 5, 6);
        assertTrue(click, click.contains("platform=adnetwork&publisherid=5&slotid=6&&aid="));
        // The pingstart entry carries no ids, so its URL names the platform but has no adsid
        // parameter.
        String pingstart = TrackUrlBuilder.getTrackUrl(TrackUrlBuilder.CLICK_TRACK_URL, context, Contants.PINGSTART_ORDER, Contants.AD_NATIVE, 5, 6);
        assertTrue(pingstart, pingstart.contains("platform=pingstart&") && !pingstart.contains("adsid="));
    }

    @Test
    public void loadDataSortsThePlatformsByWeightFromTheServer() throws Exception {
        // Pingstart weighs 10 and Facebook 50. After loadData, Facebook (50) is stored first and
        // pingstart (10) second, so the order is by descending weight, not by position in the
        // answer.
        server.setWeights(6, "[{\"platform\":\"pingstart\",\"weight\":10},"
                + "{\"platform\":\"facebook\",\"weight\":50,\"bannerid\":\"b-1\",\"nativeid\":\"n-1\"}]");
        new AdOrderHelper(context, queueToStandIn()).loadData(5, 6);
        // loadData returns before the response arrives, so the test waits for the first order key
        // to be written before reading any setting.
        Wait.until(() -> settings().contains(Contants.LOADORDER_FIRST));
        assertEquals(Contants.FACEBOOK_ORDER, settings().getInt(Contants.LOADORDER_FIRST, 0));
        assertEquals(Contants.PINGSTART_ORDER, settings().getInt(Contants.LOADORDER_SECOND, 0));
        assertEquals("b-1", settings().getString(Contants.KEY_FB_BANNER_ADSID, null));
        assertEquals("n-1", settings().getString(Contants.KEY_FB_NATIVE_ADSID, null));

        // setDataOrder returns true when it saves. A single-entry list overwrites the first slot,
        // here with pingstart.
        assertTrue(new AdOrderHelper(context, queueToStandIn()).setDataOrder(new JSONArray("[{platform:pingstart,weight:1}]")));
        assertEquals(Contants.PINGSTART_ORDER, settings().getInt(Contants.LOADORDER_FIRST, 0));
    }

    @Test
    public void malformedOrderSavesNothing() throws Exception {
        // "heavy" is not a number, so the whole order is rejected even though the Facebook entry
        // is valid. The empty preferences show that nothing is written before every entry has
        // parsed.
        boolean saved = new AdOrderHelper(context, queueToStandIn()).setDataOrder(new JSONArray(
                "[{platform:facebook,weight:50,bannerid:b-2,nativeid:n-2},{platform:pingstart,weight:heavy}]"));
        assertFalse(saved);
        assertTrue(settings().getAll().isEmpty());
    }

    @Test
    public void trackAdActionSendsItsRequest() {
        // The request goes through the rewriting queue, so the server records the click path with
        // its query string exactly once.
        new AdOrderHelper(context, queueToStandIn()).trackAdAction(TrackUrlBuilder.CLICK_TRACK_URL + "?slotid=6");
        Wait.until(() -> server.hits("/v3/event/click?slotid=6") == 1);
    }

    @Test
    public void duExpiresPackagesAfterPreserve() throws Exception {
        // The asserts show what ct's third argument does: ct is true for an unmarked package,
        // false right after ut marks it, and true again once more than 300 ms have passed, here
        // after a 350 ms sleep.
        DU du = new DU();
        assertTrue(du.ct(context, "com.example.app", "300"));
        du.ut(context, "com.example.app");
        assertFalse(du.ct(context, "com.example.app", "300"));
        Thread.sleep(350);
        assertTrue(du.ct(context, "com.example.app", "300"));
    }

    @Test
    public void coverImageViewShowsOneOfImageAndMedia() throws Exception {
        // A 40 by 20 PNG is written into the served folder so the cover can download it; its width
        // is checked below.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", new File(folder.getRoot(), "cover.png"));
        CoverImageView cover = new CoverImageView(context);
        // CoverImageView keeps its MediaView at index 0 and its ImageView at index 1, and shows
        // only one of them at a time.
        MediaView media = (MediaView) cover.getChildAt(0);
        ImageView image = (ImageView) cover.getChildAt(1);

        cover.displayCoverImage(server.url() + "/files/cover.png");
        Wait.until(() -> image.getDrawable() != null);
        // The drawable's intrinsic width matches the 40-pixel file, and the MediaView stays hidden
        // while an image is shown.
        assertEquals(40, image.getDrawable().getIntrinsicWidth());
        assertEquals(View.GONE, media.getVisibility());

        NativeAd ad = new NativeAd(context, "placement-1");
        // setAutoPlay is called before displayMediaView, and afterwards the MediaView reports
        // autoplay. The image view is hidden and the MediaView holds this exact ad instance.
        cover.setAutoPlay(true);
        cover.displayMediaView(ad);
        assertEquals(View.VISIBLE, media.getVisibility());
        assertEquals(View.GONE, image.getVisibility());
        assertSame(ad, media.getNativeAd());
        assertTrue(media.isAutoplay());
    }

    @Test
    public void openViewStylesItsButtonAndForwardsClicks() {
        OpenView open = new OpenView(context);
        // A one-element array lets the lambda count clicks, since a local int could not be changed
        // from inside it.
        int[] clicks = {0};
        open.setOnClickListener(() -> clicks[0]++);
        open.setText("Install");
        open.setTextColor(Color.RED);
        open.setTextSize(12f);
        open.setRoundRadius(8);
        // OpenView's Button is its first child, and each setter above is checked on it.
        Button button = (Button) open.getChildAt(0);
        assertEquals("Install", button.getText().toString());
        assertEquals(Color.RED, button.getCurrentTextColor());
        // Text size is in sp and is scaled by scaledDensity. With the xhdpi qualifier from @Config
        // that factor is 2, so 12 reads back as 24 px.
        assertEquals(12f * context.getResources().getDisplayMetrics().scaledDensity, button.getTextSize(), 0.01f);
        // The round radius reaches the GradientDrawable as given (8 stays 8), unscaled by density.
        assertEquals(8f, ((GradientDrawable) button.getBackground()).getCornerRadius(), 0.01f);
        button.performClick();
        assertEquals(1, clicks[0]);
    }

    @Test
    public void pollingRepeatsAtTheSavedPeriod() {
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        ShadowAlarmManager shadow = shadowOf(alarms);
        // No period is saved yet, so the alarm repeats at the default interval of 10800000 ms.
        PollingUtils.startPollingService(context, Service.class);
        assertEquals(10800000L, shadow.peekNextScheduledAlarm().getIntervalMs());

        // The key comes from getServicePeriod and the value is stored as a string. commit is
        // synchronous, so the next start reads it.
        settings().edit().putString(PollingUtils.getServicePeriod(), "60000").commit();
        PollingUtils.startPollingService(context, Service.class);
        // Starting again replaces the earlier alarm rather than adding a second one, so exactly
        // one alarm is scheduled, now at 60000 ms on the ELAPSED_REALTIME clock.
        assertEquals(1, shadow.getScheduledAlarms().size());
        assertEquals(60000L, shadow.peekNextScheduledAlarm().getIntervalMs());
        assertEquals(AlarmManager.ELAPSED_REALTIME, shadow.peekNextScheduledAlarm().getType());

        // Stopping cancels the alarm, so none remains scheduled.
        PollingUtils.stopPollingService(context, Service.class);
        assertNull(shadow.peekNextScheduledAlarm());
    }
}
