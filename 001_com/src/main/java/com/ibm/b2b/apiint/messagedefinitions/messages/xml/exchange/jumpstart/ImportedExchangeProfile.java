/*
 * Groups one trading partner exchange profile with eight related sets: PModes, request, response,
 * receipt and error destinations, request and response credentials, and certificates. JAXB binds
 * the nine fields directly and writes them in the propOrder sequence. The accessors only store and
 * return references, with no copying or checks.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.jumpstart;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ImportedExchangeProfile", propOrder = { "exchangeProfile", "matchingPModes",
		"matchingRequestDestinations", "matchingResponseDestinations", "matchingReceiptDestinations",
		"matchingErrorDestinations", "matchingRequestCredentials", "matchingResponseCredentials",
		"matchingCertificates" })
public class ImportedExchangeProfile {

	// All nine elements are marked required for the generated schema, but nothing here enforces
	// that. Any field can be null on an object built in code or read without validation.
	@XmlElement(required = true)
	protected TradingPartnerExchangeProfile exchangeProfile;
	// Each role has its own Resources field, so adding a role means a new field, a new accessor
	// pair and a new propOrder entry.
	@XmlElement(required = true)
	protected Resources matchingPModes;
	@XmlElement(required = true)
	protected Resources matchingRequestDestinations;
	@XmlElement(required = true)
	protected Resources matchingResponseDestinations;
	@XmlElement(required = true)
	protected Resources matchingReceiptDestinations;
	@XmlElement(required = true)
	protected Resources matchingErrorDestinations;
	@XmlElement(required = true)
	protected Resources matchingRequestCredentials;
	@XmlElement(required = true)
	protected Resources matchingResponseCredentials;
	// Certificates use their own wrapper type, which holds alias and resource pairs, instead of
	// Resources.
	@XmlElement(required = true)
	protected MatchingCertificates matchingCertificates;

	public TradingPartnerExchangeProfile getExchangeProfile() {
		return exchangeProfile;
	}

	// Stores the reference as given, so a caller that later changes the passed profile also
	// changes what this object holds.
	public void setExchangeProfile(TradingPartnerExchangeProfile value) {
		this.exchangeProfile = value;
	}

	public Resources getMatchingPModes() {
		return matchingPModes;
	}

	public void setMatchingPModes(Resources value) {
		this.matchingPModes = value;
	}

	public Resources getMatchingRequestDestinations() {
		return matchingRequestDestinations;
	}

	public void setMatchingRequestDestinations(Resources value) {
		this.matchingRequestDestinations = value;
	}

	public Resources getMatchingResponseDestinations() {
		return matchingResponseDestinations;
	}

	public void setMatchingResponseDestinations(Resources value) {
		this.matchingResponseDestinations = value;
	}

	public Resources getMatchingReceiptDestinations() {
		return matchingReceiptDestinations;
	}

	public void setMatchingReceiptDestinations(Resources value) {
		this.matchingReceiptDestinations = value;
	}

	public Resources getMatchingErrorDestinations() {
		return matchingErrorDestinations;
	}

	public void setMatchingErrorDestinations(Resources value) {
		this.matchingErrorDestinations = value;
	}

	public Resources getMatchingRequestCredentials() {
		return matchingRequestCredentials;
	}

	public void setMatchingRequestCredentials(Resources value) {
		this.matchingRequestCredentials = value;
	}

	public Resources getMatchingResponseCredentials() {
		return matchingResponseCredentials;
	}

	public void setMatchingResponseCredentials(Resources value) {
		this.matchingResponseCredentials = value;
	}

	public MatchingCertificates getMatchingCertificates() {
		return matchingCertificates;
	}

	public void setMatchingCertificates(MatchingCertificates value) {
		this.matchingCertificates = value;
	}

}
