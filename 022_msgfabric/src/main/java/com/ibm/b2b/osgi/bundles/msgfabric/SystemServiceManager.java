/*
 * Declares the one operation for asking system services for their status: given a connection
 * configuration and a timeout, return the members of an aggregator response, and pass messaging,
 * configuration, timeout, channel, endpoint, HMAC setup and interruption exceptions to the caller.
 */
package com.ibm.b2b.osgi.bundles.msgfabric;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.aggregator.AggregatorResponse;
import com.ibm.b2b.hmac.HmacCFSetupException;
import com.ibm.b2b.messagefabric.exception.ChannelException;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;
import com.ibm.b2b.messagefabric.exception.RequestTimeOutException;
import com.ibm.b2b.messagefabric.message.exception.MessageException;

import java.util.Properties;

/*
 * Interface to manage system services
 */
public interface SystemServiceManager {
    public AggregatorResponse.Members getSystemServiceStatus(Properties config,long timeout)
            throws MessageException, MessageFabricConfigurationException, RequestTimeOutException, ChannelException, HmacCFSetupException, InterruptedException, EndPointException;
}
