package com.ibm.b2b.hmac;

import com.ibm.b2b.messagefabric.ChannelFilter;
import com.ibm.b2b.messagefabric.EndPointFactory;

/**
 * <p>External parties must use this interface to get the HMAC Channel Filter.</p>
 * 
 * <p>In case only one hmac login needs to be executed in their MEG system then the party must call the 
 * {@link MEGHmacCFFactory#getDefaultMEGChanelFilter(String, EndPointFactory, ValidationProperties)} to get the HMAC validation CF.</p>
 *
 */
public interface MEGHmacCFFactory {
	
	/**
	 * <p>The method will return {@link ChannelFilter} with no dependency on the external parties ID.
	 * Best use case for {@link MEGHmacCFFactory} and {@link ChannelFilter}.</p>
	 * 
	 * @param passphrase is user defined property
	 * @param epf is needed for creating AsynRequest Sending endpoint for sending rejected messages to DeadLetterQueue
	 * @param validationProperties the validation settings of the filter
	 * @return the HMAC channel filter
	 * @throws HmacCFSetupException on initialization failure of {@link ChannelFilter}
	 */
	ChannelFilter getDefaultMEGChanelFilter(final String passphrase,final EndPointFactory epf, final ValidationProperties validationProperties) throws HmacCFSetupException;
}
