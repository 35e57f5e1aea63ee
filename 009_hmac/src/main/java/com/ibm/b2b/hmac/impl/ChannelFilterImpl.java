/*
 * Signs outgoing messages and checks incoming ones with an HMAC token computed from a secret key
 * derived from a passphrase. On send, preSendAfterConversion builds a data string from the message
 * through Helper, computes the token and stores it in the HMAC_TOKEN header. On delivery,
 * preDeliveryBeforeConversion reads that header, recomputes over the same data and checks the sent
 * timestamp against the timeout in milliseconds. A validation failure is logged, optionally
 * dead-lettered and optionally rethrown, depending on ValidationProperties and
 * enableDeliveryToDeadLetterQueue. With HMAC disabled both hooks pass every message through, and
 * the other hooks always allow or do nothing.
 */
package com.ibm.b2b.hmac.impl;

import com.ibm.b2b.hmac.HmacCFSetupException;
import com.ibm.b2b.hmac.ValidationProperties;
import com.ibm.b2b.hmac.impl.utils.Helper;
import com.ibm.b2b.messagefabric.ChannelFilter;
import com.ibm.b2b.messagefabric.ChannelFilterException;
import com.ibm.b2b.messagefabric.EndPointFactory;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.MessageHeaders;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.SecretKey;

import org.apache.commons.lang.StringUtils;

public class ChannelFilterImpl implements ChannelFilter {

	private static final Logger LOGGER =  Logger.getLogger(ChannelFilterImpl.class.getCanonicalName());
	private final SecretKey secretKey;
	/**
	 * Null until enableDeliveryToDeadLetterQueue receives a non-null factory; while it is null,
	 * failed messages are not sent to the dead-letter queue.
	 */
	private EndPointFactory epf;
	private final boolean isHmacEnabled;
	private final ValidationProperties validationProperties;

	/**
	 * while adding the filter to channel you can use the passphrase as username in case of default filter. 
	 * 
	 * @param enableHmac is configured outside the MEG. Should be owned by the external entity.
	 * @param passphrase is user defined property.
	 * @param validationProperties defines the property.
	 * @throws HmacCFSetupException when the secret key cannot be created
	 */
	public ChannelFilterImpl(final boolean enableHmac,
							 final String passphrase,
							 final ValidationProperties validationProperties) throws HmacCFSetupException {
		
		// Derives the key with Helper's default derivation from the passphrase alone.
		this(enableHmac, Helper.createSecretKey(passphrase), validationProperties);
	}
	
	ChannelFilterImpl(final boolean enableHmac,
					  final String passphrase,
					  final PBKDFParameter pbkdfParams,
					  final ValidationProperties validationProperties) throws HmacCFSetupException {
		
		// Derives the key with the given PBKDF parameters; package-private, and used by
		// MEGHmacCFFactoryImpl for its PBKDF path.
		this(enableHmac, Helper.createSecretKey(passphrase, pbkdfParams), validationProperties);
	}
	
	private ChannelFilterImpl(final boolean enableHmac,
			 				  final SecretKey secretKey,
			 				  final ValidationProperties validationProperties) throws HmacCFSetupException {

		this.secretKey = secretKey;
		this.validationProperties= validationProperties;
		this.isHmacEnabled = enableHmac;
		if(LOGGER.isLoggable(Level.FINE)){
			LOGGER.log(Level.FINE, "Created the HMAC Channel Filter with secret key {0} and validation properties {1}",new Object[]{this.secretKey,validationProperties});	
		}

	}

	
	@Override
	public void postSend(Message<?> message) {}

	@Override
	public void postSend(Message<?> message, Exception exceptionThrown) {}

	@Override
	public boolean preReceive() {
		return true;
	}

	@Override
	public void postReceive(Message<?> message) {}

	@Override
	public void postReceive(Message<?> message, Exception exceptionThrown) {}
	
	
	@Override
	public boolean preSend(final Message<?> message) throws ChannelFilterException {
		return true;
	}

	@Override
	public boolean preSendAfterConversion(final Message<?> message) throws ChannelFilterException {
		// A disabled filter adds no HMAC_TOKEN header.
		if(! isHmacEnabled){
			return true;
		}

		try{
			final String data= Helper.buildData(message);
			final String hmacTokenValue= Helper.generateHmacToken(secretKey, data);
			// This header name must match the one read in preDeliveryBeforeConversion and removed
			// before dead-lettering.
			message.getHeaders().put("HMAC_TOKEN", hmacTokenValue);
			if(LOGGER.isLoggable(Level.FINE)){
				LOGGER.log(Level.FINE, "generated the hmac token {0} and added it to the message headers {1}",new Object[]{hmacTokenValue,message.getHeaders()});	
			}
		}catch(final Exception e){
			// Any failure building or signing aborts the send, wrapped together with the message.
			throw new ChannelFilterException(e, message);
		}
		return true;
	}

	@Override
	public boolean preDelivery(final Message<?> message) throws ChannelFilterException {
     	return true;
	}

	@Override
	public boolean preDeliveryBeforeConversion(final Message<?> message) throws ChannelFilterException {

		if(! isHmacEnabled){
			return true;
		}
		try{
			final String originalHmacToken = (String)message.getHeaders().get("HMAC_TOKEN");
			final String data= Helper.buildData(message);
			// The token check runs before the timeout check, with the timeout taken from
			// ValidationProperties already converted to milliseconds.
			Helper.validateHmacToken(secretKey,data ,originalHmacToken);
			Helper.validateTimeOut(message.getHeaders().getSentTimeStamp(), validationProperties.getTimeOutInMillis());
		} catch(final HmacTokenValidationFailedException e){
			// A validation failure rejects the message by returning false, unless
			// takeActionOnValidationFail throws because throwExOnFail is set.
			takeActionOnValidationFail(message, e);
			return false;
		} catch (final Exception e) {
			// Any other exception is always logged and rethrown, regardless of the logFailure and
			// throwExOnFail settings.
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, "Token comparison failed for hmac validation for message["+message+"]", e);
			}
			throw new ChannelFilterException(e, message);
		}
		return true;
	}

	@Override
	public void postDelivery(Message<?> message) {}

	@Override
	public String getId() {
		return secretKey.toString();
	}
	
	public void enableDeliveryToDeadLetterQueue(final EndPointFactory endPoinFactory) {
		// Only the first non-null factory is kept and later calls are ignored; a null argument
		// leaves dead-lettering off, so a later call can still enable it.
		if(epf == null){
			epf= endPoinFactory;
		}
    }
	
	
	/**
	 * <p>check for validation properties and send the message if configured</p>
	 * 
	 * @param message which is being processed
	 * @param e HmacTokenValidationFailedException
	 * @throws ChannelFilterException in case the validationProperties.throwExOnFail is configured to throw Exception 
	 */
	void takeActionOnValidationFail(final Message<?> message, final HmacTokenValidationFailedException e) throws ChannelFilterException{
		// Logging needs both logFailure and a SEVERE-enabled logger.
		if(validationProperties.isLogFailure() && LOGGER.isLoggable(Level.SEVERE)){
			LOGGER.log(Level.SEVERE,"Token validation failed for message {0}",new Object[]{message});
		}
		
		// The dead-letter send happens before the optional throw, so a failed message is queued
		// even when an exception follows.
		if(epf != null ){
			sendToDeadLetterQueue(message);
		}
		
		if(validationProperties.isThrowExOnFail()){
			throw new ChannelFilterException(e,message);
		}
	}

	private void sendToDeadLetterQueue(final Message<?> message) {
		
	    // A new sender is built and destroyed for each failed message. Every exception here is
	    // logged and swallowed, so the caller's accept-or-throw outcome is unchanged.
	    AsyncRequestSender asyncSender = null;
    	try {
    		modifyHeadersB4SendingToDLQ(message.getHeaders());
			asyncSender = new AsyncRequestSender(epf,"HMACValidationFailedMsgQueue","HmacOPChannelId");
			asyncSender.deleteJMSHeaderithNamespace(message);
			asyncSender.doAsyncSend(message);
		} catch (final Exception e) {
			logExceptionFordeadLetterSent(e, message);
		}finally{
			// Null when the AsyncRequestSender constructor threw, so there is nothing to close.
			if(asyncSender != null){
				try {
					asyncSender.destroy();
				} catch (final Exception e) {
					logExceptionFordeadLetterSent(e, message);
				} 
			}
		}
    }
	
	private void modifyHeadersB4SendingToDLQ(final MessageHeaders headers) {
		// Drops the token and moves a non-blank reply-to into originalReplyTo, clearing reply-to
		// so the dead-lettered message carries no reply address; a blank reply-to is left as it
		// is.
		headers.remove("HMAC_TOKEN");
		if(! StringUtils.isBlank(headers.getReplyTo())){
			headers.put("originalReplyTo", headers.getReplyTo());
			headers.setReplyTo(null);
		}
	}

	private void logExceptionFordeadLetterSent(final Exception e, final Message<?> message) {
		if(LOGGER.isLoggable(Level.SEVERE)){
			LOGGER.log(Level.SEVERE,"failed to send to dead letter Queue for hmac validation failure  message[ " + message +" ]", e);
	    }
	}
	
	@Override
	public String toString() {
		return getId();
	}
	
	@Override
	public boolean equals(Object obj) {
		
		if(obj instanceof ChannelFilterImpl){
			return true;
		}
		
		return false;
	}

	@Override
	public int hashCode() {
	   return getClass().hashCode();
	}
}
