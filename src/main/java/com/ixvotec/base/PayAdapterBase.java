/*
 * Declares the payment operations that each store adapter implements: setup and teardown, price
 * and purchase requests, consuming and querying orders, and subscription state, info and purchase.
 * The async methods return nothing, and what they find is delivered later through the callback.
 * The base class keeps only two settings for subclasses, the price row count and the social id.
 */
package com.ixvotec.base;

import android.content.Context;
import android.content.Intent;

/**
 * The payment adapter as the game sees it. Commands from native code arrive here and results
 * go back through the PayCallback set with setPayCallback.
 */
public abstract class PayAdapterBase {
    /**
     * Starts at 1; setPriceRowCount stores whatever value it is given.
     */
    protected int mPriceRowCount = 1;
    /**
     * Empty until setSocialId is called.
     */
    protected String mSocialId = "";

    public abstract void init(Context context, boolean isDebug);

    public abstract void Init();

    public abstract void onDestory();

    public abstract boolean handleResult(int requestCode, int resultCode, Intent data);

    public abstract void asyncGetPrice(String productId);

    public abstract void asyncPurchase(String goodId);

    public abstract void setPayCallback(PayCallback payCallback);

    public abstract void consumeOrder(String orderId);

    public abstract void asyncQueryOrders();

    public abstract void getSubscribeState(String productId);

    public abstract void getSubscribeInfo(String skuId);

    public abstract void asyncSubscribePurchase(String productId, String token, String data,
                                                String appid, String inappOrderPay);

    public abstract void asyncScreenPageSubsPay(String productId, String token, String data, String appid);

    /** How many price rows the store page shows (1 to 3). */
    public void setPriceRowCount(int count) {
        mPriceRowCount = count;
    }

    public void setSocialId(String socialId) {
        mSocialId = socialId;
    }
}
