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

    public static void prepareAdvertisingId(final Context ctx) {
        if (DeviceUtils.isApkInstalled(ctx, Contants.PKG_NAME_GOOGLEPLAY)) {
            new AsyncTask() {
                protected final Object doInBackground(Object[] paramArrayOfVoid) {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        throw new IllegalStateException(
                                "Cannot be called from the main thread");
                    }
                    try {
                        ServiceBinderConnection conn = new ServiceBinderConnection();
                        Intent i = new Intent(
                                "com.google.android.gms.ads.identifier.service.START");
                        i.setPackage("com.google.android.gms");
                        if (ctx.bindService(i, conn,
                                Context.BIND_AUTO_CREATE)) {
                            try {
                                AdIdServiceProxy svc = new AdIdServiceProxy(
                                        conn.takeBinder());
                                advertisingId = svc.fetchAdvertisingId();
                            } catch (Exception exception) {
                                throw exception;
                            } finally {
                                ctx.unbindService(conn);
                            }
                        }
                    } catch (Exception e) {

                    }
                    return null;
                }
            }.execute(new Void[0]);
        }
    }

    public static String getAdvertisingId() {
        return advertisingId == null ? "" : advertisingId;
    }

    private static final class AdIdServiceProxy implements IInterface {
        private IBinder remote;

        public AdIdServiceProxy(IBinder remote) {
            this.remote = remote;
        }

        public final IBinder asBinder() {
            return this.remote;
        }

        public final String fetchAdvertisingId() throws RemoteException {
            android.os.Parcel data = android.os.Parcel.obtain();
            android.os.Parcel reply = android.os.Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.remote.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    private static final class ServiceBinderConnection implements
            ServiceConnection {
        private boolean connected;
        private final LinkedBlockingQueue binderQueue;

        private ServiceBinderConnection() {
            super();
            this.connected = false;
            this.binderQueue = new LinkedBlockingQueue(1);
        }

        public final void onServiceConnected(ComponentName name,
                                             IBinder service) {
            try {
                this.binderQueue.put(service);
            } catch (InterruptedException interruptedexception) {

            }
        }

        public final void onServiceDisconnected(ComponentName name) {
        }

        public final IBinder takeBinder() throws InterruptedException {
            if (this.connected) {
                throw new IllegalStateException();
            }
            this.connected = true;
            IBinder iBinder = (IBinder) this.binderQueue.take();
            return iBinder;
        }
    }
}
