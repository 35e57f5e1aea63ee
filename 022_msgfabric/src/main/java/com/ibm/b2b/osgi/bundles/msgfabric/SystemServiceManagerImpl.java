/*
 * Queries system service status by sending an aggregator query for the provisioner component
 * through a request-reply exchange and returning the members of the reply. Default request and
 * reply queue names come from the msgfabric properties, read once at class load, with built-in
 * names as fallback. getSystemServiceStatus writes these defaults into the caller's config, opens
 * a RequestReplyMessageProcessor, sends the request with a bounded wait and closes the processor.
 * It then turns an error code or a failed aggregation state in the reply into a MessageException.
 */
package com.ibm.b2b.osgi.bundles.msgfabric;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.aggregator.AggregatedState;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.aggregator.AggregatorMessage;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.aggregator.AggregatorResponse;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.basetypes.ErrorBodyType;
import com.ibm.b2b.hmac.HmacCFSetupException;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.exception.ChannelException;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;
import com.ibm.b2b.messagefabric.exception.RequestTimeOutException;
import com.ibm.b2b.messagefabric.message.exception.MessageException;
import com.ibm.b2b.services.Utils;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.util.Properties;

/*
 * Implementation of SystemServiceManager interface
 */
public class SystemServiceManagerImpl implements SystemServiceManager {
    private static final String PROVISIONER_COMPONENT = "PROVISIONER";
    /**
     * Fallback wait of 180000 ms, used when the caller passes zero or a negative timeout.
     */
    private static final int THREE_MINUTES = 3*60*1000;
    private static final String DEFAULT_SI_REPLY_TO_Q = "SterlingIntegratorReplyQueue";
    private static final String DEFAULT_SYSTEM_DESTINATION_Q = "requestAggregatorQueue";
    private static String defaultSystemDestQueue;
    private static String defaultSIReplyQueue;
    static {
        // Read once when the class loads; a property missing from the msgfabric set falls back to
        // the built-in queue name.
        Properties props = Manager.getProperties("msgfabric");
        defaultSystemDestQueue = props.getProperty("system.status.queue");
        if (defaultSystemDestQueue == null) {
            defaultSystemDestQueue = DEFAULT_SYSTEM_DESTINATION_Q;
        }
        defaultSIReplyQueue = props.getProperty("si.default.reply.queue");
        if (defaultSIReplyQueue == null) {
            defaultSIReplyQueue = DEFAULT_SI_REPLY_TO_Q;
        }
    }
    private static final Logger logger = Utils.getMsgFabricLogger();

    /**
     * Send the AggregateQuery to request the system services status
     * 
     * @param Properties
     *            config
     * @param long timeout
     * @return AggregatorResponse.Members
     * @throws MessageException
     * @throws MessageFabricConfigurationException
     * @throws RequestTimeOutException
     * @throws ChannelException
     */
    @Override
    public AggregatorResponse.Members getSystemServiceStatus(Properties config, long timeout)
            throws MessageException, MessageFabricConfigurationException, RequestTimeOutException,
            ChannelException, HmacCFSetupException, InterruptedException, EndPointException {
        if (logger.debug){
            logger.logDebug("SystemServiceManagerImpl.getSystemServiceStatus config="+ Utils.dumpConfig(config));
        }
        // Defaults are written into the caller's Properties object itself, so they stay set after
        // the call, and a later call with the same object treats them as configured.
        if (config.getProperty("request.endpoint.name") == null) {
            config.setProperty("request.endpoint.name", defaultSystemDestQueue);
        }
        // default the reply queue when none is configured
        if (config.getProperty("reqply.endpoint.name") == null) {
            config.setProperty("reqply.endpoint.name", defaultSIReplyQueue);
        }
        AggregatorMessage.AggregateQuery query = new AggregatorMessage.AggregateQuery();
        // The query asks about the PROVISIONER component only.
        query.setComponent(PROVISIONER_COMPONENT);
        AggregatorMessage queryMsg = new AggregatorMessage();
        queryMsg.setAggregateQuery(query);
        Message<?> responseMessage = null;
        RequestReplyMessageProcessor rrProcessor = null;
        try {
            // The processor is created inside the try so that finally closes it once it exists,
            // even when building or sending the request throws.
            rrProcessor = new RequestReplyMessageProcessor(config);
            Message<?> request = rrProcessor.createRequestMessage(queryMsg);
            if (logger.debug) {
                logger.logDebug("SystemServiceManagerImpl.getSystemServiceStatus send request="
                        + request.getBodyAsString());
            }
            // A timeout of 0 becomes 180000 ms; a positive value such as 5000 is passed on
            // unchanged.
            if (timeout <= 0) {
                timeout = THREE_MINUTES;
            }
            responseMessage = rrProcessor.request(request, timeout);
            if (logger.debug) {
                logger.logDebug("SystemServiceManagerImpl.getSystemServiceStatus receive responseMessage="
                        + responseMessage.getBodyAsString());
            }
        } finally  {
            if (rrProcessor != null){
                rrProcessor.close();
            }
        } 
        AggregatorResponse response = null;
        // The body is examined only after the processor has been closed.
        Object body = responseMessage.getBody();
        if (body != null && body instanceof AggregatorResponse) {
            response = (AggregatorResponse) body;
            if (response != null) {
                ErrorBodyType error = response.getErrorBody();
                // A non-null error code takes precedence over the status check and becomes the
                // exception message; an error body without a code is ignored.
                if (error != null) {
                    String code = error.getErrorCode();
                    if (code != null) {
                        throw new MessageException(code);
                    }
                }
                AggregatedState queryState = response.getStatus();
                // A failed aggregation is reported with the enum constant's name as the message.
                if (queryState != null
                        && queryState == AggregatedState.AGGREGATOR_QUERY_REQ_FAILED) {
                    throw new MessageException(queryState.name());
                }
            }
            if (logger.debug) {
                logger.logDebug("SystemServiceManagerImpl.getSystemServiceStatus returns ="
                        + response.getMembers());
            }
            // With no error code and no failed state, the members of the response are returned as
            // they are.
            return response.getMembers();
        } else {
            // Any body that is not an AggregatorResponse, including a null body, ends in this
            // exception.
            throw new MessageException("Aggregator returned unexpected response message");            
        }
    }

}
