/* Stand-in for the billing SDK's pay result: a() code (0 paid), b() transaction id, c() phone, e() order id. */
package com.zensara.sdk.model;

public final class b {

    private final short code;
    private final long transactionId;
    private final String phone;
    private final String orderId;

    public b(short code, long transactionId, String phone, String orderId) {
        this.code = code;
        this.transactionId = transactionId;
        this.phone = phone;
        this.orderId = orderId;
    }

    public short a() {
        return code;
    }

    public Long b() {
        return transactionId;
    }

    public String c() {
        return phone;
    }

    public String e() {
        return orderId;
    }

    @Override
    public String toString() {
        return "PayResult(code=" + code + ", transactionId=" + transactionId + ", orderId=" + orderId + ")";
    }
}
