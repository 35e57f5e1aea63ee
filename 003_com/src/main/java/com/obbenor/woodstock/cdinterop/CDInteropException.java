package com.obbenor.woodstock.cdinterop;

/**
 * A C:D interop operation failed. Carries how the caller may retry it: long-term and short-term
 * retry counts and intervals, and whether retrying can help at all.
 */
public class CDInteropException extends Exception {
	private int maxRetries;
	private int retryInterval;
	private int shortTermMaxRetries;
	private int shortTermRetryInterval;
	private boolean retryable;

	public CDInteropException(String message) {
		super(message);
	}

	public CDInteropException(Throwable cause) {
		super(cause);
	}

	public CDInteropException(String message, Throwable cause) {
		super(message, cause);
	}

	public CDInteropException(String message, int maxRetries, int retryInterval, int shortTermMaxRetries,
			int shortTermRetryInterval, boolean retryable) {
		this(message, maxRetries, retryInterval, shortTermMaxRetries, shortTermRetryInterval, retryable, null);
	}

	public CDInteropException(String message, int maxRetries, int retryInterval, int shortTermMaxRetries,
			int shortTermRetryInterval, boolean retryable, Throwable cause) {
		super(message, cause);
		this.maxRetries = maxRetries;
		this.retryInterval = retryInterval;
		this.shortTermMaxRetries = shortTermMaxRetries;
		this.shortTermRetryInterval = shortTermRetryInterval;
		this.retryable = retryable;
	}

	public void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	public void setRetryInterval(int retryInterval) {
		this.retryInterval = retryInterval;
	}

	public void setShortTermMaxRetries(int shortTermMaxRetries) {
		this.shortTermMaxRetries = shortTermMaxRetries;
	}

	public void setShortTermRetryInterval(int shortTermRetryInterval) {
		this.shortTermRetryInterval = shortTermRetryInterval;
	}

	public boolean isRetryable() {
		return retryable;
	}

	public void setRetryable(boolean retryable) {
		this.retryable = retryable;
	}
}
