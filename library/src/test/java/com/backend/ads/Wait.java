/*
 * Polls a condition until it holds, failing after 20 seconds. Each round advances the paused main
 * looper by 10 ms, so callbacks posted from background threads are delivered. It then sleeps 10 ms
 * of real time so those threads can run.
 */
package com.backend.ads;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waits for background work (HTTP, threads), running the paused main looper meanwhile. */
final class Wait {
    private Wait() {
    }

    static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
