/* Stand-in for the billing SDK's payment callback: handleResult on the result, handleClose on close. */
package com.zensara.sdk.callback;

import com.zensara.sdk.model.PayResult;

public interface PaymentResultHandler {
    void handleResult(PayResult result);

    void handleClose(PayResult result);
}
