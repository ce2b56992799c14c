/*
 * Holds one cached store product: its ID, currency code and price in whole currency units.
 */
package com.ixvotec.report;

public class ProductInfo {
    public String productId;
    public float price;
    public String currency;

    public ProductInfo(String productId, String currency, float price) {
        this.productId = productId;
        this.currency = currency;
        this.price = price;
    }
}
