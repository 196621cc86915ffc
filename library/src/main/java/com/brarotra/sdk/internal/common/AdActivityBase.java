/*
 * Base for ad activities that report shown, clicked, closed and failed back to an
 * IBraroTraActivityListener living outside the activity. launch registers the listener with
 * BraroTraActivityBroadcastListener and puts the returned id in the intent, and onCreate reads it
 * back. Each notify method then sends a package broadcast with the action and that id, so the
 * receiver can route it. Subclasses must let super.onCreate run before notifying, or the id stays
 * -1.
 */
package com.brarotra.sdk.internal.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brarotra.sdk.common.ads.interstitial.activity.BraroTraActivityBroadcastListener;
import com.brarotra.sdk.common.ads.interstitial.activity.IBraroTraActivityListener;
import com.brarotra.sdk.internal.util.BroadcastHelper;

/**
 * An ad's activity: started with its listener's id, it reports back through broadcasts that
 * BraroTraActivityBroadcastListener hands to that listener.
 */
public abstract class AdActivityBase extends Activity {
    /**
     * -1 when the intent carried no id; notifications are still sent with it.
     */
    private int listenerId = -1;

    protected static void launch(Context context, Intent intent, IBraroTraActivityListener listener) {
        int id = BraroTraActivityBroadcastListener.getInstance(context).addListener(listener);
        intent.putExtra(BraroTraActivityBroadcastListener.EXTRA_ID, id);
        // Starting an activity from a non-activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listenerId = getIntent().getIntExtra(BraroTraActivityBroadcastListener.EXTRA_ID, -1);
    }

    protected void notifyShown() {
        notifyListener(BraroTraActivityBroadcastListener.ACTION_SHOWN);
    }

    protected void notifyClicked() {
        notifyListener(BraroTraActivityBroadcastListener.ACTION_CLICKED);
    }

    protected void notifyClosed() {
        notifyListener(BraroTraActivityBroadcastListener.ACTION_CLOSED);
    }

    protected void notifyFailed() {
        notifyListener(BraroTraActivityBroadcastListener.ACTION_FAILED);
    }

    private void notifyListener(String action) {
        Intent intent = BroadcastHelper.createActionIntent(this, action);
        intent.putExtra(BraroTraActivityBroadcastListener.EXTRA_ID, listenerId);
        BroadcastHelper.sendPackageBroadcast(this, intent);
    }
}
