// Stand-in for the Google Play services advertising-id service (not rebuilt): answers the id (code 1) and limit-ad-tracking (code 2) calls.
package com.google.android.gms.ads.identifier;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import java.util.UUID;

public class AdvertisingIdService extends Service {
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    /**
     * A fresh random id each time the service is created, where Play services keeps one id per
     * device until the user resets it.
     */
    private final String id = UUID.randomUUID().toString();

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface(DESCRIPTOR);
            reply.writeNoException();
            if (code == 1) {
                reply.writeString(id);
            } else {
                reply.writeInt(0);
            }
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
