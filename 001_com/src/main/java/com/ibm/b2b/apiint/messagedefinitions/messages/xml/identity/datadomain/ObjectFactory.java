/*
 * Registry that a JAXBContext uses to find and create the message classes of this package. Each
 * method returns a new, empty instance of one request, response, body or info type.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.datadomain;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public ListDataDomainsResponse createListDataDomainsResponse() {
		return new ListDataDomainsResponse();
	}

	public ListDataDomainsResponseBodyType createListDataDomainsResponseBodyType() {
		return new ListDataDomainsResponseBodyType();
	}

	public ListDataDomainsRequest createListDataDomainsRequest() {
		return new ListDataDomainsRequest();
	}

	public ListDataDomainsRequestBodyType createListDataDomainsRequestBodyType() {
		return new ListDataDomainsRequestBodyType();
	}

	public DataDomainInfoType createDataDomainInfoType() {
		return new DataDomainInfoType();
	}

}
