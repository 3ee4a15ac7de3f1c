/*
 * Stand-in for the billing SDK's entry point (a billing service, not rebuilt). A payment gets a transaction id and answers unpaid through the
 * activity's callback; only a test's own call to answerPaid makes it answer paid.
 */
package com.zensara.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zensara.sdk.callback.PaymentResultHandler;
import com.zensara.sdk.model.InquiryResult;
import com.zensara.sdk.model.ItemInfo;
import com.zensara.sdk.model.PayInfo;
import com.zensara.sdk.model.PayResult;
import com.zensara.sdk.service.InquiryService;

import java.util.concurrent.atomic.AtomicLong;

public final class CodaSDK {

    /** Result code of a payment that was not made. */
    public static final short RESULT_UNPAID = 104;

    private static final AtomicLong lastTransactionId = new AtomicLong(System.currentTimeMillis());
    private static boolean answerPaid;

    private final Activity activity;

    private CodaSDK(Activity activity) {
        this.activity = activity;
    }

    public static CodaSDK getInstance(Activity activity, Class<?> returnActivity) {
        return new CodaSDK(activity);
    }

    public static void answerPaid(boolean paid) {
        answerPaid = paid;
    }

    /** Starts the payment; the activity, a callback of this SDK, gets its result, then its close. */
    public void pay(PayInfo payInfo) {
        final PaymentResultHandler callback = (PaymentResultHandler) activity;
        long transactionId = lastTransactionId.incrementAndGet();
        short code = answerPaid ? 0 : RESULT_UNPAID;
        double amount = 0;
        for (ItemInfo item : payInfo.getItems()) amount += item.getPrice();

        InquiryResult record = new InquiryResult(System.currentTimeMillis(), String.valueOf(payInfo.getCountry()),
                amount, payInfo.getOrderId(), code, String.valueOf(transactionId), null, payInfo.getItems());
        record.setSuccess(code == 0);
        InquiryService.record(record);

        final PayResult result = new PayResult(code, transactionId, "", payInfo.getOrderId());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.handleResult(result);
                callback.handleClose(result);
            }
        });
    }
}
