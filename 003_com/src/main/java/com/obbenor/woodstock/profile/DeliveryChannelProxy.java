package com.obbenor.woodstock.profile;

/**
 * How a profile's messages are delivered: the receipt asked for ("1" for one), how it comes back
 * ("0" synchronous, "1" to "3" asynchronous) and the time to wait for it.
 */
public class DeliveryChannelProxy {
	private final String receiptType;
	private final String receiptDeliveryMode;
	private final String receiptTimeout;

	public DeliveryChannelProxy(String receiptType, String receiptDeliveryMode, String receiptTimeout) {
		this.receiptType = receiptType;
		this.receiptDeliveryMode = receiptDeliveryMode;
		this.receiptTimeout = receiptTimeout;
	}

	public String getReceiptType() {
		return receiptType;
	}

	public String getReceiptDeliveryMode() {
		return receiptDeliveryMode;
	}

	public String getReceiptTimeout() {
		return receiptTimeout;
	}
}
