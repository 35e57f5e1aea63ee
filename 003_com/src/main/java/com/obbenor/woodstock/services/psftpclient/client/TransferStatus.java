package com.obbenor.woodstock.services.psftpclient.client;

/** Bytes moved on the data connection: in the current transfer and in all of the session. */
public class TransferStatus {
	private long bytesTransferred;
	private long byteTotal;
	private boolean normalClose;
	private boolean retrieveSucceeded;

	public synchronized void addBytesTransferred(long bytes) {
		bytesTransferred += bytes;
		byteTotal += bytes;
	}

	public synchronized void resetCounter() {
		bytesTransferred = 0;
		normalClose = false;
		retrieveSucceeded = false;
	}

	public synchronized long getTransferredByteTotal() {
		return byteTotal;
	}

	/** Whether the data connection ended normally (EOF or a normal close). */
	public void setNormalClose(boolean normalClose) {
		this.normalClose = normalClose;
	}

	/** Marks that all the data to send was read. */
	public void setRetrieveSucceeded() {
		retrieveSucceeded = true;
	}
}
