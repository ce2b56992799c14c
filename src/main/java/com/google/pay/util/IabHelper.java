/*
 * Drives Google Play billing through the bound service interface held in mService: startSetup
 * fills it once the connection comes up, dispose and a disconnect clear it, and every call reads
 * it through a null check or checkedService. A purchase spans two calls: launchPurchaseFlow stores
 * the request code, listener and item type, and handleActivityResult uses them up once, so only
 * one purchase can be pending at a time. Queries and consumes block the calling thread; the async
 * variants start a plain thread and post their answer to a main-looper Handler. Every purchase
 * read from the service goes through verify before it is handed out.
 */
package com.google.pay.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Google Play in-app billing over the billing service (AIDL, API 3; 5 for a plan change, 6 for
 * purchase history). Setup binds the service; blocking queries must run off the UI thread; the
 * async calls answer their listener on the UI thread. A purchase is started with an activity and
 * its result must be handed to handleActivityResult.
 */
public class IabHelper {
    /**
     * Codes zero and up come from the billing service; the negative ones are raised by this helper
     * when the call itself fails.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * The application context is kept so binding and unbinding use the same context however long
     * the helper lives, whichever activity created it.
     */
    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Worker threads and the failed-bind path post listener callbacks through this handler, so
     * every async answer arrives on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until onServiceConnected runs, and again after a disconnect or dispose; it is written
     * on the main thread and read by the worker threads.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * Set only during setup, so before setup or after a failed one it is false and queryInventory
     * skips subscriptions.
     */
    private boolean mSubscriptionsSupported;
    private boolean mDebugLog;
    private String mDebugTag = "IabHelper";

    /**
     * These three fields describe the single pending purchase and are written together in
     * launchPurchaseFlow.
     */
    private int mRequestCode;
    private String mPurchasingItemType;
    /**
     * Non-null means a purchase is pending; handleActivityResult reads it, clears it and ignores
     * results while it is null.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    /**
     * base64PublicKey is the app's licence key; purchase signatures are verified with it. With an
     * empty key (a package without one) no purchase passes.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable, String tag) {
        mDebugLog = enable;
        mDebugTag = tag;
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(mDebugTag, msg);
        }
    }

    /** Binds the billing service; the listener hears once it is connected and checked. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The connection is kept in a field so dispose can unbind exactly the connection that was
        // bound.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                String packageName = mContext.getPackageName();
                try {
                    // In-app support at API 3 is required; a non-OK code ends setup with that code
                    // before subscriptions are checked.
                    int response = mService.isBillingSupported(3, packageName, ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onIabSetupFinished(new IabResult(response, "Billing v3 not supported"));
                        return;
                    }
                    // Missing subscription support does not fail setup; it only leaves the flag
                    // false.
                    mSubscriptionsSupported = mService.isBillingSupported(3, packageName, ITEM_TYPE_SUBS)
                            == BILLING_RESPONSE_RESULT_OK;
                } catch (Exception e) {
                    // Any exception, remote or otherwise, is reported as
                    // IABHELPER_REMOTE_EXCEPTION with its text in the message.
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Setup: " + e));
                    return;
                }
                logDebug("Setup successful, subscriptions " + mSubscriptionsSupported);
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect, calls report "Billing not set up" until onServiceConnected
                // runs again.
                mService = null;
            }
        };
        // Android 5.0 and later only bind services through explicit intents, so the store's
        // package is set on the intent.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // On a failed bind the connection is cleared so dispose does not unbind something that was
        // never bound.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            // Answered later on the UI thread, as a connection would be.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."));
                }
            });
        }
    }

    public void dispose() {
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
            mServiceConn = null;
        }
        mService = null;
        // Clearing the listener makes a purchase result that arrives after dispose return false
        // from handleActivityResult.
        mPurchaseListener = null;
    }

    public boolean subscriptionsSupported() {
        return mSubscriptionsSupported;
    }

    /**
     * Null before setup completes, after a disconnect and after dispose.
     */
    public IInAppBillingService getService() {
        return mService;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) {
        // In-app purchases send an empty developer payload and no old SKUs, so they always take
        // the plain getBuyIntent path.
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, null, requestCode, listener, "");
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, null, requestCode, listener, extraData);
    }

    /**
     * Opens the store's purchase screen for sku. With oldSkus (subscriptions) the purchase
     * replaces those plans. A refusal is reported to the listener at once.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus,
                                   int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        // Setup must have connected first; the listener then hears BILLING_UNAVAILABLE at once, on
        // the calling thread.
        if (mService == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing not set up"), null);
            return;
        }
        try {
            String packageName = mContext.getPackageName();
            // A null or empty oldSkus selects getBuyIntent at API 3; otherwise
            // getBuyIntentToReplaceSkus is called at API 5.
            Bundle buyIntentBundle = oldSkus == null || oldSkus.isEmpty()
                    ? mService.getBuyIntent(3, packageName, sku, itemType, extraData)
                    : mService.getBuyIntentToReplaceSkus(5, packageName, oldSkus, sku, itemType, extraData);
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                logDebug("Unable to buy " + sku + ", response " + response);
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            // The pending-purchase fields are set only after the service accepts, and before the
            // intent starts, so the activity result can always find them.
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            mPurchasingItemType = itemType;
            // The result arrives in the activity's onActivityResult, which must pass it to
            // handleActivityResult with the same request code.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            // Any failure here, including a remote error from getBuyIntent, clears the pending
            // listener and is reported with IABHELPER_SEND_INTENT_FAILED.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED,
                    "Failed to send intent: " + e), null);
        }
    }

    /**
     * Returns false when the result is not the pending purchase's; otherwise reports the
     * purchase to its listener and returns true.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code of the last launch matches, and a null listener means nothing is
        // pending: no launch yet, already answered, or disposed.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before any callback, so each purchase is answered at most once and a repeated
        // result returns false.
        mPurchaseListener = null;
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in purchase result"), null);
            return true;
        }
        int response = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // The activity result code is checked first, so a result other than RESULT_OK is always
        // reported as user cancelled whatever the service returned.
        if (resultCode != Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
                    "Purchase cancelled"), null);
        } else if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase failed"), null);
        } else {
            Purchase purchase;
            try {
                // The item type recorded at launch is used; any exception while parsing, such as
                // JSON that does not parse, is reported as IABHELPER_BAD_RESPONSE.
                purchase = new Purchase(mPurchasingItemType, purchaseData, signature);
            } catch (Exception e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data"), null);
                return true;
            }
            // On failed verification the parsed purchase is still passed, so a listener must check
            // the result before granting the item.
            if (!verify(purchaseData, signature)) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
                        "Signature verification failed for " + purchase.getSku()), purchase);
            } else {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            }
        }
        return true;
    }

    /** Blocking: owned purchases of both types and, if asked, the listings of moreSkus. */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        Inventory inv = new Inventory();
        for (Purchase p : queryPurchase(ITEM_TYPE_INAPP)) {
            inv.addPurchase(p);
        }
        // Subscriptions are read only when setup found them supported, after the in-app purchases.
        if (mSubscriptionsSupported) {
            for (Purchase p : queryPurchase(ITEM_TYPE_SUBS)) {
                inv.addPurchase(p);
            }
        }
        if (querySkuDetails) {
            Bundle query = new Bundle();
            // moreSkus is copied here, before the try, so it must be non-null when querySkuDetails
            // is true; details are requested only for ITEM_TYPE_INAPP.
            query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(moreSkus));
            try {
                Bundle details = checkedService().getSkuDetails(3, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
                checkResponse(details, "getSkuDetails");
                for (String json : details.getStringArrayList("DETAILS_LIST")) {
                    inv.addSkuDetails(new SkuDetails(json));
                }
            } catch (IabException e) {
                // An IabException is rethrown unchanged so its code survives; any other exception
                // becomes IABHELPER_REMOTE_EXCEPTION.
                throw e;
            } catch (Exception e) {
                throw new IabException(IABHELPER_REMOTE_EXCEPTION, "getSkuDetails: " + e);
            }
        }
        return inv;
    }

    /** Runs queryInventory(false, null) off the UI thread and answers on it. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The result starts as success and is replaced only if the query throws.
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inv = null;
                try {
                    inv = queryInventory(false, null);
                } catch (IabException e) {
                    // Every failure gets IABHELPER_REMOTE_EXCEPTION whatever its code, and the
                    // message is wrapped twice: "Billing not set up" reaches the listener as
                    // "Billing not set up (response: 3) (response: -1001)". The inventory stays
                    // null.
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, e.getMessage());
                }
                final IabResult finalResult = result;
                final Inventory finalInv = inv;
                // The result and inventory are copied into final locals so the posted runnable can
                // read them on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, finalInv);
                    }
                });
            }
        }).start();
    }

    /** Blocking: the purchases of this type the player owns now. */
    public List<Purchase> queryPurchase(String itemType) throws IabException {
        return readPurchases(itemType, false);
    }

    /** Blocking: every purchase of this type the player ever made, consumed ones included. */
    public List<Purchase> queryPurchaseHistory(String itemType) throws IabException {
        return readPurchases(itemType, true);
    }

    private List<Purchase> readPurchases(String itemType, boolean history) throws IabException {
        List<Purchase> purchases = new ArrayList<>();
        try {
            String packageName = mContext.getPackageName();
            // History uses getPurchaseHistory at API 6 with an empty extras bundle; owned
            // purchases use getPurchases at API 3; both pass a null continuation token.
            Bundle owned = history
                    ? checkedService().getPurchaseHistory(6, packageName, itemType, null, new Bundle())
                    : checkedService().getPurchases(3, packageName, itemType, null);
            checkResponse(owned, history ? "getPurchaseHistory" : "getPurchases");
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The data and signature lists are paired by index; an entry that fails verification
            // is dropped, so three entries with a bad second signature yield two purchases.
            for (int i = 0; i < data.size(); i++) {
                if (verify(data.get(i), signatures.get(i))) {
                    purchases.add(new Purchase(itemType, data.get(i), signatures.get(i)));
                } else {
                    logDebug("Signature verification failed: " + data.get(i));
                }
            }
        } catch (IabException e) {
            throw e;
        } catch (Exception e) {
            // As in queryInventory, an IabException keeps its code and anything else becomes
            // IABHELPER_REMOTE_EXCEPTION.
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Reading purchases: " + e);
        }
        return purchases;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // consume never throws, so every purchase gets a result posted back.
                final IabResult result = consume(purchase);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }).start();
    }

    public void consumeAsync(List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
        // The list is copied so later changes by the caller do not reach the worker;
        // results.get(i) belongs to toConsume.get(i) in the callback.
        final List<Purchase> toConsume = new ArrayList<>(purchases);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<IabResult> results = new ArrayList<>();
                for (Purchase p : toConsume) {
                    results.add(consume(p));
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeMultiFinished(toConsume, results);
                    }
                });
            }
        }).start();
    }

    private IabResult consume(Purchase purchase) {
        try {
            // The purchase token identifies what is consumed; a non-OK service code is returned as
            // the result's code.
            int response = checkedService().consumePurchase(3, mContext.getPackageName(), purchase.getToken());
            return new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                    ? "Successfully consumed " + purchase.getSku() : "Error consuming " + purchase.getSku());
        } catch (Exception e) {
            // Any exception, including "Billing not set up" from checkedService, is reported here
            // as IABHELPER_REMOTE_EXCEPTION.
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Consuming " + purchase.getSku() + ": " + e);
        }
    }

    private IInAppBillingService checkedService() throws IabException {
        // The field is read once into a local so the null check and the returned value are the
        // same object even if a disconnect clears the field meanwhile.
        IInAppBillingService service = mService;
        if (service == null) {
            throw new IabException(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing not set up");
        }
        return service;
    }

    private static void checkResponse(Bundle bundle, String what) throws IabException {
        // Turns a non-OK code into an IabException carrying that code and the name of the failed
        // call.
        int response = getResponseCode(bundle);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            throw new IabException(response, what + " failed");
        }
    }

    /** A missing RESPONSE_CODE means OK. */
    private static int getResponseCode(Bundle b) {
        return b.getInt("RESPONSE_CODE");
    }

    /** SHA1withRSA check of the store's signature against the licence key; no key verifies nothing. */
    private boolean verify(String signedData, String signature) {
        if (TextUtils.isEmpty(mSignatureBase64)) {
            return false;
        }
        try {
            // The key is decoded and parsed again on every call; a key that does not parse lands
            // in the catch and verifies nothing.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The exact string from the service is hashed, so purchase JSON must reach this check
            // without being rebuilt or reformatted.
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            logDebug("Signature check failed: " + e);
            // A null or malformed signature, or any crypto failure, counts as not verified.
            return false;
        }
    }
}
