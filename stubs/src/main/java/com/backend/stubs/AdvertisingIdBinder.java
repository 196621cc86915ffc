// Stand-in for Google Play services' advertising-id service (not served by any registry here): a
// Binder that answers the id call with the id it was given. A test registers it with Robolectric
// for the service's bind intent.
package com.backend.stubs;

import android.os.Binder;
import android.os.Parcel;

public class AdvertisingIdBinder extends Binder {
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private static final int GET_ID = 1;
    private final String advertisingId;

    public AdvertisingIdBinder(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code != GET_ID) {
            return false;
        }
        data.enforceInterface(DESCRIPTOR);
        reply.writeNoException();
        reply.writeString(advertisingId);
        return true;
    }
}
