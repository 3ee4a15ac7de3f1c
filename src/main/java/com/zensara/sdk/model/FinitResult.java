package com.zensara.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;

/******************************************************************************
 * Representation of the result of a SDK Finit call.
 */
public class FinitResult implements Serializable {

	/**
	 * Same value as InquiryResult's; each class has its own serial identity, so the two do not
	 * clash.
	 */
	private static final long serialVersionUID = 201203024L;

	/**
	 * Defaults describe an empty, unsuccessful result: code 0, no items and all flags false.
	 */
	private short resultCode = 0;
	
	private ArrayList<ItemInfo> items = null;
    
	private String orderId = null;
    
    private String transactionId = null;
    
    private String merchantRef = null;
    
    /**
     * Zero means the timestamp was never set; this class does not fix its unit.
     */
    private long timestamp = 0;
    
    private String currency = null;
    
    /**
     * amount is a double, so fractional amounts may not be exact.
     */
    private double amount = 0;
          
    private boolean success = false;
    
    private boolean pending = false;
    
    private boolean refunded = false;
    
    private String errorMessage = null;
    
    private String receipt = null;

	public FinitResult() {
    }

	/**
	 * success, pending, refunded, errorMessage and receipt are not parameters; they keep their
	 * defaults until set.
	 */
	public FinitResult(long timestamp, String currency, double amount,
			String orderId, short resultCode, String transactionId, String merchantRef, ArrayList<ItemInfo> items) {		
		this.resultCode = resultCode;
		this.transactionId = transactionId;
		this.merchantRef = merchantRef;
		this.timestamp = timestamp;
		this.currency = currency;
		this.amount = amount;
		this.orderId = orderId;
		// The list is stored as given, not copied, so later changes by the caller show through
		// here.
		this.items = items;
	}

	/**
	 * Returns the stored list itself; changes made through it alter this result.
	 */
	public ArrayList<ItemInfo> getItems() {
		return items;
	}

	public void setItems(ArrayList<ItemInfo> items) {
		this.items = items;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * Gets the timestamp of the transaction.
	 * 
	 * @return The timestamp of the transaction.
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * Sets the timestamp of the transaction.
	 * 
	 * @param timestamp
	 *            The timestamp of the transaction to set.
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Gets the currency of the transaction.
	 * 
	 * @return The currency of the transaction.
	 */
	public String getCurrency() {
		return currency;
	}

	/**
	 * Sets the currency of the transaction.
	 * 
	 * @param currency
	 *            The currency of the transaction to set.
	 */
	public void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * Gets the result code of the SDK finit request.
	 * 
	 * @return The result code of the SDK finit request.
	 */
	public short getResultCode() {
		return resultCode;
	}

	/**
	 * Sets the result code of the SDK finit request.
	 * 
	 * @param resultCode
	 *            The result code of the SDK finit request to set.
	 */
	public void setResultCode(short resultCode) {
		this.resultCode = resultCode;
	}

	/**
	 * Gets the transaction identifier.
	 * 
	 * @return The transaction identifier.
	 */
	public String getTransactionId() {
		return transactionId;
	}

	/**
	 * Sets the transaction identifier.
	 * 
	 * @param transactionId
	 *            The transaction identifier to set.
	 */
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	/**
	 * Gets the amount of the transaction.
	 * 
	 * @return The amount of the transaction.
	 */
	public double getAmount() {
		return amount;
	}

	/**
	 * Sets the amount of the transaction.
	 * 
	 * @param amount
	 *            The amount of the transaction to set.
	 */
	public void setAmount(double amount) {
		this.amount = amount;
	}

	/**
	 * Gets the merchant reference for the transaction.
	 * 
	 * @return The merchant reference for the transaction.
	 */
	public String getMerchantRef() {
		return merchantRef;
	}

	/**
	 * Sets the merchant reference for the transaction.
	 * 
	 * @param merchantRef
	 *            The merchant reference for the transaction to set.
	 */
	public void setMerchantRef(String merchantRef) {
		this.merchantRef = merchantRef;
	}

	/**
	 * True if success, false if fail.
	 * 
	 * @return True if success, false if fail.
	 */
	public boolean isSuccess() {
		return success;
	}

	/**
	 * Sets the indicator for success or fail.
	 * 
	 * @param success
	 *            True if success, false if fail.
	 */
	public void setSuccess(boolean success) {
		this.success = success;
	}

	/**
	 * Convenience method to create a PaymentInfo snapshot of this object.
	 * 
	 * @return The newly created PaymentInfo object.
	 */
	public PaymentInfo toSnapshot() {
		// The snapshot leaves out pending, refunded, errorMessage and receipt; a caller that needs
		// them must read this object.
		return new PaymentInfo(this.getResultCode(), this.getOrderId(),
				this.getTransactionId(), this.getMerchantRef(),
				this.getTimestamp(), this.getCurrency(), this.getAmount(),
				this.isSuccess(), this.getItems());
	}

	/**
	 * pending and refunded are independent of success; no setter keeps the three flags consistent.
	 */
	public boolean isPending() {
		return pending;
	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}

	public boolean isRefunded() {
		return refunded;
	}

	public void setRefunded(boolean refunded) {
		this.refunded = refunded;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getReceipt() {
		return receipt;
	}

	public void setReceipt(String receipt) {
		this.receipt = receipt;
	}
}
