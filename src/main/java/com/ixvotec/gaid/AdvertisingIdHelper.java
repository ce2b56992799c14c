/*
 * Reads the advertising ID and the limit-ad-tracking flag from the Google Play services
 * advertising-ID service on a background thread, then keeps them in a process-wide instance and
 * saves the ID to preferences. fetchAdvertisingId binds through bindAdvertisingService and blocks
 * in AdServiceConnection.takeBinder. It wraps the binder with asInterface, makes two binder calls
 * through AdvertisingIdProxy, then unbinds. The ID and the flag are written together under the
 * instance lock. Once an ID is cached, later fetch calls return at once.
 */
package com.ixvotec.gaid;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ixvotec.util.AppUtil;
import com.ixvotec.util.PrefsUtil;

public class AdvertisingIdHelper {
    /**
     * Created lazily on the first getInstance call.
     */
    private static AdvertisingIdHelper instance;

    /**
     * Returns null if the Play Store package is absent, if bindService returns false or if it
     * throws SecurityException. Otherwise it returns the connection, whose binder arrives later
     * through onServiceConnected, and the caller must unbind it.
     */
    static AdServiceConnection bindAdvertisingService(Context context) {
        try {
            // Only the package's presence is checked, so the result is discarded.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        AdServiceConnection connection = new AdServiceConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        // Setting the package makes the intent explicit, so only the Play services package can
        // handle it.
        intent.setPackage("com.google.android.gms");

        try {
            // connect to the Google Play Service
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                return connection;
            }
        } catch (SecurityException securityException) {

        }
        // no connection, return null
        return null;
    }

    /**
     * An empty value means no ID has been fetched yet.
     */
    private String gaid = "";
    private boolean limitAdTracking = false;

    private AdvertisingIdHelper() {
    }

    /**
     * A null binder gives null. A same-process object that implements AdvertisingIdInterface is
     * returned directly. Any other binder, including a remote one, is wrapped in
     * AdvertisingIdProxy, which talks through transact.
     */
    public static IInterface asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        if (iInterface != null && iInterface instanceof AdvertisingIdInterface) {
            return iInterface;
        }
        return new AdvertisingIdProxy(iBinder);
    }

    /**
     * fetch advertising id from gms
     *
     * @param context application context
     */
    public void fetchAdvertisingId(final Context context) {

        if (!TextUtils.isEmpty(this.gaid)) {
            return;
        }

        // takeBinder waits for onServiceConnected, which Android delivers on the main thread, so
        // the wait has to run off that thread.
        Thread infoThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!AppUtil.isGmsAvailable(context)) {
                    return;
                }

                // This stays null if a remote call fails, and then nothing is stored.
                String advertisingId = null;
                AdServiceConnection adServiceConnection = bindAdvertisingService(context);

                if (adServiceConnection == null) {
                    return;
                }

                boolean isAdTrackingLimited = false;

                try {
                    // Blocks here until the service connects.
                    AdvertisingIdInterface adInterface = (AdvertisingIdInterface) asInterface(adServiceConnection.takeBinder());

                    // get advertising id. make sure this is a blocking call
                    // and do not perform this on the main thread
                    advertisingId = adInterface.getId();
                    // The false argument is sent to the service as the int 0.
                    isAdTrackingLimited = adInterface.isLimitAdTrackingEnabled(false);

                } catch (RemoteException exception) {
                    exception.printStackTrace();
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                } catch (SecurityException exception) {
                    exception.printStackTrace();
                }

                // Both fields are replaced only when a non-empty ID came back, so a failed fetch
                // keeps the earlier values.
                if (!TextUtils.isEmpty(advertisingId)) {
                    synchronized (AdvertisingIdHelper.this) {
                        gaid = advertisingId;
                        limitAdTracking = isAdTrackingLimited;
                    }

                    if (!TextUtils.isEmpty(gaid)) {
                        PrefsUtil.putString("key_gaid", gaid);
                    }
                }

                // Runs after every successful bind, even when the remote calls failed. Android
                // throws IllegalArgumentException for a connection that is not registered, and
                // that is ignored.
                try {
                    context.unbindService(adServiceConnection);
                } catch (IllegalArgumentException ex) {
                    // ignore
                }
            }
        });

        infoThread.start();
    }

    public static AdvertisingIdHelper getInstance() {
        if (instance == null) {
            instance = new AdvertisingIdHelper();
        }

        return instance;
    }

    /**
     * Each call writes the interface token, sends a transaction (code 1 for the ID, code 2 for the
     * flag), rethrows any remote exception and then reads the result.
     */
    private static class AdvertisingIdProxy implements AdvertisingIdInterface {
        private IBinder iBinder;

        AdvertisingIdProxy(IBinder iBinder) {
            this.iBinder = iBinder;
        }

        @Override
        public IBinder asBinder() {
            return this.iBinder;
        }

        @Override
        public String getId() throws RemoteException {
            String advertisingId = null;
            // Parcels come from a pool and are recycled in finally on both success and failure.
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
                _data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.iBinder.transact(1, _data, _reply, 0);
                // Rethrows an exception reported by the remote side before the result is read.
                _reply.readException();
                advertisingId = _reply.readString();
            } finally {
                _reply.recycle();
                _data.recycle();
            }

            return advertisingId;
        }

        @Override
        public boolean isLimitAdTrackingEnabled(boolean isAdTrackingLimited) throws RemoteException {
            boolean isLimited = false;
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
                _data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                _data.writeInt(isAdTrackingLimited ? 1 : 0);
                this.iBinder.transact(2, _data, _reply, 0);
                _reply.readException();

                // Any non-zero reply int means tracking is limited.
                if ((0 != _reply.readInt())) {
                    isLimited = true;
                }

            } catch (SecurityException ex) {
                // A SecurityException gives false instead of propagating, while a RemoteException
                // still reaches the caller.
                isLimited = false;
            } finally {
                _reply.recycle();
                _data.recycle();
            }

            return isLimited;
        }
    }
}
