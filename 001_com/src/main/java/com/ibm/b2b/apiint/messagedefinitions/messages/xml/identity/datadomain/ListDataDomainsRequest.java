/*
 * Root element for a request to list data domains, wrapping one Body element in an anonymous type
 * on top of the XMessage content.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.datadomain;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "body" })
@XmlRootElement(name = "ListDataDomainsRequest")
public class ListDataDomainsRequest extends XMessage {

	// Marked required in the schema, but the field is null until setBody is called.
	@XmlElement(name = "Body", required = true)
	protected ListDataDomainsRequestBodyType body;

	public ListDataDomainsRequestBodyType getBody() {
		return body;
	}

	public void setBody(ListDataDomainsRequestBodyType value) {
		this.body = value;
	}
}
