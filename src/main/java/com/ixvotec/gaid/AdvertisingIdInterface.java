/*
 * Binder interface for the advertising-id service; both calls cross processes and can throw
 * RemoteException.
 */
package com.ixvotec.gaid;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The calls of the advertising-id service that AdvertisingIdHelper makes.
 */
public interface AdvertisingIdInterface extends IInterface {
    String getId() throws RemoteException;

    boolean isLimitAdTrackingEnabled(boolean isAdTrackingLimited) throws RemoteException;
}
