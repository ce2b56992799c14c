package com.ixvotec.base;

/**
 * Receives the results of the payment adapter. Purchases report onPayResult(0) on failure and
 * onInnerPurchase/onOrderInfo (signature, purchase JSON) on success; owned orders found by a query
 * come as onOrderInfo too. onConsumeInfo carries a payment event code ("4" bought, "12" consumed,
 * "13" consume failed, "14" purchase failed) with the purchase JSON, and onTabShow a purchase state
 * report. Subscriptions report through onSubscribeInfo, onSubscribeState and onSubscribePay.
 */
public abstract class PayCallback {
    public abstract void onPayResult(int ret);

    public abstract void onConsumeInfo(String item, String requestID);

    public abstract void onPriceResult(String priceMap);

    public abstract void onOrderInfo(String product, String productList);

    public abstract void onTabShow(int tabType, int tabIndex);

    public abstract void onSubscribeState(int kind, String item);

    public abstract void onSubscribeInfo(String item);

    public abstract void onSubscribePay(String item, String item1, String item2);

    public abstract void onInnerPurchase(String paramMap);

    /** Billing could not be set up; an empty price list is reported alongside. */
    public void onSetupFailed(String msg) {
    }
}
