/*
 * Callback contract receiving PaymentInfo when an inquiry succeeds or fails.
 */
package com.zensara.sdk.callback;

import com.zensara.sdk.model.PaymentInfo;

public interface InquiryCallback {
	public void onInquirySuccess(PaymentInfo info);
	
	public void onInquiryFailure(PaymentInfo info);
}
