package com.ibm.b2b.hmac;

import java.util.concurrent.TimeUnit;

/**
 * <p>Defines the {@link ChannelFilter} properties</p> 
 * 
 *
 */
public class ValidationProperties {
    
	private final boolean throwExOnFail;
	private final TimeUnit unit;
	private final long timeOutValue;
	private final long timeOutInMillis;
	private final boolean logFailure;
	
	/**
	 * @param throwExOnFail decides whether in case of failure we wish to throw an exception
	 * @param unit is used to configure time out value.
	 * @param timeOutValue is used to set the HMAC validation segment timeout difference.
	 */
	public ValidationProperties(final boolean throwExOnFail ,final TimeUnit unit, final long timeOutValue){
		// Failures are logged by default when this shorter constructor is used.
		this(throwExOnFail, unit, timeOutValue, true);
	}
	
	/**
	 * The timeout value is kept in its own unit alongside the millisecond form, so both getters
	 * stay consistent.
	 */
	public ValidationProperties(final boolean throwExOnFail , final TimeUnit unit, final long timeOutValue, final boolean logFailure){
		this.throwExOnFail = throwExOnFail;
		this.unit= unit;
		this.timeOutValue= timeOutValue;
		// Converted once here so the filter compares in milliseconds; a null unit throws
		// NullPointerException. Example: SECONDS with 30 gives 30000.
		timeOutInMillis = this.unit.toMillis(timeOutValue);
		this.logFailure = logFailure;
	}

	/**
	 * @return the throwExOnFail
	 */
	public boolean isThrowExOnFail() {
		return throwExOnFail;
	}

	/**
	 * @return the unit
	 */
	public TimeUnit getUnit() {
		return unit;
	}

	/**
	 * @return the timeOutValue in UNIT passed
	 */
	public long getTimeOutValue() {
		return timeOutValue;
	}

	/**
	 * @return the timeOutInMillis
	 */
	public long getTimeOutInMillis() {
		return timeOutInMillis; 
	}

	/**
	 * @return the logFailure
	 */
	public boolean isLogFailure() {
		return logFailure;
	}
}
