package com.brarotra.sdk.internal.util.image;

import android.graphics.Bitmap;

public interface ImageLoadCallback {
    void onSuccess(Bitmap bitmap);

    void onError(String error);
}
