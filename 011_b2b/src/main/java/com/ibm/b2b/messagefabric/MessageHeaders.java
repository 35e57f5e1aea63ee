package com.ibm.b2b.messagefabric;

import java.util.Calendar;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Interface to access the headers of a message. Message Fabric defines the following namespaces
 * to be supported on a Message Fabric implementation: 
 * <ul>
 * <li>defaultns - a set of headers introduced by Message fabric</li>
 * <li>jmsns - a set of JMS headers, set for standard configurations,
 *    mapping to the JMS message headers defined by JMS.  Note, not all of these may be
 *    made available in all implementations and in addition they may be read-only for an
 *    implementation that has a connectivity protocol that does not support them (such as JMS).</li>
 * </ul>
 * The following standard names in the defaultns namespace are supported:
 * <br>
 * <table border="1">
 * <tr><td><b>Header Name</b></td><td><b>Type</b></td><td><b>Notes</b></td></tr>
 * <tr><td>messageID</td><td>String<td><td>See JMSMessageID</td></tr>
 * <tr><td>replyTo</td><td>String<td><td>See JMSReplyTo</td></tr>
 * <tr><td>correlationID</td><td>String<td><td>See JMSCorrelationID</td></tr>
 * <tr><td>receivedTimestamp</td><td>Calendar<td><td></td></tr>
 * <tr><td>sentTimestamp</td><td>Calendar<td><td>See JMSTimestamp</td></tr>
 * <tr><td>expirationTimestamp</td><td>Calendar<td><td></td></tr>
 * <tr><td>priority</td><td>int<td><td>See JMSPriority</td></tr>
 * <tr><td>redeliveryFlag</td><td>boolean<td><td>See JMSRedelivered</td></tr>
 * <tr><td>sequenceNumber</td><td>int<td><td></td></tr>
 * <tr><td>sequenceTotal</td><td>int<td><td></td></tr>
 * <tr><td>sequenceEndMarker</td><td>String<td><td>/td></tr>
 * <tr><td>sentFrom</td><td>String<td><td></td></tr>
 * <tr><td>errorDestination</td><td>Destination<td><td></td></tr>
 * <tr><td>failoverDestination</td><td>Destination<td><td></td></tr>
 * <tr><td>groupID</td><td>String<td><td></td></tr>
 * <tr><td>messageType</td><td>String<td><td></td></tr>
 * <tr><td>messageVersion</td><td>String<td><td></td></tr>
 * </table>
 * <br>
 * 
 * 
 * 
 */
public interface MessageHeaders {

	/** Default name for the Message Fabric header namespace */
	public static final String NAMESPACE_FMKDFLT = "defaultns";
	
	/** Default header key to identify messageID within the NAMESPACE_FMKDFLT namespace */
	public static final String FMKDFLT_ID = "messageID";

	/** Default header key to identify replyTo destination within the NAMESPACE_FMKDFLT namespace */
	public static final String FMKDFLT_REPLYTO = "replyTo";

	/** Default header key to identify correlationID within the NAMESPACE_FMKDFLT namespace */
	public static final String FMKDFLT_CORRELATION_ID = "correlationID";

	/** Default header key to identify receivedTimestamp within the NAMESPACE_FMKDFLT namespace */
	public static final String FMKDFLT_RECEIVED_TIMESTAMP = "receivedTimestamp";

	/** Default header key to identify sentTimestamp within the NAMESPACE_FMKDFLT namespace */
	public static final String FMKDFLT_SENT_TIMESTAMP = "sentTimestamp";
	
	/** Default header key to identify expirationTimestamp within the NAMESPACE_FMKDFLT namespace */
	public static final String FMKDFLT_EXPIRATION_TIMESTAMP = "expirationTimestamp";

	/** Default header key to identify priority within the NAMESPACE_FMKDFLT namespace */
	public static final String FMKDFLT_PRIORITY = "priority";

	/** Default header key to identify the redelivery flag within the NAMESPACE_FMKDFLT namespace */
	public static final String FMKDFLT_REDELIVERY_FLAG = "redeliveryFlag";
	
	/** Default header key to identify sentFrom within the NAMESPACE_FMKDFLT namespace */
	public static final String FMKDFLT_SENTFROM = "sentFrom";

	/** Default header key to identify errorDestination within the NAMESPACE_FMKDFLT namespace */
	public static final String FMKDFLT_ERROR_DESTINATION = "errorDestination";

	/** Default header key to identify failoverDestination within the NAMESPACE_FMKDFLT namespace */
	public static final String FMKDFLT_FAILOVER_DESTINATION = "failoverDestination";
	
	/** Default header key to identify groupID within the NAMESPACE_FMKDFLT namespace */
	public static final String FMKDFLT_GROUPID = "groupID";
	
	/** Default header key to identify Message Type within the NAMESPACE_FMKDFLT namespace */
	public static final String FMKDFLT_MSG_TYPE = "messageType";

	/** Default header key to identify Message Version within the NAMESPACE_FMKDFLT namespace */
	public static final String FMKDFLT_MESSAGE_VERSION = "messageVersion";

	/** Default header key to identify sequence number within the NAMESPACE_FMKDFLT namespace */
	public static final String FMKDFLT_SEQUENCE_NUMBER = "sequenceNumber";

	/** Default header key to identify sequence total within the NAMESPACE_FMKDFLT namespace */
	public static final String FMKDFLT_SEQUENCE_TOTAL = "sequenceTotal";
	
	/** Default header key to identify sequence end marker within the NAMESPACE_FMKDFLT namespace */
	public static final String FMKDFLT_SEQUENCE_END_MARKER = "sequenceEndMarker";

	/**
	 * Returns the value associated with the given key.
	 * @param key in the default namespace
	 * @return value associated with the key
	 */
	public Object get(Object key);

	/**
	 * Returns the value associated with the given key.
	 * @param namespace namespace context of lookup
	 * @param key associated with the value to return
	 * @return value associated with the given namespace and key
	 */
	public Object get(String namespace, Object key);

	/**
	 * Returns the MessageID of the message ("JMSMessageID" JMS header)
	 * @return The MessageID
	 */
	public String getMessageID();

	/**
	 * Returns the ID of the MessageGroup to which this message belong. ("JMSCorrelationID" JMS header)
	 * This ID can be used to identify that a message has been sent to a certain destination and possibly even to a certain queue but 
	 * whilst this ID can be used for cross message analysis the ReplyTo destination (from the JMSReplyTo property), is more useful 
	 * to identify a specific message and hence would be a more appropriate correlation method to use 
	 * for any kind of message status update based on a response to a particular message.
	 * 
	 * @return String - null if not set
	 */
	public String getGroupId();

	/**
	 * Sets the ID of the MessageGroup to which this message belong. Default is null if not set
	 * @param groupID the groupID to set
	 */
	public void setGroupID(String groupID);
	
	/**
	 * Returns the message type (implementation dependent)
	 * @return The messageType
	 */
	public String getMessageType();

	/**
	 * Sets the message type (implementation dependent)
	 *@param messageType the value of the messageType Property to set 
	 */
	public void setMessageType(String messageType);

	/**
	 * Returns the priority of the message ("JMSPriority" JMS header)
	 * @return The priority
	 */
	public int getPriority();
	
	/**
	 * Sets the priority of the message ("JMSPriority" JMS header). Examples of priority values are 0 or 3 or 9)  Note if the priority = NOT_SET then the priority header value is not changed
	 * @param priority The value to set - the range is bounded so 
	 * before setting the priority value it is advisable to clip it to a value outside of that range.  
	 */
	public void setPriority(int priority);

    	
	/**
	 * Returns the message sent from, is the name of the application or id of the process which issued the message.  
	 * This is metadata about the senders identification.
	 * @return The sentFrom
	 */
	public String getSentFrom();

	/**
	 *Sets the message sent from
	 *@param sentFrom the Value of the sentFrom to set
	 */
	public void setSentFrom(String sentFrom);
	
	
	/**
	 * Returns the time at which the message was received by the MessageFabric
	 * @return The received timestamp - null if not set 
	 */
	public Calendar getReceivedTimestamp();
	
	/**
	 * To set the timestamp when the message was received by the persistence layer or message fabric
	 * @param receivedTimestamp of this message 
	 */
	public void setReceivedTimestamp(Calendar receivedTimestamp);
		
	/**
	 * Returns true if the message has been redelivered but not 
	 * successfully processed ("JMSRedelivered" JMS header)
	 * @return true if this message is redelivered
	 */
	public boolean getRedeliveryFlag();
	
	/**
	 * Sets true if the message has been redelivered but not 
	 * successfully processed ("JMSRedelivered" JMS header)
	 * @param isRedelivered true if the message has be redelivered 
	 */
	public void setRedeliveryFlag(boolean isRedelivered);

	/**
	 * Returns the destination to where to reply ("JMSReplyTo" JMS header)
	 * @return The replyTo destination - null if not set
	 */
	public String getReplyTo();
	
	/**
	 * Sets the destination to where to reply.
 	 * ("JMSReplyTo" JMS header)
 	 * @param replyTo The destination
 	 */
	public void setReplyTo(String replyTo);
	
	/**
	 * Set the correlation ID ("JMSCorrelationID" JMS header)
	 * <br>The correlation ID (if any) can be used for cross message analysis 
	 * but as per the JMS provider specification an ID ("JMSMessageID" JMS header) which 
	 * has a correlation with the sending queue or the messageId that was issued to the client by the queue manager.
	 * In addition a correlation ID may also be used to facilitate 
	 * message analysis for messages actually sent to any queue in a group of messages 
	 * - the key here is if the correlation ID is used then it must have the same value for any such group.
	 * 
	 * @param correlationID - the value to be set
	 */
	public void setCorrelationId(String correlationID);

	/**
	 * Returns the correlation id null if not set
	 * @return correlation ID
	 */
	public String getCorrelationID();


	/**
	 * Returns the version of the message schema used within the message (based on the message type).
	 * This is message schema version that the message is coded to- since there may be several versions this can allow conditional processing for a 
	 * particular schema version. This allows older messages to be distinguished from new messages whose schema coding standards 
	 * might have changed.
	 * However this value is not restricted in any other way and may be used for any other purpose.
	 * 
	 * @return messageVersion 
	 */
	public String getMessageVersion();
	
	/**
	 * Sets the version of message schema used
	 * @param messageVersion - the value to set
	 */
	public void setMessageVersion(String messageVersion);

	
	/**
	 * Returns the time at which the message was sent by the publisher as a Calendar object
	 * ("JMSTimeStamp" JMS header) null if not set
	 * @return The timeStamp 
	 */
	public Calendar getSentTimeStamp();
	
	/**
	 * Sets the time at which the message was sent by the publisher
	 * ("JMSTimeStamp" JMS header)
	 * @param timeStamp when the message was sent by the publisher
	 */
	public void setSentTimeStamp(Calendar timeStamp);

	/**
	 * Returns the sequenceTotal, as null or 0 if not set
	 * @return The sequenceTotal 
	 */
	public int getSequenceTotal();
	
	/**
	 * Sets the total number of messages that make up the sequence as default or 0 or -1 if not set
	 * @param sequenceTotal when positive or > 0 - indicates the last in the sequence
	 */
	public void setSequenceTotal(int sequenceTotal);

	/**
	 * Returns the sequenceNumber, as null or 0 if not set
	 * @return The sequenceNumber 
	 */
	public int getSequenceNumber();
	
	/**
	 * Sets the sequenceNumber of this message in the sequence as default or 0 or -1 if not set
	 * @param sequenceNumber the position of this message in the sequence
	 */
	public void setSequenceNumber(int sequenceNumber);

	/**
	 * Returns the sequenceEndMarker, which may be the name of method specified for the end trigger
	 * @return The sequenceEndMarker 
	 */
	public String getSequenceEndMarker();
	
	/**
	 * Sets the sequenceEndMarker, which may be the name of method specified for the end marker
	 * @param sequenceEndMarker name of the sequence end marker
	 */
	public void setSequenceEndMarker(String sequenceEndMarker);

	/**
	 * Returns the error destination of the message (null if not set yet)
	 * @return The error destination
	 */
	public String getErrorDestination();


	/**
	 * Sets the error destination where to put the message we can not handle correctly.
	 * @param destination The error destination
	 */
	public void setErrorDestination(String destination);

	/**
	 * Returns the failover destination of the message
	 * @return The failover destination
	 */
	public String getFailoverDestination();

	/**
	 * Sets the failover destination
	 * @param destination The failover destination
	 */
	public void setFailoverDestination(String destination);

	/**
	 * Returns the expiration time of the message (null if not set). The expiration time is the TTL 
	 * dictated by the MF EndPointOptions.TIME_TO_LIVE option setting, 
	 * ("JMSExpiration" JMS header).
	 * 
	 * @return The expiration time of the message.
	 */
	public Calendar getExpirationTimeStamp();
	
	/**
	 * Sets the expiration time of the message.
	 * The expiration time is the TTL ("JMSExpiration" JMS header).
	 * 
	 * @param timestamp Time for expiration.
	 */
	public void setExpirationTimeStamp(Calendar timestamp);

	/**
	 * Retrieves the set of namespaces represented in this MessageHeaders
	 * @return namespaces in this MessageHeaders
	 */
	public Set<String> getNamespaces();
	
	/**
	 * Sets a key-value pair in the default namespace.
	 * @param key in the default namespace
	 * @param value to associate with the key
	 */
	public Object put(String key, Object value);

	/**
	 * Sets a key-value pair in the given namespace.
	 * @param namespace for this key-value pair
	 * @param key to be associated with the value in the given namespace
	 * @param value to associate with the key in the given namespace
	 */
	public Object put(String namespace, String key, Object value);
		
	/**
	 * Removes a key/value pair based on their key.
	 * @param key to uniquely identify the key/value pair in the default namespace
	 * @return value previously associated with the key
	 */
	public Object remove(Object key);

	/**
	 * Removes a key/value pair based on their key.
	 * @param namespace namespace to identify the key
	 * @param key to uniquely identify the key/value pair within a particular namespace
	 * @return value previously associated with the key 
	 */
	public Object remove(String namespace, Object key);
	
	/**
	 * Checks if a key is in the default namespace
	 * @param key to check
	 */
	public boolean containsKey(Object key);

	/**
	 * Checks if a key is in the given namespace in this MessageHeaders
	 * @param namespace in which to look up the given key
	 * @param key to check
	 */
	public boolean containsKey(String namespace, Object key);
	
	/**
	 * Checks if a value is mapped to at least one key in the default namespace
	 * @param value to check
	 */
	public boolean containsValue(Object value);
	
	/**
	 * Checks if a value is mapped to at least one key in the given namespace
	 * @param namespace in which to check for value
	 * @param value to check
	 */
	public boolean containsValue(String namespace, Object value);
	
	/**
	 * Puts the properties defined in the Map in the message headers.  This
	 * will replace or add headers in the given Map.  Corresponding keys in the
	 * headers will not be deleted if not defined in the given Map.  If you want to
	 * delete keys, use the "get" method, remove the headers in question, and do 
	 * another "put".
	 * @param headers to add to the default namespace
	 */
	public void putAll(Map<? extends String, ? extends Object> headers);

	/**
	 * Puts the properties defined in the Map in the message headers for the
	 * given namespace.  This will replace or add headers in the given Map.  
	 * Corresponding keys in the headers will not be deleted if not defined in 
	 * the given Map.  If you want to delete keys, use the appropriate "get" method, 
	 * remove the headers in question, and do another "put".
	 * @param namespace namespace to add the provided Map to
	 * @param map headers to add to the given namespace
	 */
	public void putAll(String namespace, Map<? extends String, ? extends Object> map);

	/**
	 * Removes all of the headers from the MessageHeaders in all namespaces
	 */
	public void clear();
	
	/**
	 * Removes all of the headers from the MessageHeaders in a given namespace
	 * @param namespace from which to remove all key/value pairs
	 */
	public void clear(String namespace);

	/**
	 * Count of entries in MessageHeaders across all namespaces
	 */
	public int size();

	/**
	 * Count of entries in MessageHeaders in a single namespace
	 * @param namespace whose key/values pairs to count
	 */
	public int size(String namespace);
	
	/**
	 * Returns true if no MessageHeaders entries exist
	 */
	public boolean isEmpty();

	/**
	 * Returns true if MessageHeaders for the namespace has no entries
	 * @param namespace check for emptiness
	 */
	public boolean isEmpty(String namespace);
	
	/**
	 * A set of all keys in the MessageHeaders collection
	 */
	public Set<String> keySet();
	
	/**
	 * A set of all keys in a given namespace in the MessageHeaders collection
	 * @param namespace from which to retrieve keys
	 */
	public Set<String> keySet(String namespace);
	
    /**
     * Returns a Collection view of the values contained in this Map.
     */
	public Collection<Object> values();

	/**
	 * Returns a Collection view of a particular namespace's values contained in this Map.
	 * @param namespace from which to retrieve values
	 */
	public Collection<Object> values(String namespace);

	/**
     * Returns a Set view of the mappings contained in this Map.
     */
	public Set<Map.Entry<String, Object>> entrySet();

	/**
	 * Returns a Set view of a namespace's values mappings contained in this Map.
	 * @param namespace from which to retrieve entries
	 */
	public Set<Map.Entry<String, Object>> entrySet(String namespace);
		
	/**
	 * Compares the specified object with this list for equality. Returns true if
	 * and only if the specified object is also a map headers and both the keys and the 
	 * values of both the maps are equal.
	 */
	public  boolean equals(Object o);

	/**
	 * Returns the hash code value for this map. The hash code of a map is defined to be 
	 * the sum of the hash codes of each entry in the map's entrySet view. This ensures that
	 * t1.equals(t2) implies that t1.hashCode()==t2.hashCode()for any two 
	 * MessageHeaders t1 and t2, as required by the general contract of Object.hashCode.
	 */
	public  int hashCode();

	/**
	 * Returns a Map view of the MessageHeaders
	 * @param namespace namespace of the map to return
	 */
	public Map<String, Object> map(String namespace);

}
