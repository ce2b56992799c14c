/*
 * Abstract receiver for the payment adapter's results, with one method for each kind of result.
 * Every argument is text or an int, so results can be passed on as they come. Every method must be
 * implemented except onSetupFailed, which does nothing unless a subclass overrides it.
 */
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

    public abstract void onConsumeInfo(String eventCode, String purchaseJson);

    public abstract void onPriceResult(String priceList);

    public abstract void onOrderInfo(String signature, String purchaseJson);

    public abstract void onTabShow(int action, int purchaseState);

    public abstract void onSubscribeState(int kind, String item);

    public abstract void onSubscribeInfo(String skuDetails);

    /**
     * Gets the signature or an error text first, then the purchase JSON and the device's Android
     * id.
     */
    public abstract void onSubscribePay(String signatureOrError, String purchaseJson, String androidId);

    public abstract void onInnerPurchase(String sku);

    /** Billing could not be set up; an empty price list is reported alongside. */
    public void onSetupFailed(String msg) {
    }
}
