/*
 * Checks, under Robolectric, that NativeBannerAd.registerViewForInteraction attaches click
 * listeners when called on the main thread and refuses when called from another thread. The test
 * thread is the main looper's thread, so the first two calls are on-main. The third runs on a new
 * thread, and its exception is carried back through an AtomicReference, since a throw inside that
 * thread would not fail the test.
 */
package com.backend.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeBannerAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NativeBannerAdTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void registersViewsOnTheMainThreadOnly() throws Exception {
        NativeBannerAd ad = new NativeBannerAd(context, "banner-1");
        View banner = new View(context);
        ad.registerViewForInteraction(banner, new MediaView(context));
        assertTrue(banner.hasOnClickListeners());

        View button = new View(context);
        // With a list of clickable views, the listener is expected on the listed button, not only
        // on the ad view.
        ad.registerViewForInteraction(new View(context), new MediaView(context), Collections.singletonList(button));
        assertTrue(button.hasOnClickListeners());

        View offMain = new View(context);
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        Thread thread = new Thread(() -> {
            try {
                ad.registerViewForInteraction(offMain, new MediaView(context), Collections.singletonList(offMain));
            } catch (Throwable t) {
                thrown.set(t);
            }
        });
        thread.start();
        // join makes the thread's write to thrown visible before it is read.
        thread.join();
        assertTrue(thrown.get() instanceof IllegalStateException);
        assertFalse(offMain.hasOnClickListeners());
    }
}
