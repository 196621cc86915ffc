/*
 * Delivers beacon URLs through BraroTraService.loadBeacon and retries failed ones until they
 * expire. enqueue puts a timestamped Beacon on queues.pending; SendWorker takes it, marks it in
 * flight and starts the request. On success the callback removes it from inFlight; on error it
 * stamps retryAt and hands it to retryQueue, where RetryWorker waits and then puts it back on
 * pending unless it has expired. The queues are shared by callers, both workers and whatever
 * thread runs the callbacks; the success and requeue steps hold the BeaconQueue.class lock.
 */
package com.brarotra.sdk.internal.util.beacon;

import android.content.Context;
import android.text.TextUtils;

import com.brarotra.sdk.common.server.BraroTraService;
import com.brarotra.sdk.internal.server.callback.BeaconCallback;
import com.brarotra.sdk.internal.server.request.impl.data.LoadBeaconData;
import com.brarotra.sdk.internal.server.response.BaseResponse;
import com.brarotra.sdk.internal.server.response.impl.ErrorResponse;
import com.brarotra.sdk.internal.server.response.impl.LoadBeaconSuccessResponse;
import com.brarotra.sdk.internal.util.Logger;

import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A process-wide singleton with two endless worker threads. SendWorker sends pending beacons one
 * by one, RetryWorker requeues each failed one 10 s after it failed, and beacons expire 5 minutes
 * after creation.
 */
public class BeaconQueue {

    private static volatile BeaconQueue instance;
    private final SendWorker sender;
    private final RetryWorker retrier;
    private Context context;
    private BeaconQueues queues = new BeaconQueues();
    private BlockingQueue<Beacon> retryQueue = new LinkedBlockingQueue<Beacon>();

    /**
     * Unexpired beacons from both lists are merged into one fresh pending queue, in-flight ones
     * after pending ones, so those are sent again. The workers start only after this rebuild.
     */
    private BeaconQueue(Context ctx) {
        context = ctx;
        BlockingQueue<Beacon> queue = new LinkedBlockingQueue<Beacon>();
        for (Beacon b : queues.pending) {
            if (!isExpired(b)) {
                queue.add(b);
            }
        }
        for (Beacon b : queues.inFlight) {
            if (!isExpired(b)) {
                queue.add(b);
            }
        }

        queues.inFlight.clear();
        queues.pending = queue;

        sender = new SendWorker();
        retrier = new RetryWorker();

        // Each worker blocks on its queue in an endless loop, so these threads live until they are
        // interrupted.
        new Thread(sender).start();
        new Thread(retrier).start();

    }


    public static BeaconQueue getInstance(Context ctx) {
        BeaconQueue result = instance;
        if (result == null) {
            synchronized (BeaconQueue.class) {
                result = instance;
                if (result == null) {
                    // The application context is kept because the singleton and its threads
                    // outlive any Activity. The volatile field and the second null check under the
                    // lock ensure that only one instance, with one pair of threads, is created.
                    instance = result = new BeaconQueue(ctx.getApplicationContext());
                }
            }
        }
        return result;
    }


    // beacons older than five minutes are dropped
    private boolean isExpired(Beacon b) {
        long fiveMinutes = 1000 * 60 * 5;
        // The comparison is strict: a beacon created at T is still live at exactly T + 300,000 ms
        // and expires after that.
        return b.createdAt + fiveMinutes < new Date().getTime();
    }


    public void enqueue(String beacon, String name) {
        // Null or empty URLs are logged under their name and dropped.
        if (TextUtils.isEmpty(beacon)) {
            try{
                Logger.log(String.format("Empty %s!", name));
            }
            catch (Exception e){
                e.printStackTrace();
            }

            return;
        }
        Beacon b = new Beacon(beacon, name, new Date().getTime());
        try {
            // After construction, pending is an unbounded LinkedBlockingQueue, so put does not
            // block in practice.
            queues.pending.put(b);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }


    class SendWorker implements Runnable {

        @Override
        public void run() {
            try {
                while (true) {
                    // take blocks until a beacon arrives; an interrupt ends the loop and, with it,
                    // this thread.
                    Beacon beacon = queues.pending.take();
                    queues.inFlight.add(beacon);
                    sendBeacon(beacon);
                    // The 100 ms pause spaces out consecutive sends.
                    Thread.sleep(100);
                }
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }


        void sendBeacon(final Beacon beacon) {

            queues.inFlight.add(beacon);

            BraroTraService.loadBeacon(context, new LoadBeaconData(beacon.url), new BeaconCallback() {

                @Override
                public void onRequestStart() {

                }

                @Override
                public void onResponse(BaseResponse response) {

                }

                @Override
                public void onError(BaseResponse response) {
                    // The cast selects the ErrorResponse overload below; without it, this call
                    // would resolve to itself and recurse. A response of any other subclass throws
                    // ClassCastException here.
                    onError((ErrorResponse) response);
                }

                @Override
                public void onSuccess(BaseResponse response) {
                    onSuccess((LoadBeaconSuccessResponse) response);
                }

                public void onError(ErrorResponse result) {
                    try{
                        Logger.log(String.format("Load %s error: %s", beacon.name, beacon.url));
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                    try {
                        // The retry is due 10,000 ms after this failure.
                        beacon.retryAt = new Date().getTime() + 10000;
                        retryQueue.put(beacon);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }

                public void onSuccess(LoadBeaconSuccessResponse result) {

                    try{
                        Logger.log(String.format("Load %s success", beacon.name));
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                    // This is the same lock that waitAndRequeue holds, so this removal cannot
                    // interleave with a requeue.
                    synchronized (BeaconQueue.class) {
                        queues.inFlight.remove(beacon);
                    }
                }
            });
        }
    }


    private class RetryWorker implements Runnable {
        @Override
        public void run() {
            try {
                while (true) {
                    // retryQueue is FIFO and each retryAt is the failure time plus 10 s, so
                    // entries come out in retryAt order, and sleeping on the head never delays a
                    // beacon that is due sooner.
                    waitAndRequeue(retryQueue.take());
                }
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }


        void waitAndRequeue(Beacon beacon) {
            try {
                // Each failed beacon waits 10 s from its own failure, so failures at the same time
                // are retried together. With a 5-minute lifetime, a beacon gets at most about 30
                // retry rounds.
                Thread.sleep(Math.max(0, beacon.retryAt - new Date().getTime()));
            } catch (InterruptedException ex) {
                // An interrupt during the sleep is swallowed, and the beacon is requeued early.
                ex.printStackTrace();
            }
            synchronized (BeaconQueue.class) {
                queues.inFlight.remove(beacon);
                // An expired beacon is dropped for good here, since it has already left inFlight.
                if (!isExpired(beacon)) {
                    try {
                        queues.pending.put(beacon);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

}
