package com.zensara.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;

/******************************************************************************
 * Representation of the result of a SDK inquiry call.
 */
public class InquiryResult implements Serializable {

	/**
	 * Shares its value with FinitResult; the id only has to match across versions of this one
	 * class.
	 */
	private static final long serialVersionUID = 201203024L;

	/**
	 * A new result is empty and unsuccessful: code 0, null items and ids, all flags false.
	 */
	private short resultCode = 0;
	
	private ArrayList<ItemInfo> items = null;
    
	private String orderId = null;
    
    private String transactionId = null;
    
    private String merchantRef = null;
    
    /**
     * Zero until set; this class does not fix the unit of the timestamp.
     */
    private long timestamp = 0;
    
    private String currency = null;
    
    /**
     * Stored as a double, so fractional amounts may carry rounding error.
     */
    private double amount = 0;
          
    private boolean success = false;
    
    private boolean pending = false;
    
    private boolean refunded = false;
    
    private String errorMessage = null;
    
    private String receipt = null;

    /**
     * A notification is posted for this result only when it carries a title.
     */
    private String title = null;

    private String message = null;

	public InquiryResult() {
    }

	/**
	 * Only transaction data is taken here; success, pending, refunded, errorMessage and receipt
	 * need their setters.
	 */
	public InquiryResult(long timestamp, String currency, double amount,
			String orderId, short resultCode, String transactionId, String merchantRef, ArrayList<ItemInfo> items) {		
		this.resultCode = resultCode;
		this.transactionId = transactionId;
		this.merchantRef = merchantRef;
		this.timestamp = timestamp;
		this.currency = currency;
		this.amount = amount;
		this.orderId = orderId;
		// Keeps the caller's list reference, so later edits to that list are visible through
		// getItems.
		this.items = items;
	}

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
	 * Gets the result code of the SDK inquiry request.
	 * 
	 * @return The result code of the SDK inquiry request.
	 */
	public short getResultCode() {
		return resultCode;
	}

	/**
	 * Sets the result code of the SDK inquiry request.
	 * 
	 * @param resultCode
	 *            The result code of the SDK inquiry request to set.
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
		// pending, refunded, errorMessage and receipt are not passed on, so the snapshot cannot
		// report them.
		return new PaymentInfo(this.getResultCode(), this.getOrderId(),
				this.getTransactionId(), this.getMerchantRef(),
				this.getTimestamp(), this.getCurrency(), this.getAmount(),
				this.isSuccess(), this.getItems());
	}

	/**
	 * The pending flag is separate from success; nothing here stops both from being true.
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

	/**
	 * receipt and errorMessage stay null unless set explicitly.
	 */
	public String getReceipt() {
		return receipt;
	}

	public void setReceipt(String receipt) {
		this.receipt = receipt;
	}

	/**
	 * The numeric transaction id, which also keys the stored pending inquiry.
	 */
	public Long getId() {
		return transactionId == null ? null : Long.valueOf(transactionId);
	}

	public boolean hasNotification() {
		return title != null;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
