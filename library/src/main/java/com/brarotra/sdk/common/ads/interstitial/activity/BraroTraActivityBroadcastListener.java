/*
 * Routes ad activity events, which arrive as broadcasts, to IBraroTraActivityListener callbacks
 * keyed by an integer id. getInstance lazily creates one receiver and registers it for all four
 * actions using the context from the first call. addListener hands out sequential ids. onReceive
 * keeps only the app's own broadcasts that carry EXTRA_ID, matches the action against the built
 * names, and calls shown, clicked, closed or failed. The listener is dropped after closed or
 * failed, so an id is served until one of those two arrives.
 */
package com.brarotra.sdk.common.ads.interstitial.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brarotra.sdk.internal.util.BroadcastHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BraroTraActivityBroadcastListener
    extends BroadcastReceiver
{
    public static final String ACTION_SHOWN = "com.brarotra.sdk.common.ads.interstitial.activity.shown";
    public static final String ACTION_CLICKED = "com.brarotra.sdk.common.ads.interstitial.activity.clicked";
    public static final String ACTION_CLOSED = "com.brarotra.sdk.common.ads.interstitial.activity.closed";
    public static final String ACTION_FAILED = "com.brarotra.sdk.common.ads.interstitial.activity.failed";

    private static final String TAG = BraroTraActivityBroadcastListener.class.getName();
    public static final String EXTRA_ID = TAG + ".id";

    /**
     * Holds the base action names: registerActions receives this set, and onReceive compares each
     * incoming action with buildActionName of an entry rather than with the raw string.
     */
    public static Set<String> allActions = new HashSet<String>();
    static {
        allActions.add(ACTION_SHOWN);
        allActions.add(ACTION_CLICKED);
        allActions.add(ACTION_CLOSED);
        allActions.add(ACTION_FAILED);
    }

    /**
     * volatile lets the unlocked first null check see a fully built instance; the second check
     * under the class lock stops two threads from creating and registering two receivers.
     */
    private static volatile BraroTraActivityBroadcastListener instance;
    public static BraroTraActivityBroadcastListener getInstance(Context context) {
        if (instance == null) {
            synchronized (BraroTraActivityBroadcastListener.class) {
                if (instance == null) {
                    instance = new BraroTraActivityBroadcastListener();
                    // Registration happens once, with the context from the first call; contexts
                    // passed in later calls are not used.
                    BroadcastHelper.registerActions(context, instance, allActions);
                }
            }
        }

        return instance;
    }

    private final Map<Integer, IBraroTraActivityListener> listeners = new HashMap<Integer, IBraroTraActivityListener>();
    /**
     * Guarded by listeners and incremented after each put, so ids run 0, 1, 2 and so on; past
     * Integer.MAX_VALUE it wraps to negative values.
     */
    private Integer nextListenerId = 0;
    public int addListener(IBraroTraActivityListener listener) {
        int id;

        synchronized (listeners) {
            listeners.put(nextListenerId, listener);
            id = nextListenerId;
            nextListenerId++;
        }

        return id;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Broadcasts that fail isOwnBroadcast are dropped before any extras are read.
        if (!BroadcastHelper.isOwnBroadcast(context, intent)) return;

        Bundle extras = intent.getExtras();
        if (extras != null &&
            extras.containsKey(EXTRA_ID)) {
            // The containsKey check above means the -1 default is never used for a missing key.
            int id = extras.getInt(EXTRA_ID, -1);
            String action = intent.getAction();
            boolean removeListener = false;

            // Callbacks run while this lock is held, so an addListener call from another thread
            // waits until the callback returns.
            synchronized (listeners) {
                IBraroTraActivityListener listener = listeners.get(id);

                if (listener != null) {
                    if (BroadcastHelper.buildActionName(context, ACTION_SHOWN).equals(action)) {
                        listener.shown();
                    }
                    else if (BroadcastHelper.buildActionName(context, ACTION_CLICKED).equals(action)) {
                        listener.clicked();
                    }
                    else if (BroadcastHelper.buildActionName(context, ACTION_CLOSED).equals(action)) {
                        // closed and failed end the ad, so the listener is removed after its
                        // callback; a later broadcast with the same id finds no listener and is
                        // ignored.
                        removeListener = true;
                        listener.closed();
                    }
                    else if (BroadcastHelper.buildActionName(context, ACTION_FAILED).equals(action)) {
                        removeListener = true;
                        listener.failed();
                    }

                    if (removeListener) {
                        listeners.remove(id);
                    }
                }
            }
        }
    }
}
