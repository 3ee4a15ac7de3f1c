/*
 * Stand-in for the billing SDK's PaymentInfo: the snapshot of a payment handed to interpreters.
 * Its id is the numeric transaction id.
 */
package com.zensara.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class PaymentInfo implements Serializable {

    private final short resultCode;
    private final String orderId;
    private final String transactionId;
    private final String merchantRef;
    private final long timestamp;
    private final String currency;
    private final double amount;
    private final boolean success;
    private final ArrayList<ItemInfo> items;

    public PaymentInfo(short resultCode, String orderId, String transactionId, String merchantRef,
            long timestamp, String currency, double amount, boolean success, ArrayList<ItemInfo> items) {
        this.resultCode = resultCode;
        this.orderId = orderId;
        this.transactionId = transactionId;
        this.merchantRef = merchantRef;
        this.timestamp = timestamp;
        this.currency = currency;
        this.amount = amount;
        this.success = success;
        this.items = items;
    }

    public Long getId() {
        return transactionId == null ? null : Long.valueOf(transactionId);
    }

    public String getOrderId() {
        return orderId;
    }

    public double getAmount() {
        return amount;
    }

    public boolean isSuccess() {
        return success;
    }
}
