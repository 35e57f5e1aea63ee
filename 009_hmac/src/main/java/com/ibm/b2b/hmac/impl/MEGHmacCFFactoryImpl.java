/*
 * Builds ChannelFilterImpl instances that share the enable flag given at construction. Each filter
 * is handed the EndPointFactory so failed messages can go to the dead-letter queue. The default
 * path checks the passphrase with ValidationUtils and derives the key from it alone.
 * getMEGHmacChannelFilter with usePBKDF set instead derives the key with a PBKDFParameter built
 * from SALT and the numbers 7000 and 128.
 */
package com.ibm.b2b.hmac.impl;

import com.ibm.b2b.hmac.HmacCFSetupException;
import com.ibm.b2b.hmac.MEGHmacCFFactory;
import com.ibm.b2b.hmac.ValidationProperties;
import com.ibm.b2b.hmac.impl.utils.ValidationUtils;
import com.ibm.b2b.messagefabric.ChannelFilter;
import com.ibm.b2b.messagefabric.EndPointFactory;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MEGHmacCFFactoryImpl implements MEGHmacCFFactory {

	private static final Logger LOGGER = Logger.getLogger(MEGHmacCFFactoryImpl.class.getCanonicalName());
	/**
	 * One salt shared by every PBKDF-derived filter this class builds.
	 */
	private static final byte[] SALT = "randomStringWithSpewcialC%^&^#$#Chars".getBytes();
	private final boolean enableHmac;

	public MEGHmacCFFactoryImpl(final Boolean enableHmac) {
		
		if(LOGGER.isLoggable(Level.FINE)){
			LOGGER.log(Level.FINE, "Creating hmac CF factory with enableHmac {0}",new Object[]{enableHmac});
		}
		
		// Because of unboxing, a null enableHmac throws NullPointerException here.
		this.enableHmac = enableHmac;
	}
	
	@Override
	public ChannelFilter getDefaultMEGChanelFilter(final String passphrase, 
			                                       final EndPointFactory epf, 
			                                       final ValidationProperties validationProperties)
					                                throws HmacCFSetupException {
		
		ValidationUtils.validateString(passphrase, "Passphrase not null");
		final ChannelFilterImpl channelFilter = new ChannelFilterImpl(enableHmac, passphrase, validationProperties);
		configureFilter(epf, channelFilter);
		return channelFilter;
	}

	private void configureFilter(EndPointFactory epf,
			ChannelFilterImpl channelFilter) {
		// A null epf leaves dead-lettering off for this filter.
		channelFilter.enableDeliveryToDeadLetterQueue(epf);
	}
	
	public ChannelFilter getMEGHmacChannelFilter(String principalId,
			ValidationProperties validationProperties, EndPointFactory epf, boolean usePBKDF) throws HmacCFSetupException {
		if(usePBKDF){
			ChannelFilterImpl channelFilterImpl = new ChannelFilterImpl(enableHmac,
			 principalId,
			 new PBKDFParameter(SALT, 7000, 128),
			 validationProperties);
			configureFilter(epf, channelFilterImpl);
			return channelFilterImpl;
		}
		// Without PBKDF, the principal id is used as the passphrase of the default filter.
		return getDefaultMEGChanelFilter(principalId, epf, validationProperties);
	}
}
