/*
 * Base for controllers that each wrap one server ad entry of type T, held in the public final
 * adData, and load it through its network; getName defaults to the type string the subclass
 * returns.
 */
package com.brarotra.sdk.internal.common.ads;

import android.app.Activity;
import android.content.Context;

import com.brarotra.sdk.internal.server.request.impl.data.ad.BaseAdData;

/**
 * Loads one ad entry of a server answer through its network.
 */
public abstract class AdController<T extends BaseAdData> {
    public final T adData;

    public AdController(T adData) {
        this.adData = adData;
    }

    public abstract void load(Context context);

    public abstract String getType();

    public String getName() {
        return getType();
    }

    public abstract void destroy();

    protected abstract void fail(String error);

    protected abstract boolean canShow(Activity activity);
}
