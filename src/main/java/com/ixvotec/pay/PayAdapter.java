/*
 * Implements the payment adapter by forwarding each call to one of two singletons. One-time
 * purchase, price, order, consume and activity-result calls go to PayUtil, and subscription state,
 * info and purchase calls go to SubsPayUtil. init sets up both helpers, while Init only starts
 * PayUtil's in-app part.
 */
package com.ixvotec.pay;

import android.content.Context;
import android.content.Intent;

import com.ixvotec.base.PayAdapterBase;
import com.ixvotec.base.PayCallback;
import com.google.pay.PayUtil;
import com.google.pay.SubsPayUtil;

public class PayAdapter extends PayAdapterBase {
    @Override
    public void init(Context context, boolean isDebug) {
        PayUtil.getInstance().init(context, isDebug);
        SubsPayUtil.getInstance().init(context, isDebug);
    }

    @Override
    public void Init() {
        PayUtil.getInstance().initInApp();
    }

    @Override
    public void onDestory() {
        // The subscription helper is released before PayUtil.
        SubsPayUtil.getInstance().destroy();
        PayUtil.getInstance().onDestroy();
    }

    @Override
    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        // Returns PayUtil's answer on whether it handled this activity result.
        return PayUtil.getInstance().handResult(requestCode, resultCode, data);
    }

    @Override
    public void asyncGetPrice(String productId) {
        PayUtil.getInstance().getPriceJosn(productId);
    }

    @Override
    public void asyncPurchase(String goodId) {
        PayUtil.getInstance().gotoGooglePlayPay(goodId);
    }

    @Override
    public void setPayCallback(PayCallback payCallback) {
        PayUtil.getInstance().setPayCallback(payCallback);
    }

    @Override
    public void consumeOrder(String orderId) {
        PayUtil.getInstance().consumeOrder(orderId);
    }

    @Override
    public void asyncQueryOrders() {
        // Exceptions from the query are printed and swallowed, so callers see no error.
        try {
            PayUtil.getInstance().queryOrders();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getSubscribeState(String productId) {
        SubsPayUtil.getInstance().getSubscribeState(productId);
    }

    @Override
    public void getSubscribeInfo(String skuId) {
        SubsPayUtil.getInstance().getSubscribeInfo(skuId);
    }

    @Override
    public void asyncSubscribePurchase(String productId, String token, String data,
                                       String appid, String inappOrderPay) {
        SubsPayUtil.getInstance().subscribePay(productId, token, data, appid, inappOrderPay);
    }

    @Override
    public void asyncScreenPageSubsPay(String productId, String token, String data, String appid) {
        SubsPayUtil.getInstance().screenPageSubscribePay(productId, token, data, appid);
    }
}
