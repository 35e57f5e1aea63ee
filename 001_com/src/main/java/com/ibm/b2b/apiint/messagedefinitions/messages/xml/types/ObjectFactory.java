package com.ibm.b2b.apiint.messagedefinitions.messages.xml.types;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface in the
 * com.ibm.b2b.apiint.messagedefinitions.messages.xml.types package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML
 * content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model
 * groups. Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.b2b.apiint.messagedefinitions.messages.xml.types
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link DocumentTypeCountListType }
	 * 
	 */
	public DocumentTypeCountListType createDocumentTypeCountListType() {
		// Each method returns a new empty instance; list fields in it stay null until their getter
		// is first called.
		return new DocumentTypeCountListType();
	}

	/**
	 * Create an instance of {@link DocumentTypeActivityListType }
	 * 
	 */
	public DocumentTypeActivityListType createDocumentTypeActivityListType() {
		return new DocumentTypeActivityListType();
	}

	/**
	 * Create an instance of {@link TradingPartnerCountListType }
	 * 
	 */
	public TradingPartnerCountListType createTradingPartnerCountListType() {
		return new TradingPartnerCountListType();
	}

	/**
	 * Create an instance of {@link TradingPartnerActivityListType }
	 * 
	 */
	public TradingPartnerActivityListType createTradingPartnerActivityListType() {
		return new TradingPartnerActivityListType();
	}

	/**
	 * Create an instance of {@link TradingPartnerListType }
	 * 
	 */
	public TradingPartnerListType createTradingPartnerListType() {
		return new TradingPartnerListType();
	}

	/**
	 * Create an instance of {@link TimeInUnit }
	 * 
	 */
	public TimeInUnit createTimeInUnit() {
		return new TimeInUnit();
	}

	/**
	 * Create an instance of {@link AggregateDocCountListType }
	 * 
	 */
	public AggregateDocCountListType createAggregateDocCountListType() {
		return new AggregateDocCountListType();
	}

	/**
	 * Create an instance of {@link AggregateDocStatusCountListType }
	 * 
	 */
	public AggregateDocStatusCountListType createAggregateDocStatusCountListType() {
		return new AggregateDocStatusCountListType();
	}

	/**
	 * Create an instance of {@link TradingPartnerType }
	 * 
	 */
	public TradingPartnerType createTradingPartnerType() {
		return new TradingPartnerType();
	}

	/**
	 * Create an instance of {@link EndPointDetailsType }
	 * 
	 */
	public EndPointDetailsType createEndPointDetailsType() {
		return new EndPointDetailsType();
	}

	/**
	 * Create an instance of {@link DocumentTypeListType }
	 * 
	 */
	public DocumentTypeListType createDocumentTypeListType() {
		return new DocumentTypeListType();
	}

	/**
	 * Create an instance of {@link DocumentDetailType }
	 * 
	 */
	public DocumentDetailType createDocumentDetailType() {
		return new DocumentDetailType();
	}

	/**
	 * Create an instance of {@link AggregateDocStatusCountType }
	 * 
	 */
	public AggregateDocStatusCountType createAggregateDocStatusCountType() {
		return new AggregateDocStatusCountType();
	}

	/**
	 * Create an instance of {@link AggregateDocCountType }
	 * 
	 */
	public AggregateDocCountType createAggregateDocCountType() {
		return new AggregateDocCountType();
	}

	/**
	 * Create an instance of {@link DocumentTypeCountListType.DocumentTypeActivity }
	 * 
	 */
	public DocumentTypeCountListType.DocumentTypeActivity createDocumentTypeCountListTypeDocumentTypeActivity() {
		// The two DocumentTypeActivity classes share a simple name, so the factory method names
		// include the outer class to keep them apart.
		return new DocumentTypeCountListType.DocumentTypeActivity();
	}

	/**
	 * Create an instance of {@link DocumentTypeActivityListType.DocumentTypeActivity }
	 * 
	 */
	public DocumentTypeActivityListType.DocumentTypeActivity createDocumentTypeActivityListTypeDocumentTypeActivity() {
		return new DocumentTypeActivityListType.DocumentTypeActivity();
	}

	/**
	 * Create an instance of {@link TradingPartnerCountListType.TradingPartnerActivity }
	 * 
	 */
	public TradingPartnerCountListType.TradingPartnerActivity createTradingPartnerCountListTypeTradingPartnerActivity() {
		// TradingPartnerCountListType.TradingPartnerActivity and
		// TradingPartnerActivityListType.TradingPartnerActivity are different classes; pick the
		// one matching the list that will hold it.
		return new TradingPartnerCountListType.TradingPartnerActivity();
	}

	/**
	 * Create an instance of {@link TradingPartnerActivityListType.TradingPartnerActivity }
	 * 
	 */
	public TradingPartnerActivityListType.TradingPartnerActivity createTradingPartnerActivityListTypeTradingPartnerActivity() {
		return new TradingPartnerActivityListType.TradingPartnerActivity();
	}

}
