/*
 * Handles Google Play subscription queries and purchases through a singleton that uses PayUtil's
 * billing helper. getSubscribeInfo and screenPageSubscribePay set bits in callMethodFlag and start
 * queryAsy; the inventory result reaches queryAsyFinished, which records owned rotate-table
 * subscriptions and the unowned ones, then fetches SKU details or runs subscribePay. subscribePay
 * sends tokens of non-renewing subscriptions of the same period to a server on the pool, and the
 * server's reply chooses the SKU that doPay buys or upgrades to. Purchase results arrive in
 * onIabPurchaseFinished, and every outcome is reported through PayCallback. getSubscribeState
 * works on its own, reading current purchases on a pool thread.
 */
package com.google.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.ixvotec.base.PayCallback;
import com.ixvotec.util.DeviceIdUtil;
import com.google.pay.util.IabException;
import com.google.pay.util.IabHelper;
import com.google.pay.util.IabResult;
import com.google.pay.util.Inventory;
import com.google.pay.util.Purchase;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * google 订阅商品
 */
public class SubsPayUtil implements IabHelper.OnIabPurchaseFinishedListener, IabHelper.QueryInventoryFinishedListener {
    /**
     * Base address of the server that chooses which subscription SKU to buy; requestReplaceSku
     * appends the query string directly after the question mark.
     */
    private static final String URL_HOST = "https://api.example/game/get/req?";

    //支付完成回调
    private PayCallback mPayCallback;
    private boolean mIsDebug;
    private Context mContext;
    /**
     * Created lazily by getInstance and cleared by destroy, so the next getInstance builds an
     * object with empty state.
     */
    private static SubsPayUtil instance;

    //详情的部分数据
    private String mScreenPageProId = "";
    /**
     * These hold the parameters saved by screenPageSubscribePay and replayed when its inventory
     * query finishes; payFailure resets all four to empty.
     */
    private String mScreenPageToken = "";
    private String mScreenPageData = "";
    private String mScreenPageAppid = "";

    //测试用的订阅字符串
    private static final String[] TEST_SUB_IDS = {
            "week_test_001", "week_test_002", "week_test_003", "week_test_004", "week_test_005",
            "month_test_001", "month_test_002", "month_test_003", "month_test_004", "month_test_005",
            "year_test_001", "year_test_002", "year_test_003", "year_test_004", "year_test_005"
    };
    /**
     * Production ids, grouped by the period prefix before the first underscore; init installs this
     * table as mSkuRotateTable.
     */
    private static final String[] PROD_SUB_IDS = {
            "week_gp_001", "week_gp_002", "week_gp_003", "week_gp_004", "week_gp_005", "week_gp_006", "week_gp_007", "week_gp_008", "week_gp_009",
            "month_gp_001", "month_gp_002", "month_gp_003", "month_gp_004", "month_gp_005", "month_gp_006", "month_gp_007", "month_gp_008", "month_gp_009",
            "year_gp_001", "year_gp_002", "year_gp_003", "year_gp_004", "year_gp_005", "year_gp_006", "year_gp_007", "year_gp_008", "year_gp_009",
    };

    /**
     * 可以替换并不存在subs存的id
     */
    public static String[] mSkuRotateTable;

    /**
     * 查询订阅信息用到的sku
     */
    public String[] mSubsProductSku = {"week_gp_001", "month_gp_001", "year_gp_001"};
    private static final int PROID_REPLACE_EXIST = 0;
    private static final int PROID_HAS_SUBS = 1;
    private static final int PROID_CANCEL_EXIST = 2;

    //free 为 0 时不参与替换的订阅id
    private String mFreeID = "week_gp_001";
    /**
     * Rotate-table SKUs the user does not own, rebuilt after each successful inventory query;
     * replaceNewSku searches it in table order.
     */
    private ArrayList<String> mSkuReplaceList = new ArrayList<>();
    private IInAppBillingService billingservice;
    /**
     * True while a query started by queryAsy is pending; queryAsyFinished ignores a successful
     * result when it is false.
     */
    private boolean isQueryInventory = false;
    /**
     * Subscriptions from the last inventory, limited to rotate-table SKUs; null until the first
     * query completes.
     */
    private ArrayList<Purchase> subsPurchases;

    private static final int SUBS_REQUEST_CODE = 102;
    /**
     * 标志业务操作
     */
    private int callMethodFlag = 0;

    /**
     * 当前购买的sku
     */
    private String mCurrentBuyItem = "";

    /**
     * No core threads and a SynchronousQueue, so each task gets an idle thread or a new one and
     * never waits in a queue; idle threads end after 60 seconds.
     */
    private ExecutorService mExecutorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>());

    private SubsPayUtil() {

    }

    public static SubsPayUtil getInstance() {
        if (instance == null) {
            instance = new SubsPayUtil();
        }
        return instance;
    }

    /**
     * Must run before any inventory query, because queryAsyFinished iterates mSkuRotateTable,
     * which stays null until this sets it.
     */
    public void init(Context context, boolean isDebug) {
        mContext = context;
        mIsDebug = isDebug;
        mSkuRotateTable = PROD_SUB_IDS;
    }

    public void setPayCallback(PayCallback payCallback) {
        mPayCallback = payCallback;
    }

    /**
     * 获取订阅状态
     */
    public void getSubscribeState(String orderId) {
        try {
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {

                    try {
                        // The purchase list is fetched synchronously on a pool thread, off the
                        // caller's thread.
                        List<Purchase> purchaseList = PayUtil.getInstance().getIba().queryPurchase("subs");
                        if (purchaseList != null && purchaseList.size() > 0) {

                            // Sorts newest first by purchase time, so the loop reports the latest
                            // auto-renewing purchase; of renewing purchases at times 100 and 200,
                            // the one at 200 is sent.
                            Collections.sort(purchaseList, new Comparator<Purchase>() {
                                @Override
                                public int compare(Purchase lhs, Purchase rhs) {
                                    if (lhs.getPurchaseTime() > rhs.getPurchaseTime()) {
                                        return -1;
                                    }
                                    return 1;
                                }
                            });
                            for (Purchase purchase : purchaseList) {
                                if (purchase.isAutoRenewing()) {
                                    if (mPayCallback != null) {
                                        mPayCallback.onSubscribePay(purchase.getSignature(),
                                                purchase.getOriginalJson(), DeviceIdUtil.getAndroidId(PayUtil.getInstance().getContext()));
                                    }
                                    // Only the first renewing purchase is reported; with none
                                    // renewing, or an empty list, no callback fires.
                                    return;
                                } else {
                                    Log.d("paylog", "getSubscribeState purchase: " + purchase.toString() + ":" + purchase.getSignature());
                                }
                            }
                        }
                    } catch (IabException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 获取订阅信息
     */
    public void getSubscribeInfo(String orderId) {
        // Bit 2 asks queryAsyFinished to fetch SKU details; the OR keeps a bit already set by a
        // pending screen-page purchase, so one query can serve both.
        callMethodFlag = callMethodFlag | 2;
        queryAsy();
    }

    /**
     * 异步去获取信息
     */
    private void queryAsy() {
        // Set before every path so that a result arriving later is accepted by queryAsyFinished.
        isQueryInventory = true;
        if (PayUtil.getInstance().getIba() == null) {
            PayUtil.getInstance().setIpaIsOk(false);
        }

        // When billing is not ready this path only starts setup through initInApp and does not
        // query; a false return or an exception reports failure for each pending bit.
        if (!PayUtil.getInstance().getIpaIsOk()) {

            try {
                if (!PayUtil.getInstance().initInApp()) {
                    sendFailure();
                }
            } catch (Exception e) {
                isQueryInventory = false;
                sendFailure();
            }

        } else {
            // The asynchronous query calls back into onQueryInventoryFinished, since this object
            // is passed as the listener.
            if (PayUtil.getInstance().subscriptionsSupported()) {
                PayUtil.getInstance().getIba().queryInventoryAsync(this);
            } else {
                sendFailure();
                isQueryInventory = false;
            }
        }
    }

    @Override
    public void onQueryInventoryFinished(IabResult result,
                                         Inventory inv) {
        queryAsyFinished(result, inv);
    }

    public void queryAsyFinished(IabResult result, Inventory inv) {
        // A failed query reports through sendFailure for every requested bit, before the
        // isQueryInventory check, and leaves that flag set.
        if (result.isFailure()) {
            sendFailure();
            return;
        }
        if (!isQueryInventory) {
            return;
        }
        // Starts from the whole rotate table and removes each owned SKU; owning week_gp_001 leaves
        // week_gp_002 as the first week SKU.
        mSkuReplaceList.clear();
        mSkuReplaceList.addAll(Arrays.asList(mSkuRotateTable));
        subsPurchases = new ArrayList<>();
        for (int i = 0; i < mSkuRotateTable.length; i++) {
            Purchase p = inv.getPurchase(mSkuRotateTable[i]);
            if (p != null) {
                subsPurchases.add(p);
                mSkuReplaceList.remove(p.getSku());
            }
        }
        // Both bits can be set: details are fetched first, then subscribePay runs with the saved
        // screen-page parameters and an empty in-app order argument.
        if ((callMethodFlag & 2) == 2) {
            callBackSubscribeInfo();
        }

        if ((callMethodFlag & 4) == 4) {
            //screenPageSubscribePay  google对订阅的特殊处理方式
            subscribePay(mScreenPageProId, mScreenPageToken, mScreenPageData, mScreenPageAppid, "");
        }
        isQueryInventory = false;
        // Clearing the flag here means each requested bit is served by one query result only.
        callMethodFlag = 0;

    }

    /**
     * Sends one failure per requested bit, bit 1 as state -1, bit 2 as empty info, bit 4 as an
     * empty purchase through payFailure; the bits are cleared even with no callback set.
     */
    public void sendFailure() {
        if (mPayCallback != null) {
            if ((callMethodFlag & 1) == 1) {
                mPayCallback.onSubscribeState(-1, "");
            }
            if ((callMethodFlag & 2) == 2) {
                mPayCallback.onSubscribeInfo("");
            }
            if ((callMethodFlag & 4) == 4) {
                payFailure("", "");
            }
        }
        callMethodFlag = 0;
    }

    public void callBackSubscribeInfo() {
        try {
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    // 价格从服务器取 所以需要异步
                    String subInfo = "";
                    // Requests details of the SKUs in mSubsProductSku through the billing
                    // service's getSkuDetails with API version 3 and type subs.
                    ArrayList<String> skuPackageList = new ArrayList<String>();
                    for (int i = 0; i < mSubsProductSku.length; i++) {
                        skuPackageList.add(mSubsProductSku[i]);
                    }
                    billingservice = PayUtil.getInstance().getIba().getService();
                    Bundle querySkus = new Bundle();
                    querySkus.putStringArrayList("ITEM_ID_LIST", skuPackageList);
                    try {
                        Bundle skuDetails = billingservice.getSkuDetails(3, PayUtil.getInstance().getContext().getPackageName(),
                                "subs", querySkus);
                        ArrayList<String> subsList = skuDetails.getStringArrayList("DETAILS_LIST");
                        // DETAILS_LIST holds one JSON string per SKU, and toString joins them in
                        // brackets separated by commas; a missing list or any error gives an empty
                        // string, so the callback never gets null.
                        subInfo = subsList == null ? "" : subsList.toString();
                    } catch (Exception e) {
                        subInfo = "";
                        e.printStackTrace();
                    }
                    if (mPayCallback != null) {
                        mPayCallback.onSubscribeInfo(subInfo);
                    }
                }
            });
        } catch (Exception e) {

        }
        // This runs right after the task is scheduled, so the flag clears before the details
        // arrive.
        isQueryInventory = false;
    }

    /**
     * 保存详情页的订阅参数，并查询订阅状态
     */
    public void screenPageSubscribePay(String proId, String token, String data, String appid) {
        mScreenPageProId = proId;
        mScreenPageToken = token;
        mScreenPageData = data;
        mScreenPageAppid = appid;
        // Bit 4 makes the inventory result of this query call subscribePay with the parameters saved above.
        callMethodFlag = callMethodFlag | 4;
        queryAsy();
    }

    /**
     * 把未自动续订的同类订阅上报到服务器，再异步请求要购买的sku
     */
    public void subscribePay(String product, final String token, String data, final String appid, String inappOrderPay) {
        // Both data and product are required; missing either fails the purchase before any server
        // request.
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(product)) {
            payFailure("", "");
            return;
        }

        try {
            // data must parse as a JSON object; uuid, socialId and platformType are written back
            // with empty or 0 defaults when absent, and free is kept for replaceNewSku.
            final JSONObject json = new JSONObject(data);
            JSONArray tokens = new JSONArray();
            json.put("tokens", tokens);
            String uuid = json.optString("uuid");
            String socialId = json.optString("socialId");
            int platformType = json.optInt("platformType");
            int free = json.optInt("free");
            json.put("uuid", uuid);
            json.put("socialId", socialId);
            json.put("platformType", platformType);
            if (subsPurchases != null && subsPurchases.size() > 0) {
                for (Purchase p : subsPurchases) {
                    // Only non-renewing subscriptions of the same period are sent, matched by the
                    // text before the first underscore: product month_gp_003 matches an owned,
                    // non-renewing month_gp_001 but not week_gp_001.
                    if (!p.isAutoRenewing() && TextUtils.equals(product.split("_")[0], p.getSku().split("_")[0])) {
                        JSONObject tk = new JSONObject();
                        tk.put("tk", p.getToken());
                        tk.put("pid", p.getSku());
                        tokens.put(tk);
                    }
                }
            }
            // The server request runs on the pool, so its results, failures included, reach
            // PayCallback from a pool thread.
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    requestReplaceSku(product, token, json.toString(), appid, free);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("vip", String.valueOf(e.getMessage()));
            payFailure("", "");
        }

    }

    public void requestReplaceSku(String product, String token, String data, String appid, int free) {
        String res = "";
        HttpURLConnection con = null;
        try {
            // The whole JSON, tokens included, travels URL-encoded in the query string of a GET,
            // with appid also sent as a header.
            String params = "protocol_ver=200015&data=" + URLEncoder.encode(data, "UTF-8");
            URL url = new URL(URL_HOST + params);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.setUseCaches(false);
            con.setConnectTimeout(10 * 1000);
            con.setRequestProperty("Charsert", "UTF-8");
            con.setRequestProperty("appid", appid);
            con.connect();
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                StringBuffer buffer = new StringBuffer();
                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"), 8 * 1024);
                String line = "";
                // Reading stops at end of stream or at the first empty line, and lines are joined
                // without separators.
                while (!TextUtils.isEmpty((line = reader.readLine()))) {
                    buffer.append(line);
                }
                reader.close();
                res = buffer.toString();

                if (TextUtils.isEmpty(res)) {
                    payFailure("", "");
                    Log.d("subslog", "result null");
                } else {
                    JSONObject json = new JSONObject(res);
                    String ver = json.optString("protocol_ver");
                    // The reply must carry protocol version 200015 and res_code 0; then
                    // data.status chooses: 2 buys the server's pro_id, 0 picks a local SKU through
                    // replaceNewSku, and 1 or any other value fails.
                    if (TextUtils.equals(ver, "200015")) {
                        int res_code = json.optInt("res_code");
                        if (res_code == 0) {
                            JSONObject reSubsData = json.optJSONObject("data");
                            int status = reSubsData.optInt("status");
                            String product_id = reSubsData.optString("pro_id");
                            if (status == 2) {//exist
                                doPay(product_id, token);
                            } else if (status == 1) {
                                payFailure("", "");
                            } else if (status == 0) {
                                product_id = replaceNewSku(product, free);

                                doPay(product_id, token);
                            } else {
                                payFailure("", "");
                                Log.d("subslog", "status error：" + status);
                            }
                        } else {
                            payFailure("", "");
                            Log.d("subslog", "res_code =" + res_code);
                        }
                    } else {
                        payFailure("", "");
                        Log.d("subslog", "http =" + con.getResponseCode());
                    }
                }
            } else {
                payFailure("", "");
                Log.d("subslog", "http error：" + con.getResponseCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
            payFailure("", "");
            Log.d("subslog", "result =" + e.getMessage());
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * Returns the first unowned SKU with the same prefix, skipping mFreeID when free is 0, else
     * already_subscribed_tip; for week_gp_005 with free 0 and week_gp_001 unowned, that one is
     * skipped and week_gp_002 is returned if unowned.
     */
    public String replaceNewSku(String product, int free) {
        if (TextUtils.isEmpty(product)) {
            return product;
        }
        String newSku = "already_subscribed_tip";
        for (int i = 0; i < mSkuReplaceList.size(); i++) {
            if (free == 0 && TextUtils.equals(mFreeID, mSkuReplaceList.get(i))) {
                continue;
            }
            if (TextUtils.equals(product.split("_")[0], mSkuReplaceList.get(i).split("_")[0])) {
                newSku = mSkuReplaceList.get(i);
                break;
            }
        }
        return newSku;
    }

    public void doPay(String product, String token) {
        boolean errorPaying = false;
        // Billing not ready or an empty product ends in one callback with three empty strings.
        if (!PayUtil.getInstance().getIpaIsOk() || TextUtils.isEmpty(product)) {
            errorPaying = true;
        } else {
            // This marker goes back as the callback's first argument and no purchase flow starts.
            if (TextUtils.equals(product, "already_subscribed_tip")) {
                if (mPayCallback != null) {
                    mPayCallback.onSubscribePay(product, "", "");
                }
                return;
            }

            try {
                // The owned subscription whose token matches the given one is the one to be
                // replaced; only the first match is kept.
                ArrayList<String> oldSku = new ArrayList<>();
                if (subsPurchases != null) {
                    for (Purchase p : subsPurchases) {
                        if (TextUtils.equals(p.getToken(), token)) {
                            oldSku.add(p.getSku());
                            break;
                        }
                    }
                }
                mCurrentBuyItem = product;
                //need to change Context to Activity
                Activity activity = (Activity) PayUtil.getInstance().getContext();

                // With no matching owned SKU, or when it equals the target, a plain subscription
                // flow starts; otherwise launchPurchaseFlow gets the old SKU list so the new SKU
                // replaces it.
                if (oldSku.size() <= 0 || TextUtils.equals(oldSku.get(0), product)) {
                    PayUtil.getInstance().getIba().launchSubscriptionPurchaseFlow(activity, product,
                            SUBS_REQUEST_CODE, this, "");
                } else {
                    PayUtil.getInstance().getIba().launchPurchaseFlow(activity, product, "subs",
                            oldSku, SUBS_REQUEST_CODE, this, "");
                }
            } catch (Exception e) {
                errorPaying = true;
                e.printStackTrace();
            }
        }
        if (errorPaying && mPayCallback != null) {
            mPayCallback.onSubscribePay("", "", "");
        }
    }

    /**
     * Both arguments become the first two callback values, and the saved screen-page parameters
     * are cleared so a later query does not replay them.
     */
    public void payFailure(String error, String detail) {
        if (mPayCallback != null) {
            mPayCallback.onSubscribePay(error, detail, "");
        }
        mScreenPageProId = "";
        mScreenPageToken = "";
        mScreenPageData = "";
        mScreenPageAppid = "";
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        // A successful purchase goes to the callback with its signature, JSON and the device's
        // Android id; a null purchase counts as failure.
        if (result.isSuccess()) {
            if (mPayCallback != null) {
                if (purchase != null) {
                    mPayCallback.onSubscribePay(purchase.getSignature(), purchase.getOriginalJson(), DeviceIdUtil.getAndroidId(PayUtil.getInstance().getContext()));
                } else {
                    payFailure("","");
                }
            }
        } else {
            // Error code 6 for a SKU already owned and auto-renewing is reported as
            // already_subscribed_tip and clears mCurrentBuyItem; every other failure gives empty
            // arguments.
            if (subsPurchases != null && !TextUtils.isEmpty(mCurrentBuyItem)) {
                for (Purchase p : subsPurchases) {
                    if (TextUtils.equals(mCurrentBuyItem, p.getSku()) && p.isAutoRenewing() && (result.getError() == 6)) {
                        // 该服务已订阅过，不要再订阅了
                        Log.d("subslog", "该服务已订阅过，不要再订阅了");
                        mCurrentBuyItem = "";
                        payFailure("already_subscribed_tip", "");
                        return;
                    }
                }
            }
            payFailure("", "");
        }
    }

    /**
     * After this, getInstance creates a new object, so init and setPayCallback must be called
     * again before use.
     */
    public void destroy() {
        mContext = null;
        instance = null;
    }
}
