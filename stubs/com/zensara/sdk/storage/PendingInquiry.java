/* Stand-in for the billing SDK's stored inquiry: a transaction whose outcome is still to be asked. */
package com.zensara.sdk.storage;

public final class PendingInquiry {

    private final long requestId;
    private final String serviceType;
    private final String requestData;
    private final String token;

    /** token names the interpreter class to run once the inquiry is finished. */
    public PendingInquiry(long requestId, String serviceType, String requestData, String token) {
        this.requestId = requestId;
        this.serviceType = serviceType;
        this.requestData = requestData;
        this.token = token;
    }

    public long getRequestId() {
        return requestId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getRequestData() {
        return requestData;
    }

    public String getToken() {
        return token;
    }
}
