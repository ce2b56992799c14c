/*
 * Runs Google Play in-app billing through IabHelper. init stores the context and debug flag.
 * initInApp builds the helper and starts asynchronous setup; onIabSetupFinished then marks billing
 * ready and loads owned items and purchase history. Price queries and purchase-history checks run
 * on a background executor and report back only through PayCallback. A purchase started by
 * gotoGooglePlayPay comes back through handResult into onIabPurchaseFinished, and its items are
 * later consumed from the shared purchases list. The mIsProcessAsynInApp flag rejects a new
 * purchase until the running billing task clears it.
 */
package com.google.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.ixvotec.base.PayCallback;
import com.google.pay.util.IabException;
import com.google.pay.util.IabHelper;
import com.google.pay.util.IabResult;
import com.google.pay.util.Inventory;
import com.google.pay.util.Purchase;
import com.google.pay.util.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

/**
 * A single shared instance that passes itself to the helper as the listener for setup, purchase
 * and consume results, so all three arrive at the methods below.
 */
public class PayUtil implements IabHelper.OnConsumeFinishedListener, IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnIabSetupFinishedListener{

    private Context mContext;
    private PayCallback mPayCallback;
    private boolean mIsDebug = false;
    /**
     * Becomes true when setup succeeds or setIpaIsOk sets it. It is set back to false whenever
     * getPriceJosn or gotoGooglePlayPay find no helper.
     */
    private boolean iap_is_ok = false;
    /**
     * Stops initInApp from building a second helper while setup is still pending. It is cleared by
     * onIabSetupFinished and onDestroy.
     */
    private boolean isStartSetUping = false;
    private static PayUtil instance;

    private IInAppBillingService billingservice;
    private IabHelper mInAppHelper;
    /**
     * Purchases collected from successful purchase results and inventory queries. consumeOrder
     * searches this list and consumeAllOrders consumes all of it.
     */
    private ArrayList<Purchase> purchases = new ArrayList<>();
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when a purchase flow is launched. It is cleared by the purchase failure path,
     * onConsumeFinished, consumeAllOrders or a finished price query. While it is set,
     * gotoGooglePlayPay refuses to start another purchase.
     */
    private boolean mIsProcessAsynInApp;

    /**
     * Has no core threads, no thread limit and a SynchronousQueue, so each task goes straight to
     * an idle thread or a new one. Idle threads end after 60 seconds.
     */
    private ExecutorService mExecutorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue());
    /**
     * The first call creates the instance and every later call returns that same object.
     */
    public static PayUtil getInstance() {
        if (instance == null){
            instance = new PayUtil();
        }
        return instance;
    }

    /**
     * Must run before initInApp, because isExistGoogleMarket returns false for a null context, and
     * then setup never starts.
     */
    public void init(Context context, boolean isDebug) {
        this.mContext = context;
        this.mIsDebug = isDebug;
    }

    /**
     * Also hands the callback to SubsPayUtil, so both report through the same PayCallback.
     */
    public void setPayCallback(PayCallback callback){
        this.mPayCallback = callback;
        SubsPayUtil.getInstance().setPayCallback(callback);
    }

    public Context getContext(){
        return mContext;
    }

    /**
     * Nulling the helper makes the next getPriceJosn or gotoGooglePlayPay call clear iap_is_ok.
     * Resetting the setup flag lets initInApp build a fresh helper.
     */
    public void onDestroy() {
        if(mInAppHelper != null){
            mInAppHelper.dispose();
            mInAppHelper = null;
        }
        isStartSetUping = false;
    }

    /**
     * Forwards the activity result to the helper, which for a flow started with REQUEST_CODE ends
     * in onIabPurchaseFinished. Returns false when there is no helper, so the caller handles the
     * result itself.
     */
    public boolean handResult(int requestCode, int resultCode, Intent data) {
        if (mInAppHelper != null) {
            return mInAppHelper.handleActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    public IabHelper getIba() {
        return mInAppHelper;
    }

    public void setIpaIsOk(boolean iap_is_ok) {
        this.iap_is_ok = iap_is_ok;
    }

    public boolean getIpaIsOk() {
        return this.iap_is_ok;
    }

    /**
     * When billing is not ready, it returns "" and also reports "" through onPriceResult. If the
     * Play Store app is installed, it starts setup, but setup does not fetch prices, so the caller
     * must ask again later. When billing is ready, it returns getAllPrice's "0" and the real list
     * arrives later.
     */
    public String getPriceJosn(String index) {
        if(mInAppHelper == null){
            iap_is_ok = false;
        }
        if(!iap_is_ok){
            if(!isExistGoogleMarket(getContext())){
                if (mPayCallback!=null)
                mPayCallback.onPriceResult("");
                return "";
            }
            // Exceptions from initInApp are ignored. The empty price result below is reported
            // either way.
            try{
                initInApp();
            }catch(Exception e){

            }

            if (mPayCallback!=null)
                mPayCallback.onPriceResult("");
            return "";
        }
        return getAllPrice();
    }

    /**
     * Called by the helper once the purchase flow ends.
     */
    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        Log.d("PayUtil", "onIabPurchaseFinished result = " + result.isSuccess() + ", purchase info = " + ((purchase != null) ? purchase.toString():"null"));
        // On failure it reports onPayResult(0) and, when a purchase object exists, onConsumeInfo
        // with code "14" and the raw JSON. It then clears the busy flag.
        if (result.isFailure()) {
            Log.d("PayUtil", "onIabPurchaseFinished error = " + result.getError() + ", message = " + result.getMessage());
            // 7: item already owned
            if (result.getResponse() == 7) {
                if (purchase != null) {
                    Log.d("PayUtil", "onIabPurchaseFinished consume order id = " + purchase.getOrderId());
                }
                // Consumes every purchase currently held in purchases, not only the one for this
                // flow.
                consumeAllOrders();
            }

            if (mPayCallback!=null) {
                mPayCallback.onPayResult(0);
                if (purchase != null)
                    mPayCallback.onConsumeInfo("14", purchase.getOriginalJson());
            }
            mIsProcessAsynInApp = false;
            return;
        }
        //add  order
        Log.d("PayUtil", "onIabPurchaseFinished::add purchase info "+ purchases.toString());
        // The purchase is kept so a later consumeOrder can find it by order id or token. The busy
        // flag stays set here and is only cleared once a consume or price task finishes.
        if (purchase != null) {
            purchases.add(purchase);
        }

        if (mPayCallback!=null){
            if (purchase != null) {
                mPayCallback.onInnerPurchase(purchase.getSku());
                // Passes the signature and raw JSON on, then reports consume code "4" for the new
                // purchase.
                mPayCallback.onOrderInfo(purchase.getSignature(), purchase.getOriginalJson());
                mPayCallback.onConsumeInfo("4", purchase.getOriginalJson());
                // Only these SKUs trigger onTabShow, each with its own code plus the purchase
                // state; any other SKU gets no tab call.
                if (TextUtils.equals("resurrection_box1",purchase.getSku())){
                    mPayCallback.onTabShow(12, purchase.getPurchaseState());
                }else if (TextUtils.equals("fragment_004",purchase.getSku())){
                    mPayCallback.onTabShow(16, purchase.getPurchaseState());
                }else if (TextUtils.equals("fragment_005",purchase.getSku())){
                    mPayCallback.onTabShow(17, purchase.getPurchaseState());
                }else if (TextUtils.equals("fragment_006",purchase.getSku())){
                    mPayCallback.onTabShow(18, purchase.getPurchaseState());
                }else if (TextUtils.equals("fragment_007",purchase.getSku())){
                    mPayCallback.onTabShow(19, purchase.getPurchaseState());
                }
            }
        }
    }

    /**
     * Reports consume code "12" on success and "13" on failure, each with the purchase JSON. The
     * busy flag is cleared even when no callback is set.
     */
    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        Log.d("PayUtil", "onConsumeFinished result = " + result.isSuccess() + ", purchase info = " + ((purchase != null) ? purchase.toString():""));
        if (result.isFailure()) {
            Log.d("PayUtil", "onConsumeFinished error = " + result.getError() + ", message = " + result.getMessage());
        }
        if (mPayCallback!=null){
            if (result.isSuccess()){
                if (TextUtils.equals("resurrection_box1",purchase.getSku())){

                }
                mPayCallback.onConsumeInfo("12", purchase.getOriginalJson());
            }else{
                if (TextUtils.equals("resurrection_box1",purchase.getSku())){

                }
                mPayCallback.onConsumeInfo("13",purchase.getOriginalJson());
            }

        }
        mIsProcessAsynInApp = false;
    }

    /**
     * A null or empty order consumes everything. Otherwise the first stored purchase whose order
     * id or token equals the string is consumed, with this object as listener. If nothing matches,
     * nothing happens. Exceptions, for example from a null helper, are only logged.
     */
    public void consumeOrder(String order) {
        if (TextUtils.isEmpty(order)) {
            consumeAllOrders();
            return;
        }
        Log.d("PayUtil", "consumeOrder::order = " + order);
        try {
            for (Purchase purchase : purchases) {
                Log.d("PayUtil", "consumeOrder::purchase = " + purchase.toString());
                if (TextUtils.equals(purchase.getOrderId(), order) || TextUtils.equals(purchase.getToken(), order)) {
                    mInAppHelper.consumeAsync(purchase, this);
                    break;
                }
            }
        } catch (Exception e) {
            Log.d("PayUtil", "consumeOrder exception = " + e.toString());
        }
    }

    /**
     * Passes the whole list to one batch consume. The per-item results are only logged.
     */
    private void consumeAllOrders() {
        try {
            Log.d("PayUtil", "consumeAllOrders");
            // Consumes list of previously bought products
            mInAppHelper.consumeAsync(purchases, new IabHelper.OnConsumeMultiFinishedListener() {
                @Override
                public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
                    Log.d("PayUtil", "onConsumeMultiFinished purchase size = " + purchases.size());
                    try {
                        int n = purchases.size();
                        if(purchases != null && results != null){
                            // Each result is paired with the purchase at the same index.
                            for (int i = 0; i < n; i++) {
                                Log.d("PayUtil", "onConsumeMultiFinished SKU " + purchases.get(i).getSku() + ", result = " + results.get(i).isSuccess());
                                if(TextUtils.equals("resurrection_box1",purchases.get(i).getSku())){
                                    results.get(i).isSuccess();
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.d("PayUtil", "onConsumeMultiFinished exception = " + e.toString());
                    }
                }

            });
        } catch (Exception e) {
            Log.d("PayUtil", "consumeAllOrders exception = " + e.toString());
        }
        // The busy flag is cleared as soon as the batch consume is started, without waiting for
        // its listener.
        mIsProcessAsynInApp = false;
    }

    /**
     * The setup flag is cleared first so that a failed setup can be retried through initInApp.
     */
    @Override
    public void onIabSetupFinished(IabResult result) {
        Log.d("PayUtil", "onIabSetupFinished result = " + result.isSuccess());
        isStartSetUping = false;
        // On failure it reports an empty price result and onSetupFailed.
        if (!result.isSuccess()) {
            if(mPayCallback != null){
                mPayCallback.onPriceResult("");
                mPayCallback.onSetupFailed("");
            }
        } else {
            // queryOrders completes asynchronously through the helper, and queryPurchaseHistory
            // runs on the executor. If either throws while starting, the same failure callbacks
            // are sent, but iap_is_ok stays true.
            iap_is_ok = true;
            try {
                queryOrders();
                queryPurchaseHistory();
            } catch (Exception e) {
                Log.d("PayUtil", "onIabSetupFinished exception = " + e.toString());
                e.printStackTrace();
                if(mPayCallback != null){
                    mPayCallback.onPriceResult("");
                    mPayCallback.onSetupFailed("");
                }
            }
        }
    }

    /**
     * Every SKU here is checked for ownership in queryOrders. All but those in NO_NEED_SHOW_PRICE
     * are sent in the price query, whose results are sorted afterwards, so this order does not
     * reach the caller.
     */
    private  static String []  mProductSku={
            "diamond_001",
            "diamond_002",
            "diamond_003",
            "diamond_001_ext",
            "diamond_002_ext",
            "diamond_003_ext",
            "diamond_7dct_001",
            "diamond_7dct_002",
            "diamond_7dct_003",
            "diamond_5dct_001",
            "diamond_5dct_002",
            "diamond_5dct_003",
            "diamond_3dct_001",
            "diamond_3dct_002",
            "diamond_3dct_003",
            "diamond_gift_001",
            "diamond_gift_old",
            "box_1_10",
            "box_1_13",
            "box_2_20",
            "box_2_23",
            "box_2_26",
            "box_3_40",
            "box_3_44",
            "box_3_48",
            "box_3_52",
            "christmastree_package",
            "fragment_001",
            "fragment_002",
            "fragment_003",
            "fragment_004",
            "fragment_005",
            "fragment_006",
            "fragment_007",
            "fragment_008",
            "fragment_010",
            "fragment_011",
            "fragment_012",
            "fragment_013",
            "fragment_014",
            "fragment_015",
            "fragment_016",
            "fragment_017",
            "selection_music01",
            "remove_ads_gp",
            "resurrection_box1",
            "resurrection_box2",
            "resurrection_box3",
            "resurrection_box4",
            "diamond_new_001",
            "zk_xslb_001",
            "zk_xslb_002",
            "zk_xslb_003",
            "yj_xslb_001",
            "album_001",
    };

    /**
     * Excluded from price queries only. Ownership checks in queryOrders still include it.
     */
    private static List<String> NO_NEED_SHOW_PRICE = new ArrayList<String>(Arrays.asList(new String[] {
            "remove_ads_gp"}));
    /**
     * Always returns "0" at once. The real list reaches onPriceResult from an executor thread, not
     * the main thread.
     */
    private String getAllPrice() {
        try {
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    ArrayList<String> skuList = new ArrayList<String>();
                    // Add sku you'd like to query to the list
                    for (int i = 0; i < mProductSku.length; ++i) {
                        if (!NO_NEED_SHOW_PRICE.contains(mProductSku[i])) {
                            skuList.add(mProductSku[i]);
                        }
                    }
                    Bundle querySkus = new Bundle();
                    querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
                    String result = "";
                    try {
                        ArrayList<String> price =new ArrayList<>();
                        // queryInventory is called synchronously here, on the executor thread
                        // rather than the caller's.
                        Inventory inventory = mInAppHelper.queryInventory(true, skuList);
                        if(inventory != null) {
                            for (String sku : skuList) {
                                SkuDetails skuitem = inventory.getSkuDetails(sku);
                                if(skuitem != null) {
                                    // Removing the prefix leaves the text that PriceComparator
                                    // parses as JSON.
                                    price.add(skuitem.toString().replace("SkuDetails:",""));
                                }
                            }
                        }
                        // Sorts by price, lowest first; for example, entries priced at 990000 and
                        // 4990000 micros come out in that order. List.toString then joins them as
                        // "[a, b]" with comma and space.
                        Collections.sort(price,new PriceComparator());
                        result = price.toString();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }

                    if(mPayCallback != null) {
                        mPayCallback.onPriceResult(result);
                    }

                    mIsProcessAsynInApp = false;
                }
            });
        } catch(Exception e)
        {

        }
        return "0";
    }


    /**
     * Compares entries by price_amount_micros read as a long, where a missing field counts as 0.
     * For 990000 against 4990000 it returns -1. A null entry or a JSON parse error makes the pair
     * compare as equal.
     */
    private class PriceComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            if(o1 == null || o2 == null) {
                return 0;
            }
            String json1 = (String)o1;
            String json2 = (String)o2;
            int code = 0;
            try {
                JSONObject details1 = new JSONObject(json1);
                long op1 = 0;
                long op2 = 0;
                if (details1.has("price_amount_micros")) {
                    op1 = details1.getLong("price_amount_micros");
                }
                JSONObject details2 = new JSONObject(json2);
                if (details2.has("price_amount_micros")) {
                    op2 = details2.getLong("price_amount_micros");
                }
                code = op1 == op2? 0 : (op1 > op2? 1: -1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return code;
        }
    }

    /**
     * Runs on the executor. Only when the helper reports subscription support does it search the
     * inapp purchase history for remove_ads_gp.
     */
    public void queryPurchaseHistory() {
        try {
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mInAppHelper.subscriptionsSupported()) {
                            List<Purchase> removeAds = mInAppHelper.queryPurchaseHistory("inapp");
                            if(removeAds != null && removeAds.size() > 0) {
                                for (Purchase item : removeAds) {
                                    if ("remove_ads_gp".equals(item.getSku())) {
                                        // The flag is written only when Cocos2dx is initialized:
                                        // "1" normally and "0" in debug mode. If the SKU is not
                                        // found, nothing is written.
                                        if(Cocos2dxHelper.sInited) {
                                            if(mIsDebug) {
                                                Cocos2dxHelper.setStringForKey("UD_ACT_ANDROID_ADS_CLEAR", "0");
                                            }else{
                                                Cocos2dxHelper.setStringForKey("UD_ACT_ANDROID_ADS_CLEAR", "1");
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }catch (IabException e){
                        // Only IabException is caught inside the task. Failures while submitting
                        // the task are ignored by the outer catch.
                        e.printStackTrace();
                    }
                }
            });
        } catch(Exception e)
        {

        }
    }

    /**
     * False when there is no helper or when the Play Store app is missing.
     */
    public boolean subscriptionsSupported() {
        if(mInAppHelper == null) {
            return false;
        }
        boolean isexist = isExistGoogleMarket(getContext());
        return (isexist && mInAppHelper.subscriptionsSupported());
    }

    /**
     * Returns false when the Play Store app is missing or setup throws. Returns true without
     * building a helper when setup is already pending, and true once setup has started.
     */
    public boolean initInApp() {
        if (!isExistGoogleMarket(getContext())) {
            return false;
        }

        if (isStartSetUping) {
            return true;
        }
        String base64EncodedPublicKey = "";
        try {

            // The public key used for signature checks is chosen by package name.
            String pkgName = getContext().getPackageName();
            if(pkgName.equalsIgnoreCase("jp.kingsoft.tiles2")){
                base64EncodedPublicKey = "YOUR_TILES2_BASE64_PUBLIC_KEY";
            }else if(pkgName.equalsIgnoreCase("jp.kingsoft.pianotiles")){
                base64EncodedPublicKey = "YOUR_PIANOTILES_BASE64_PUBLIC_KEY";
            }

            // Create the helper, passing it our context and the public key to verify signatures with
            mInAppHelper = new IabHelper(getContext(), base64EncodedPublicKey);

            // Start setup. This is asynchronous and the specified listener
            // will be called once setup completes.
            mInAppHelper.startSetup(this);
            // Set only after startSetup returns without throwing, so a failed start leaves
            // initInApp free to try again.
            isStartSetUping = true;
            if (mIsDebug) {
                mInAppHelper.enableDebugLogging(true, "paylog");
            }

        } catch (Exception e){

            return false;
        }

        return true;
    }

    /**
     * Owned-item query made through the helper's async query; mInAppHelper must already exist. A
     * null inventory is ignored.
     */
    public void queryOrders() {
        mInAppHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                Log.d("PayUtil", "onQueryInventoryFinished");
                if(inventory == null) {
                    return;
                }
                try {
                    // SubsPayUtil sees the inventory first, before in-app items are handled here.
                    SubsPayUtil.getInstance().queryAsyFinished(result, inventory);
                    for (int j = 0; j < mProductSku.length; ++j) {
                        Purchase purchase = inventory.getPurchase(mProductSku[j]);
                        if (purchase != null) {
                            Log.d("PayUtil", "onQueryInventoryFinished::add purchase info " + purchase.toString());
                            // Every owned SKU is appended each time this runs, and its signature
                            // and JSON are passed on through onOrderInfo.
                            purchases.add(purchase);
                            if (mPayCallback!=null){
                                if (TextUtils.equals("resurrection_box1",purchase.getSku())){
                                    // resurrection_box1 also reports onTabShow with its own code
                                    // and the purchase state.
                                    mPayCallback.onTabShow(15, purchase.getPurchaseState());
                                }
                                mPayCallback.onOrderInfo(purchase.getSignature(), purchase.getOriginalJson());
                            }

                        }
                    }
                } catch (Exception e) {
                }
            }

        });
    }

    /**
     * When billing is not ready, failure is reported at once. If a billing task is also running, a
     * second failure follows below.
     */
    public void gotoGooglePlayPay(String sku) {
        if(mInAppHelper == null){
            iap_is_ok = false;
        }
        if(!iap_is_ok){
            if (mPayCallback!=null) {
                mPayCallback.onPayResult(0);
            }
        }

        // While another billing task runs, the request is rejected and failure is reported after
        // one second on the main thread.
        if (mIsProcessAsynInApp) {
            Log.d("PayUtil", "gotoGooglePlayPay::process asyn task");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPayCallback!=null) {
                        mPayCallback.onPayResult(0);
                    }
                }
            }, 1000);
            return;
        }


        if(!iap_is_ok){
            Log.d("PayUtil", "iap_is_ok = "+iap_is_ok);
        }

        // A ready helper with an empty sku only produces the log line below, with no callback.
        if (iap_is_ok  && !TextUtils.isEmpty(sku)) {
            // Set before launching so a second tap is rejected. If the launch throws, including
            // when the stored context is not an Activity, the flag is cleared and failure is
            // reported.
            mIsProcessAsynInApp = true;
            boolean failed = false;
            try {
                mInAppHelper.launchPurchaseFlow((Activity) getContext(), sku, REQUEST_CODE, this);
            } catch (Exception e){
                failed = true;
                e.printStackTrace();
            }
            if (failed) {
                mIsProcessAsynInApp = false;
                if (mPayCallback!=null) {
                    mPayCallback.onPayResult(0);
                }
            }
        } else {
            Log.d("PayUtil", "gotoGooglePlayPay::purchase failed, index = " + sku);
        }
    }

    /**
     * Checks that the Play Store app, package com.android.vending, is installed.
     */
    public static boolean isExistGoogleMarket(Context context){
        return isApplicationExsit(context,"com.android.vending");
    }

    /**
     * getPackageInfo throws when the package is not installed. Any exception, or a null argument,
     * yields false.
     */
    public static boolean isApplicationExsit(Context context,String packageName){
        if(packageName == null || context == null) return false;
        try{
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(packageName, 1024);
            return true;
        }catch(Exception e){
        }
        return false;
    }

    /**
     * Passed to launchPurchaseFlow; handResult relies on the helper matching it to route the
     * result.
     */
    private static final int REQUEST_CODE = 101;
}
