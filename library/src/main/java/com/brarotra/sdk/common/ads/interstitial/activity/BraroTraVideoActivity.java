/*
 * Plays a video ad full screen from a URL passed in the Intent, inside a CloseableContainer whose
 * close button is hidden from the start. onCreate maps completion to closed and player errors to
 * failed, then starts playback. It reports shown only if a network connection is present, and
 * failed otherwise. The back key is ignored, pause and resume go to the VideoView, and onDestroy
 * calls abandonAudioFocus.
 */
package com.brarotra.sdk.common.ads.interstitial.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.brarotra.sdk.internal.common.AdActivityBase;
import com.brarotra.sdk.internal.common.ads.closeable.CloseListener;
import com.brarotra.sdk.internal.common.ads.closeable.CloseableContainer;
import com.brarotra.sdk.internal.util.Logger;
import com.brarotra.sdk.internal.util.NetworkHelper;

public class BraroTraVideoActivity extends AdActivityBase {
    private static final String TAG = BraroTraVideoActivity.class.getName();
    public static final String EXTRA_VIDEO_URL = TAG + ".video_url";

    private String videoUrl;
    private CloseableContainer closeableLayout;
    private VideoView videoView;
    RelativeLayout videoContainer;

    /**
     * The URL travels as a plain string extra; launch from the base class takes the Intent and the
     * listener.
     */
    public static void start(Context context, String videoUrl, IBraroTraActivityListener listener) {
        Intent intent = new Intent(context, BraroTraVideoActivity.class);
        intent.putExtra(EXTRA_VIDEO_URL, videoUrl);
        launch(context, intent, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        videoUrl = getIntent().getStringExtra(EXTRA_VIDEO_URL);

        closeableLayout = new CloseableContainer(this, new CloseListener() {
            @Override
            public void onCloseClicked() {
                notifyClosed();
                finish();
            }
        });
        videoView = new VideoView(this);
        // The button stays hidden through playback, and the back key is ignored too, so the ad
        // ends through completion, an error or a failed start.
        closeableLayout.setCloseButtonVisible(false);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Reaching the end of the video counts as a normal close.
                notifyClosed();
                finish();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                notifyFailed();
                finish();
                return false;
            }
        });

        // Uri.parse throws on a null URL, and the catch turns that into failed plus finish; the
        // layout and network code below still run after finish.
        try {
            videoView.setVideoURI(Uri.parse(videoUrl));
            videoView.start();
        }
        catch (Exception e) {
            e.printStackTrace();
            notifyFailed();
            finish();
        }

        // Places the video centered, at full width and its own height, inside a RelativeLayout
        // that goes into the closeable container.
        videoContainer = new RelativeLayout(this);
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        videoContainer.addView(videoView, videoParams);
        closeableLayout.addView(videoContainer);

        setContentView(closeableLayout);

        // The network check runs after playback has started; without a connection, failed is
        // reported instead of shown and the activity finishes.
        if (!NetworkHelper.isNetworkConnected(this)) {
            String message = "No network available.";
            Logger.log(message);
            notifyFailed();
            finish();
        }
        else {
            notifyShown();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audio != null) {
                // null is passed as the focus listener; the try keeps an exception from the system
                // service out of teardown.
                audio.abandonAudioFocus(null);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        videoView.pause();
        super.onPause();
    }

    protected void onResume() {
        // Calls resume and then start to restart playback on return, while onPause only pauses.
        videoView.resume();
        videoView.start();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Video should not be cancelled.
    }
}
