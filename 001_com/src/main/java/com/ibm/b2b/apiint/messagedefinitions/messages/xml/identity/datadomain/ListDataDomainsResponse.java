/*
 * Root element for the reply to a list data domains request, wrapping one Body that holds the
 * retrieved flag and the records.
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
@XmlRootElement(name = "ListDataDomainsResponse")
public class ListDataDomainsResponse extends XMessage {

	// Marked required in the schema, though nothing here stops the field from being null.
	@XmlElement(name = "Body", required = true)
	protected ListDataDomainsResponseBodyType body;

	public ListDataDomainsResponseBodyType getBody() {
		return body;
	}

	public void setBody(ListDataDomainsResponseBodyType value) {
		this.body = value;
	}
}
