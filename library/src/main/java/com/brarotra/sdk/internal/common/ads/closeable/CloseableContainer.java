/*
 * A black FrameLayout whose close button is added first with its own layout params. The button is
 * raised above each later child as that child is added, and taps go straight to the CloseListener
 * given at construction.
 */
package com.brarotra.sdk.internal.common.ads.closeable;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * Holds an ad's view under a close button, top right unless setCloseGravity moves it.
 */
public class CloseableContainer extends FrameLayout {
    private final Button closeButton;

    public CloseableContainer(Context context, final CloseListener listener) {
        super(context);
        setBackgroundColor(Color.BLACK);
        closeButton = new Button(context);
        closeButton.setText("Close");
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCloseClicked();
            }
        });
        // Added in the constructor, so it is the first child; onViewAdded skips raising it.
        super.addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The ad's views go below the button.
        if (child != closeButton) {
            closeButton.bringToFront();
        }
    }

    /**
     * Changes only the gravity of the button's existing FrameLayout params, e.g. Gravity.BOTTOM |
     * Gravity.START moves it bottom-left; requestLayout applies it.
     */
    public void setCloseGravity(int gravity) {
        ((LayoutParams) closeButton.getLayoutParams()).gravity = gravity;
        closeButton.requestLayout();
    }

    public void setCloseButtonVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden button takes neither taps nor space.
        closeButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean isCloseButtonVisible() {
        return closeButton.getVisibility() == VISIBLE;
    }
}
