/* Stand-in for the billing SDK's pay result: its code (0 paid), transaction id, phone and order id. */
package com.zensara.sdk.model;

public final class PayResult {

    private final short code;
    private final long transactionId;
    private final String phone;
    private final String orderId;

    public PayResult(short code, long transactionId, String phone, String orderId) {
        this.code = code;
        this.transactionId = transactionId;
        this.phone = phone;
        this.orderId = orderId;
    }

    public short getResultCode() {
        return code;
    }

    public Long getTransactionId() {
        return transactionId;
    }

    public String getPhone() {
        return phone;
    }

    public String getOrderId() {
        return orderId;
    }

    @Override
    public String toString() {
        return "PayResult(code=" + code + ", transactionId=" + transactionId + ", orderId=" + orderId + ")";
    }
}
