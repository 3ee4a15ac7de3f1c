package com.zensara.sdk.util;

import android.util.Log;

import com.zensara.sdk.callback.InquiryCallback;
import com.zensara.sdk.model.PaymentInfo;

/**
 * A convenience class to run Interpreters.
 * 
 */
public class InterpreterRunner {
	
	/**
	 * Runs the interpreter specified by class name.
	 * 
	 * @param paymentInfo
	 *            The PaymentInfo to pass into the callback method.
	 * @param interpreterClassName
	 *            The fully qualified name of the interpreter class to run.
	 */
	public static void runInterpreterByName(PaymentInfo paymentInfo,
			String interpreterClassName) {
		// The named class must implement InquiryCallback; otherwise the cast throws
		// ClassCastException, which is not caught here.
		try {
			Class<?> interpreterClass = Class.forName(interpreterClassName);
			InquiryCallback interpreter = (InquiryCallback) interpreterClass.newInstance();
			interpreter.onInquirySuccess(paymentInfo);
		} catch (InstantiationException e) {
			Log.e(SdkConstants.notifyToMerchantUtilName, e
					+ " Interpreter class must be concrete.");
		} catch (IllegalAccessException e) {
			Log.e(SdkConstants.notifyToMerchantUtilName, e
					+ " Interpreter class must have a no-arg constructor.");
		} catch (ClassNotFoundException e) {
			// A missing class is only printed; the callback is not run and the caller is not told.
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs the interpreter specified.
	 * 
	 * @param paymentInfo
	 *            The PaymentInfo to pass into the callback method.
	 * @param interpreterClass
	 *            The interpreter class to run.
	 */
	public static void runInterpreter(PaymentInfo paymentInfo,
			Class<? extends InquiryCallback> interpreterClass) {
		// Calls onInquirySuccess on a fresh instance each time, so the interpreter keeps no state
		// between runs.
		try {
			InquiryCallback interpreter = interpreterClass.newInstance();

			interpreter.onInquirySuccess(paymentInfo);
		} catch (InstantiationException e) {
			Log.e(SdkConstants.notifyToMerchantUtilName, e
					+ " Interpreter class must be concrete.");
		} catch (IllegalAccessException e) {
			Log.e(SdkConstants.notifyToMerchantUtilName, e
					+ " Interpreter class must have a no-arg constructor.");
		}
	}
	
	/**
	 * Runs the interpreter specified for the onInquiryFailure method.
	 * 
	 * @param paymentInfo
	 *            The PaymentInfo to pass into the callback method.
	 * @param interpreterClass
	 *            The interpreter class to run.
	 */
	public static void runInterpreterPost(PaymentInfo paymentInfo,
			Class<? extends InquiryCallback> interpreterClass) {
		// Calls onInquiryFailure; creation errors are logged and the callback is skipped.
		try {
			InquiryCallback interpreter = interpreterClass.newInstance();

			interpreter.onInquiryFailure(paymentInfo);
		} catch (InstantiationException e) {
			Log.e(SdkConstants.notifyToMerchantUtilName, e
					+ " Interpreter class must be concrete.");
		} catch (IllegalAccessException e) {
			Log.e(SdkConstants.notifyToMerchantUtilName, e
					+ " Interpreter class must have a no-arg constructor.");
		}
	}	
}
