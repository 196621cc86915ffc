package com.dorlelor.adsdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingIdUtils {

    private static String advertisingId;

    public static void prepareAdvertisingId(final Context context) {
        if (DeviceUtils.isApkInstalled(context, Contants.PKG_NAME_GOOGLEPLAY)) {
            new AsyncTask<Void, Void, Void>() {

                private Void fetchIdInBackground() {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        throw new IllegalStateException("Cannot be called from the main thread");
                    }
                    try {
                        AdIdConnection connection = new AdIdConnection();
                        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
                        intent.setPackage("com.google.android.gms");
                        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                            try {
                                AdIdService service = new AdIdService(connection.takeBinder());
                                advertisingId = service.fetchAdvertisingId();
                            } finally {
                                context.unbindService(connection);
                            }
                        }
                    } catch (Exception ignored) {

                    }
                    return null;
                }

                @Override
                protected Void doInBackground(Void... voids) {
                    return fetchIdInBackground();
                }
            }.execute();
        }
    }

    public static String getAdvertisingId() {
        if (advertisingId == null) {
            return "";
        } else {
            return advertisingId;
        }
    }

    private static final class AdIdConnection implements ServiceConnection {

        private boolean connected = false;
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);

        public final void onServiceConnected(ComponentName name, IBinder service) {
            try {
                binderQueue.put(service);
            } catch (InterruptedException ignored) {
            }
        }

        public final void onServiceDisconnected(ComponentName name) {
        }

        public final IBinder takeBinder() throws InterruptedException {
            if (connected) {
                throw new IllegalStateException();
            }
            connected = true;
            return binderQueue.take();
        }
    }

    private static final class AdIdService implements IInterface {

        private IBinder remote;

        public AdIdService(IBinder binder) {
            remote = binder;
        }

        public final IBinder asBinder() {
            return remote;
        }

        public final String fetchAdvertisingId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String result;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                reply.readException();
                result = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return result;
        }
    }
}
