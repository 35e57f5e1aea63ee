package com.ibm.b2b.apiint.messagedefinitions.messages.xml.base;

import com.ibm.b2b.messagefabric.MessageHeaders;
import com.ibm.b2b.msgintfmk.core.StandardMessageHeaders;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Message header definitions for all XML messages
 * 
 * 
 */
@XmlType(name = "XMessageHeaders")
@XmlAccessorType(XmlAccessType.PUBLIC_MEMBER)
public class XMessageHeaders {

    /**
     * Every header value lives in this map-like object. The XML attributes below have no fields of
     * their own and only read through to it.
     */
    private MessageHeaders headers;

    /**
     * Default Constructor 
     * @headers : {@link StandardMessageHeaders}
     */
    public XMessageHeaders() {
        // JAXB needs a no-argument constructor. This one also makes sure headers is never null, so
        // the accessors below can call it without checks.
        this.headers=new StandardMessageHeaders();
    }

    /**
     * Constructor with argument.
     * Will throw Illegal argument exception when headers is null
     * @param headers:{@link MessageHeaders}
     */
    public XMessageHeaders(MessageHeaders headers) {
		// Rejects null here so that every getter and setter can dereference headers without a
		// check.
		if (headers == null) {
			throw new IllegalArgumentException(
				"The headers cannot be null");
		}
		this.headers = headers;
    }

	/**
	 * @return the headers
	 */
	@XmlTransient
	public MessageHeaders getHeaders() {
		// Marked transient so the wrapped object is not written as an element of its own. Its
		// values reach the XML only through the attribute accessors.
		return headers;
	}

	/*
	 * This method is referenced via reflection to restore property names
	 * through xml
	 */
	@XmlAttribute(name="MessageID")
	public String getMessageID() { 
		// With PUBLIC_MEMBER access, JAXB pairs this getter with setMessageID by name to form the
		// MessageID attribute.
		return headers.getMessageID(); 
	}
	/*
	 * This method is referenced via reflection to restore property names
	 * through xml
	 */
	public void setMessageID( String id ) { 
		// A null id removes the key instead of storing null, so the next read sees no message ID.
		if (id == null)
			headers.remove("messageID");
		else
			headers.put("messageID", id);
	}

	/*
	 * This method is referenced via reflection to restore property names
	 * through xml
	 */
	@XmlAttribute(name = "MessageType",required = true)
	public String getMessageType() {
		return headers.getMessageType();
	}
	/*
	 * This method is referenced via reflection to restore property names
	 * through xml
	 */
	public void setMessageType(String messageType) {
		// Unlike setMessageID, this passes null straight through to the headers object.
		headers.setMessageType(messageType);
	}

	/*
	 * This method is referenced via reflection to restore property names
	 * through xml
	 */
	@XmlAttribute(name="MessageVersion", required = true) 
	public String getMessageVersion() { 
		return headers.getMessageVersion(); 
	}
	/*
	 * This method is referenced via reflection to restore property names
	 * through xml
	 */
	public void setMessageVersion(String version) { 
		headers.setMessageVersion(version);
	}

	/*
	 * This method is referenced via reflection to restore property names
	 * through xml
	 */
    @XmlAttribute(name="CorrelationId")
	public String getCorrelationId() { 
    	// The getter reads getCorrelationID while the setter writes setCorrelationId. Both belong
    	// to the headers object.
    	return headers.getCorrelationID(); 
	}
	/*
	 * This method is referenced via reflection to restore property names
	 * through xml
	 */
	public void setCorrelationId( String id ) { 
		headers.setCorrelationId(id); 
	}

	/*
	 * This method is referenced via reflection to restore property names
	 * through xml
	 */
    @XmlAttribute(name="replyTo")
	public String getReplyTo() { return headers.getReplyTo(); }
	/*
	 * This method is referenced via reflection to restore property names
	 * through xml
	 */
	public void setReplyTo(String replyTo) { headers.setReplyTo(replyTo); }

	/*
	 * This method is referenced via reflection to restore property names
	 * through xml
	 */
	@XmlAttribute(name="GroupId")
	public String getGroupId() { return headers.getGroupId(); }
	/*
	 * This method is referenced via reflection to restore property names
	 * through xml
	 */
	public void setGroupId( String groupid ) { headers.setGroupID(groupid); }

	/*
	 * This method is referenced via reflection to restore property names
	 * through xml
	 */
	@XmlAttribute(name="RedeliveryFlag", required = true)
	public boolean isRedeliveryFlag() { 
		// The return type is primitive boolean, so the attribute is always written even when the
		// flag is false.
		return headers.getRedeliveryFlag(); 
	}
	/*
	 * This method is referenced via reflection to restore property names
	 * through xml
	 */
	public void setRedeliveryFlag(boolean redline) { 
		headers.setRedeliveryFlag(redline);
	}

	/*
	 * This method is referenced via reflection to restore property names
	 * through xml
	 */
	@XmlAttribute(name="Sent_TS")
	@XmlSchemaType(name = "dateTime")
	public Calendar getSentTS() {
		// Written in xsd:dateTime form because of the schema type declared above.
		return headers.getSentTimeStamp();
	}

	/*
	 * This method is referenced via reflection to restore property names
	 * through xml
	 */
	public void setSentTS(Calendar ts) {
		headers.setSentTimeStamp(ts);
	} 

	/*
	 * This method is referenced via reflection to restore property names
	 * through xml
	 */
	@XmlAttribute(name = "SentFrom", required = true)
	public String getSentFrom() {
		return headers.getSentFrom();
	}

	/*
	 * This method is referenced via reflection to restore property names
	 * through xml
	 */
	public void setSentFrom(String from) {
		headers.setSentFrom(from);
	} 

	/*
	 * This method is referenced via reflection to restore property names
	 * through xml
	 */
	@XmlAttribute(name="SequenceTotal")
	public Integer getSequenceTotal() { 
		// Integer rather than int, so an absent attribute unmarshals as null instead of 0.
		return headers.getSequenceTotal();
	}
	/*
	 * This method is referenced via reflection to restore property names
	 * through xml
	 */
	public void setSequenceTotal(Integer sequence) {
		headers.setSequenceTotal(sequence);
	}

	/*
	 * This method is referenced via reflection to restore property names
	 * through xml
	 */
	@XmlAttribute(name="SequenceNumber")
	public Integer getSequenceNumber() { 
		return headers.getSequenceNumber();
	}
	/*
	 * This method is referenced via reflection to restore property names
	 * through xml
	 */
	public void setSequenceNumber(Integer number) {
		headers.setSequenceNumber(number);
	}

	/*
	 * This method is referenced via reflection to restore property names
	 * through xml
	 */
    @XmlAttribute(name = "ErrorDestination")
	public String getErrorDestination() {
		return headers.getErrorDestination();
	}
	/*
	 * This method is referenced via reflection to restore property names
	 * through xml
	 */
	public void setErrorDestination(String errorDestination) {
		headers.setErrorDestination(errorDestination);
	}

	/*
	 * This method is referenced via reflection to restore property names
	 * through xml
	 */
    @XmlAttribute(name= "FailoverDestination")
	public String getFailoverDestination() {
		return headers.getFailoverDestination();
	}
	/*
	 * This method is referenced via reflection to restore property names
	 * through xml
	 */
	public void setFailoverDestination(String failoverDestination) {
		headers.setFailoverDestination(failoverDestination);
	}
	
	/*
	 * This method is referenced via reflection to restore property names
	 * through xml
	 */
    @XmlAttribute(name= "revceived_timestamp")
	public Calendar getRevceivedTimestamp() {
		// The attribute name is spelled exactly as it appears in the annotation. Renaming it
		// changes the XML contract.
		return headers.getReceivedTimestamp();
	}
	/*
	 * This method is referenced via reflection to restore property names
	 * through xml
	 */
	public void setRevceivedTimestamp(Calendar revceivedTimestamp) {
		headers.setReceivedTimestamp(revceivedTimestamp);
	}

	/*
	 * This method is referenced via reflection to restore property names
	 * through xml
	 */
    @XmlAttribute(name= "expiration_timestamp")
	public Calendar getExpirationTimestamp() {
		return headers.getExpirationTimeStamp();
	}
	/*
	 * This method is referenced via reflection to restore property names
	 * through xml
	 */
	public void setExpirationTimestamp(Calendar expirationTimestamp) {
		headers.setExpirationTimeStamp(expirationTimestamp);
	}

	/*
	 * This method is referenced via reflection to restore property names
	 * through xml
	 */
    @XmlAttribute(name= "priority")
	public Integer getPriority() {
		// The attribute name is lower case, unlike most others here. Incoming documents must match
		// it exactly.
		return headers.getPriority();
	}
	/*
	 * This method is referenced via reflection to restore property names
	 * through xml
	 */
	public void setPriority(Integer priority) {
		headers.setPriority(priority);
	}
}
