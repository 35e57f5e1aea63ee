/*
 * Request body for listing data domains, adding one optional AccountId element to the content of
 * XIdentityMessageRequestBody.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.datadomain;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.XIdentityMessageRequestBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListDataDomainsRequestBodyType", propOrder = { "accountId" })
public class ListDataDomainsRequestBodyType extends XIdentityMessageRequestBody {

	// Not required, so a request may omit it and the field then stays null.
	@XmlElement(name = "AccountId")
	protected String accountId;

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String value) {
		this.accountId = value;
	}
}
