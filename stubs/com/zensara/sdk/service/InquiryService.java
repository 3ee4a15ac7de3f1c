/*
 * Stand-in for the billing SDK's inquiry service (a billing service, not rebuilt). It knows the
 * payments that the CodaSDK stand-in made in this process and answers their outcome (unpaid unless
 * a test made the SDK answer paid); any other transaction is still pending. Request data holding
 * "notify=1" asks for a notification text with the answer.
 */
package com.zensara.sdk.service;

import com.zensara.sdk.model.InquiryResult;
import com.zensara.sdk.util.SdkConstants;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class InquiryService {

    private static final Map<Long, InquiryResult> payments = new ConcurrentHashMap<>();

    private InquiryService() {
    }

    public static InquiryService getInstance(String serviceType) {
        return new InquiryService();
    }

    public static void record(InquiryResult payment) {
        payments.put(payment.getId(), payment);
    }

    public InquiryResult inquire(long requestId, String requestData) {
        InquiryResult payment = payments.get(requestId);
        if (payment == null) {
            InquiryResult pending = new InquiryResult();
            pending.setTransactionId(String.valueOf(requestId));
            pending.setPending(true);
            return pending;
        }
        if (requestData != null && requestData.contains("notify=1")) {
            payment.setTitle(SdkConstants.sdkName);
            payment.setMessage(payment.isSuccess() ? "Payment received" : "Payment not completed");
        }
        return payment;
    }
}
