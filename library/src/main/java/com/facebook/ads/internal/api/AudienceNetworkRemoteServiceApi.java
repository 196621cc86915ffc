package com.facebook.ads.internal.api;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.facebook.proguard.annotations.DoNotStripAny;

/**
 * Shrinkers must keep this interface and its members intact, so names and signatures stay stable;
 * all methods are meant for the UI thread.
 */
@Keep
@DoNotStripAny
@UiThread
public interface AudienceNetworkRemoteServiceApi {

  void onCreate();

  /**
   * May return null instead of a binder.
   */
  @Nullable
  IBinder onBind(Intent intent);

  void onDestroy();

  void setMessageHandler(AudienceNetworkRemoteServiceApi.MessageHandler handler);

  void setPackageVerifier(AudienceNetworkRemoteServiceApi.PackageVerifier verifier);

  @DoNotStripAny
  interface MessageHandler {
    boolean handleMessage(Message message);
  }

  @DoNotStripAny
  interface PackageVerifier {
    @Nullable
    String verifyPackage(Context context, Message message, @Nullable String packageName);
  }
}
