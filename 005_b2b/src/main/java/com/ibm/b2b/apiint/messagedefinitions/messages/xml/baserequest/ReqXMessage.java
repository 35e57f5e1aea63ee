package com.ibm.b2b.apiint.messagedefinitions.messages.xml.baserequest;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Base request message carrying a session token which allows a change of session to be specified with the call 
 * 
 *         
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReqXMessage", propOrder = {
    "sessionToken"
})
public class ReqXMessage extends XMessage {

    /**
     * JAXB annotation correspond to the the element <i>SessionToken</i>
     */
    @XmlElement(name="SessionToken", required = true)
    protected String sessionToken;

    /**
     * Default Constructor 
     *
     */
    public ReqXMessage() {
    }

	/**
	 * @return the sessionToken
	 */
	public String getSessionToken() {
		// Null until it is set. SessionToken is required, so a marshalled request is expected to
		// carry it.
		return sessionToken;
	}

	/**
	 * @param sessionToken the sessionToken to set
	 */
	public void setSessionToken(String sessionToken) {
		// Stores the given value as it is, with no check for null or empty.
		this.sessionToken = sessionToken;
	}

}
