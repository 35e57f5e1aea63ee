package com.ibm.b2b.services.msgfabric;

import com.obbenor.woodstock.services.bootstrap.IBootstrapProperties;

import java.util.Properties;

/**
 * Interface of the message fabric service, which is looked up as an OSGi
 * service, for example by MEGMessagingConfigAdapterRMIImpl.
 *
 *
 */
public interface IMessageFabricService {
	//Configuration parameters to pass in as uri properties
	public final static String ENDPOINT_NAME = "endpoint.name";
	public final static String CHANNEL_NAME = "channel.name";
	public final static String ADAPTER_NAME = "adapter.name";

	public final static String REQUEST_ENDPOINT_NAME = "request.endpoint.name";
	/**
	 * The property value string is spelled as it is and must match what senders use.
	 */
	public final static String REPLY_ENDPOINT_NAME = "reqply.endpoint.name";

	public final static String CONFIG_TYPE = "messagefabric.configuration.type";

	public final static String AMQ_URL = "messagefabric.jms.activemq.url";
	public final static String AMQ_USERID = "messagefabric.jms.activemq.userid";
	public final static String AMQ_PASSWORD = "messagefabric.jms.activemq.password";

	public final static String WMQ_HOSTNAME = "WMQ_HOST_NAME";
	public final static String WMQ_PORT = "WMQ_PORT";
	public final static String WMQ_CHANNEL = "WMQ_CHANNEL";
	public final static String WMQ_QUEUE_MANAGER = "WMQ_QUEUE_MANAGER";
	public final static String WMQ_USERID = "WMQ_userid";
	public final static String WMQ_PASSWORD = "WMQ_password";

	public final static String WMQ_CONNECTION_NAME_LIST = "WMQ_CONNECTION_NAME_LIST";
	public final static String WMQ_USE_SSL = "WMQ_USE_SSL";
	/**
	 * The constant name and its value differ, with the value ending in NAMES; callers must use the
	 * value.
	 */
	public final static String WMQ_CACERTS_NAME = "WMQ_CACERTS_NAMES";
	public final static String WMQ_TRUSTED_CERTS_NAME = "WMQ_TRUSTED_CERTS_NAME";
	public final static String WMQ_SYSTEM_CERT_NAME = "WMQ_SYSTEM_CERT_NAME";
	public final static String WMQ_CIPHER_SPEC = "WMQ_CIPHER_SPEC";

	public final static String WXS_CATALOG_SERVERS = "WXS_CATALOG_SERVERS";
	/**
	 * The constant names include CONFIGURATION but the property keys do not.
	 */
	public final static String WXS_CONFIGURATION_USERID = "WXS_USERID";
	public final static String WXS_CONFIGURATION_PASSWORD = "WXS_PASSWORD";

	public final static String CONFIG_PASSPHRASE = "passphrase";
	//Message header keys
	public final static String HEADER_MSG_ID = "messageID";
	public final static String HEADER_CORRELATION_ID = "correlationID";
	public final static String HEADER_GROUP_ID = "groupID";
	public final static String HEADER_MSG_TYPE = "messageType";
	public final static String HEADER_MSG_VERSION = "messageVersion";
	public final static String HEADER_REDELIVERY_FLAG = "redeliveryFlag";
	public final static String HEADER_SENT_FROM = "sentFrom";
	public final static String HEADER_SENT_TS = "sentTimestamp";
	public final static String HEADER_REPLY_TO = "replyTo";
	public final static String HEADER_SEQUENCE_TOTAL = "sequenceTotal";
	public final static String HEADER_SEQUENCE_NUMBER = "sequenceNumber";
	public final static String HEADER_RECEIVED_TIMESTAMP = "receivedTimestamp";
	public final static String HEADER_EXPIRATION_TIMESTAMP = "expirationTimestamp";
	public final static String HEADER_PRIORITY = "priority";
	/**
	 * The constant name says channel ID, but the key stored in the header map is
	 * "errorDestination".
	 */
	public final static String HEADER_ERROR_CHANNELID = "errorDestination";
	/**
	 * The constant name says channel ID, but the key stored in the header map is
	 * "failoverDestination".
	 */
	public final static String HEADER_FAILOVER_CHANNELID = "failoverDestination";

	//Property names for uri name/value pairs
	public final static String ACTION_TIMEOUT = "ActionTimeout";
	public final static String TARGET_KEY = "TargetKey";
	public final static String ONEMESSAGE_HANDLER = "OneMessageHandler";
	public final static String CORRELATION_ID_FILTER = "CorrelationIdFilter";

	public final static String DELAY_WAITING_ON_IO = "DelayWaitingOnIO";

	//Property names for handling large BDO delivery
	public final static String RAW_BDO = "produceRawBDO";
	public final static String SEND_VIS_EVENT = "sendVisibilityEvent";
	public final static String RETRIEVE_PAYLOAD = "retrieveStoragePayload";

	//The following constants are for testing purposes
	public final static String TEST_FILENAME = "TestFileName";

	//For MEG Messaging Config Connection Check
	public final static int SERVER_OK = 0;
	public final static int SERVER_FAIL = 1;
	public final static int SERVER_NOT_RESPONSE = 2;
	public final static int SERVER_TIMEOUT = 3;
	/**
	 * Returned when the configuration lacks the passphrase property.
	 */
	public final static int SERVER_MISS_PASSPHRASE = 4;

	/**
	 * Publishes a flat message object to the underlying message middleware.
	 *
	 * @param fm -
	 *            flat message object
	 * @param configProps --
	 *            configProps includes properties to configure different levels of Message Fabric
	 *            such as endpoint properties and channels properties.
	 * @throws MessageFabricException -
	 * @throws MessageSendTimeoutException
	 * @see MessageFabricException for list of possible error codes
	 */
	public void syncSend(FlatMessage fm, Properties configProps) throws MessageFabricException, MessageSendTimeoutException;

	/**
	 * Request for a reply. Implementation should do 'Request/Reply' with given
	 * FlatMessage and configuration.
	 *
	 * @param fm -
	 *            flat msg
	 * @param configProps --
	 *            configProps includes properties to configure different levels of Message Fabric
	 *            such as endpoint properties and channels properties.
	 * @return - a reply FlatMessage from a Message Fabric adapter
	 * @throws MessageFabricException -
	 * @throws MessageSendTimeoutException -
	 *
	 * @see MessageFabricException for list of possible error codes
	 */
	public FlatMessage requestReply(FlatMessage fm, Properties configProps) throws MessageFabricException, MessageSendTimeoutException;

	/**
	 * Sends fm as the reply to the request identified by correlationID.
	 */
	public void sendReply(String correlationID, String namespace, FlatMessage fm, Properties configProps)
			throws MessageFabricException, MessageSendTimeoutException;

	/**
	 * Synchronously receives a message.
	 *
	 * @param configProps -
	 *            configProps includes properties to configure different levels of Message Fabric
	 *            such as endpoint properties and channels properties.
	 * @return - Flat msg
	 * @throws MessageFabricException -
	 *
	 * @see MessageFabricException for list of possible error codes
	 */
	public FlatMessage syncReceive(Properties configProps) throws MessageFabricException;

	/**
	 * Asynchronously receives a message for a particular endpoint and channel
	 * between the processes. This method will be used by adapters to register a
	 * callback on how to handle a message.
	 *
	 * @param callback -
	 *            actual implementation of the processing of a received message
	 * @param configProps --
	 *            configProps includes properties to configure different levels of Message Fabric
	 *            such as endpoint properties and channels properties.
	 * @throws MessageFabricException -
	 *
	 * @see MessageFabricException for list of possible error codes
	 */
	public void asyncReceive(IMessageCallback callback, Properties configProps) throws MessageFabricException;

	/**
	 * Registers a callback for the namespace; clearCallbacks and close release it by the same
	 * namespace.
	 */
	public void addCallback(String namespace, Properties configProps) throws MessageFabricException;

	public void addCallback(String namespace, Properties configProps, IBootstrapProperties bootstrapProperties)
			throws MessageFabricException;

	public void clearCallbacks(String namespace) throws MessageFabricException;

	/**
	 * Closes resources opened by the receiver.
	 *
	 * @param namespace -
	 *            namespace name
	 * @throws MessageFabricException -
	 */
	public void close(String namespace) throws MessageFabricException;

	/**
	 * Checks whether MEG connection is valid or not
	 *
	 * @param configProps
	 * @return SERVER_OK (0) means good, other values mean there is something
	 *         wrong with the connection; the return codes are the SERVER_*
	 *         constants defined in IMessageFabricService.
	 * @throws MessageFabricException
	 *
	 */
	public int checkMEGConnection(Properties configProps) throws MessageFabricException;

	/**
	 * Reports whether a request/reply session is open for this correlation ID.
	 */
	public boolean requestReplyExist(String correlationId) throws MessageFabricException;

	public boolean requestReplyExist(String correlationId, String namespace) throws MessageFabricException;

	public void clearRequestReplySession(String correlationId) throws MessageFabricException;

	/**
	 * Release message fabric resources properly
	 */
	public void releaseResources(Properties configProps) throws MessageFabricException;
}
