/* Stand-in for the billing SDK's pay info: what a payment is for. */
package com.zensara.sdk.model;

import java.util.ArrayList;
import java.util.HashMap;

public final class PayInfo {

    private final String city;
    private final String orderId;
    private final short paymentGateway;
    private final short country;
    private final String mode;
    private final ArrayList<ItemInfo> items;
    private final HashMap<String, String> extra;

    public PayInfo(String city, String orderId, short paymentGateway, short country, String mode,
            ArrayList<ItemInfo> items, HashMap<String, String> extra) {
        this.city = city;
        this.orderId = orderId;
        this.paymentGateway = paymentGateway;
        this.country = country;
        this.mode = mode;
        this.items = items;
        this.extra = extra;
    }

    public String getOrderId() {
        return orderId;
    }

    public short getCountry() {
        return country;
    }

    public ArrayList<ItemInfo> getItems() {
        return items;
    }
}
