/*
 * main runs the nested JUnit class Run through JUnitCore, prints the trace of each failure and
 * exits with 0 on success or 1 otherwise. Run writes an icon, an image and a video file to a
 * temporary directory and starts AdServer over them. It fills the server's native, interstitial
 * and video zones and the slot's weights with JSON, points SdkConfig and the activity's Volley
 * queue at the server, then builds ExampleActivity. It then steps Robolectric's main looper in 10
 * ms ticks for up to 30 seconds. On each tick it echoes new log lines, notes when the cover image
 * is drawn and plays Android's part for each started activity, until the native, interstitial and
 * rewarded flows have all logged their end. Finally it prints which network the saved load order
 * puts first and stops the server.
 */
package com.backend.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.backend.stubs.AdServer;
import com.brarotra.sdk.common.ads.interstitial.activity.BraroTraActivity;
import com.brarotra.sdk.common.ads.interstitial.activity.BraroTraVideoActivity;
import com.brarotra.sdk.internal.config.SdkConfig;
import com.dorlelor.adsdk.util.Contants;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Runs ExampleActivity under Robolectric, playing Android's and the ad server's part: it starts
 * the ad server stand-in with a sample inventory and placeholder files, starts the activity,
 * builds the ad activities that Android would start, and prints each step.
 */
public class ExampleLauncher {
    /**
     * JUnitCore lets the Robolectric runner set up its emulated Android environment from a plain
     * main method.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("example failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Pins the emulated Android API level at which the activity and the ad activities run.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35)
    public static class Run {
        private AdServer server;

        @Test
        public void run() throws Exception {
            File files = Files.createTempDirectory("ad-files").toFile();
            // Two all-black PNGs, 48×48 and 320×160, are the icon and image that the native zone's
            // JSON points at.
            ImageIO.write(new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), "png", new File(files, "icon.png"));
            ImageIO.write(new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB), "png", new File(files, "image.png"));
            // The video file's bytes are never decoded here, because android() ends the playback
            // itself by calling the completion listener.
            Files.write(new File(files, "ad.mp4").toPath(), "placeholder video".getBytes());
            server = new AdServer(files);
            String url = server.url();
            // Every URL in the zone JSON points back at the same server, so the icon and image
            // downloads and both beacons reach it.
            server.setZone("native", ExampleActivity.NATIVE_ZONE, "[{\"type\":\"brarotra\",\"title\":\"Sample game\","
                    + "\"text\":\"A sample native ad\",\"cta\":\"Play\",\"rating\":4.5,\"icon\":\"" + url + "/files/icon.png\","
                    + "\"image\":\"" + url + "/files/image.png\",\"click\":\"market://details?id=com.example.game\","
                    + "\"request\":\"" + url + "/beacon/request\",\"beacon\":\"" + url + "/beacon/show\"}]");
            server.setZone("interstitial", ExampleActivity.INTERSTITIAL_ZONE,
                    "[{\"type\":\"brarotra\",\"html\":\"<html><body><h1>Sample interstitial</h1></body></html>\"}]");
            server.setZone("video", ExampleActivity.VIDEO_ZONE, "[{\"type\":\"brarotra\",\"video\":\"" + url + "/files/ad.mp4\"}]");
            // Weights 40 and 60 for the slot that ExampleActivity's AdOrderHelper loads, one entry
            // for each network.
            server.setWeights(ExampleActivity.SLOT_ID, "[{\"platform\":\"pingstart\",\"weight\":40},"
                    + "{\"platform\":\"facebook\",\"weight\":60,\"bannerid\":\"sample-banner\",\"nativeid\":\"sample-native\"}]");
            System.out.println("ad server at " + url);

            SdkConfig.setServerUrl(url);
            ExampleActivity.requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack(
                    address -> address.replace("https://api.adserver.example", url))));
            // The queue has to be started before onCreate enqueues its requests, or they would
            // wait with no dispatcher to run them.
            ExampleActivity.requestQueue.start();
            ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
            // Child 1 of the cover view is the ImageView whose drawable becomes non-null once the
            // cover image is set.
            ImageView cover = (ImageView) activity.cover.getChildAt(1);

            // Counts the log items already echoed, so each one is printed exactly once across
            // ticks.
            int printed = 0;
            boolean coverShown = false;
            long end = System.currentTimeMillis() + 30_000;
            while (System.currentTimeMillis() < end) {
                // idleFor advances the paused main looper by 10 ms, running due posts such as SDK
                // callbacks. The sleep gives Volley's background threads real time to answer.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
                List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(ExampleActivity.TAG);
                for (; printed < logs.size(); printed++) {
                    System.out.println(logs.get(printed).msg);
                }
                if (!coverShown && cover.getDrawable() != null) {
                    coverShown = true;
                    System.out.println("cover image shown");
                }
                // Robolectric records started activities without launching them, so each intent is
                // taken off the queue here and handed to android().
                Intent started = shadowOf(activity).getNextStartedActivity();
                if (started != null) {
                    android(started);
                }
                // All four conditions must hold before the loop breaks. If any flow never ends,
                // the loop runs until the 30-second deadline.
                if (coverShown && logged("native shown") && logged("interstitial closed") && logged("rewarded closed")) {
                    break;
                }
            }
            // Defaults to 0 when nothing was saved. A value matching neither constant prints
            // "none".
            int first = activity.getSharedPreferences("adsdk_settings", Context.MODE_PRIVATE).getInt(Contants.LOADORDER_FIRST, 0);
            System.out.println("load order: " + (first == Contants.FACEBOOK_ORDER ? "facebook" : first == Contants.PINGSTART_ORDER ? "pingstart" : "none") + " first");
            server.stop();
        }

        /**
         * Scans every entry of the tag on each call and matches the whole message exactly.
         */
        private static boolean logged(String message) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ExampleActivity.TAG)) {
                if (item.msg.equals(message)) return true;
            }
            return false;
        }

        /** What Android and the user do with a started ad activity. */
        private void android(Intent intent) {
            // The intent is matched by class name against the two ad activities; any other started
            // activity is ignored.
            String name = intent.getComponent().getClassName();
            if (name.equals(BraroTraActivity.class.getName())) {
                Activity ad = Robolectric.buildActivity(BraroTraActivity.class, intent).setup().get();
                System.out.println("android: started the interstitial; the user presses back");
                // The back press stands for the user closing the ad, which is what lets
                // "interstitial closed" be logged.
                ad.onBackPressed();
            } else if (name.equals(BraroTraVideoActivity.class.getName())) {
                Activity ad = Robolectric.buildActivity(BraroTraVideoActivity.class, intent).setup().get();
                System.out.println("android: started the video; it plays to its end");
                // The completion listener is called with a null player, as if the video had played
                // to its end.
                shadowOf(videoView(ad.getWindow().getDecorView())).getOnCompletionListener().onCompletion(null);
            }
        }

        /**
         * Depth-first search of the view tree that returns the first VideoView found, or null when
         * there is none.
         */
        private static VideoView videoView(View view) {
            if (view instanceof VideoView) return (VideoView) view;
            // The instanceof test in the condition ends the loop at once for views that have no
            // children.
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                VideoView found = videoView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
            return null;
        }
    }
}
