/*
 * Wraps the repeated matchingCertificate elements in one list.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.jumpstart;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MatchingCertificates", propOrder = { "matchingCertificate" })
public class MatchingCertificates {

	@XmlElement(required = true)
	protected List<MatchingCertificate> matchingCertificate;

	// Creates the list on the first call and returns the live field, so callers add entries to it
	// directly. There is no setter, and an empty list writes no elements.
	public List<MatchingCertificate> getMatchingCertificate() {
		if (matchingCertificate == null) {
			matchingCertificate = new ArrayList<>();
		}
		return this.matchingCertificate;
	}

}
