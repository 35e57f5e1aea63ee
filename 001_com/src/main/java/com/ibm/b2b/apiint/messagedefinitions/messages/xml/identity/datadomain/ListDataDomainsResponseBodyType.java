/*
 * Response body that reports whether data domains were retrieved and carries the records as a
 * repeated DataDomainInfo element.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.datadomain;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListDataDomainsResponseBodyType", propOrder = { "dataDomainsRetrieved", "dataDomainInfo" })
public class ListDataDomainsResponseBodyType {

	// A primitive boolean, so when the element is absent on input the field keeps its default of
	// false.
	@XmlElement(name = "DataDomainsRetrieved")
	protected boolean dataDomainsRetrieved;
	@XmlElement(name = "DataDomainInfo")
	protected List<DataDomainInfoType> dataDomainInfo;

	public boolean isDataDomainsRetrieved() {
		return dataDomainsRetrieved;
	}

	public void setDataDomainsRetrieved(boolean value) {
		this.dataDomainsRetrieved = value;
	}

	// Creates the list on the first call and returns that same live list, so it never returns
	// null. With no setter, callers add records to the returned list, for example
	// getDataDomainInfo().add(info).
	public List<DataDomainInfoType> getDataDomainInfo() {
		if (dataDomainInfo == null) {
			dataDomainInfo = new ArrayList<DataDomainInfoType>();
		}
		return this.dataDomainInfo;
	}
}
