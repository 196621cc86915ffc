/*
 * Drives the rewarded-video flow against a local AdServer. Each test points SdkConfig at the
 * server and loads the ad for a zone. It then launches the player activity from the intent the
 * host was asked to start, and checks the listener calls collected in the shared events list.
 * setUp clears the broadcast listener's static instance field by reflection so that no instance is
 * left from a previous test. Wait.until runs the main looper while background loads finish.
 */
package com.backend.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.backend.stubs.AdServer;
import com.brarotra.sdk.common.ads.interstitial.activity.BraroTraActivityBroadcastListener;
import com.brarotra.sdk.common.ads.interstitial.activity.BraroTraVideoActivity;
import com.brarotra.sdk.common.ads.video.BraroTraRewardedVideo;
import com.brarotra.sdk.common.ads.video.IBraroTraRewardedVideoListener;
import com.brarotra.sdk.internal.config.SdkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AdServer server;
    private String videoUrl;
    private Activity host;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdServer(folder.getRoot());
        SdkConfig.setServerUrl(server.url());
        videoUrl = server.url() + "/files/ad.mp4";
        // Zone 1 answers one ad whose video URL is on this server; zone 2 is never set, so it
        // answers an empty ads list.
        server.setZone("video", 1, "[{\"type\":\"brarotra\",\"video\":\"" + videoUrl + "\"}]");
        host = Robolectric.buildActivity(Activity.class).setup().get();
        Field instance = BraroTraActivityBroadcastListener.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Only loaded carries the name, so the events show which of two listeners received the load.
     */
    private IBraroTraRewardedVideoListener recorder(String name) {
        return new IBraroTraRewardedVideoListener() {
            public void loaded() {
                events.add(name + " loaded");
            }

            public void shown() {
                events.add("shown");
            }

            public void closed() {
                events.add("closed");
            }

            public void started() {
                events.add("started");
            }

            public void completed() {
                events.add("completed");
            }
        };
    }

    private BraroTraVideoActivity showVideo() {
        BraroTraRewardedVideo.initialize(host, 1);
        BraroTraRewardedVideo.setListener(recorder("first"));
        // The second listener replaces the first: the expected events hold "second loaded" and
        // nothing from "first".
        BraroTraRewardedVideo.setListener(recorder("second"));
        Wait.until(BraroTraRewardedVideo::isLoaded);
        assertEquals("[second loaded]", events.toString());
        BraroTraRewardedVideo.show();
        // Robolectric does not start activities by itself, so the intent is taken from the host's
        // shadow and the activity is built from it.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(videoUrl, intent.getStringExtra(BraroTraVideoActivity.EXTRA_VIDEO_URL));
        return Robolectric.buildActivity(BraroTraVideoActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search of the view tree; returns the first VideoView found, or null if there is
     * none.
     */
    private static VideoView videoView(View view) {
        if (view instanceof VideoView) return (VideoView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                VideoView found = videoView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void videoPlaysToItsEndAndTheNextLoads() {
        BraroTraVideoActivity activity = showVideo();
        // Runs posted main-thread work so shown and started reach the listener.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[second loaded, shown, started]", events.toString());
        VideoView video = videoView(activity.getWindow().getDecorView());
        assertEquals(videoUrl, shadowOf(video).getVideoURIString());
        // Back is expected to be ignored while the video plays.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // After a pause and resume, the player is expected to be back in the START state.
        new Instrumentation().callActivityOnPause(activity);
        new Instrumentation().callActivityOnResume(activity);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // Simulated end of playback: completed and closed are recorded, the activity finishes, and
        // a new load runs. That is why zone 1 counts two hits, the first load and the reload.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
        Wait.until(BraroTraRewardedVideo::isLoaded);
        assertEquals("[second loaded, shown, started, completed, closed, second loaded]", events.toString());
        assertEquals(2, server.hits("/ads/video?zone=1"));

        // With the listener cleared, show still runs, but the count stays at the 6 events recorded
        // above.
        BraroTraRewardedVideo.setListener(null);
        BraroTraRewardedVideo.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, events.size());
    }

    @Test
    public void playerErrorOrNoNetworkFailsAndTheNextLoads() {
        BraroTraVideoActivity activity = showVideo();
        // A player error (what 1, extra 0) is expected to finish the activity with neither
        // completed nor closed, then reload.
        shadowOf(videoView(activity.getWindow().getDecorView())).getOnErrorListener().onError(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        Wait.until(BraroTraRewardedVideo::isLoaded);
        assertEquals("[second loaded, shown, started, second loaded]", events.toString());

        // Cleared so that the check inside showVideo again expects only "[second loaded]".
        events.clear();
        // With no active network, the activity is expected to finish before shown or started,
        // leaving only the two loads.
        shadowOf(host.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity = showVideo();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        Wait.until(BraroTraRewardedVideo::isLoaded);
        assertEquals("[second loaded, second loaded]", events.toString());
    }

    @Test
    public void zoneWithNoVideoIsNotLoaded() throws Exception {
        BraroTraRewardedVideo.initialize(host, 2);
        // Waits for the single request, then sleeps and runs the looper so a late response still
        // gets handled before the check.
        Wait.until(() -> server.hits("/ads/video?zone=2") == 1);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BraroTraRewardedVideo.isLoaded());
    }
}
