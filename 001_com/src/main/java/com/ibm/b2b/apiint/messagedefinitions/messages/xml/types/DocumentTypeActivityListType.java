package com.ibm.b2b.apiint.messagedefinitions.messages.xml.types;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DocumentTypeActivityListType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DocumentTypeActivityListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}DocumentTypeActivity" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DocumentTypeActivityListType", propOrder = {
		"documentTypeActivity"
})
public class DocumentTypeActivityListType {

	// The element type is the nested DocumentTypeActivity of this class, which differs from the
	// like-named nested class in DocumentTypeCountListType by also carrying a trading partner
	// list.
	@XmlElement(name = "DocumentTypeActivity")
	protected List<DocumentTypeActivity> documentTypeActivity;

	/**
	 * Gets the value of the documentTypeActivity property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be
	 * present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the documentTypeActivity property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getDocumentTypeActivity().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link DocumentTypeActivity }
	 * 
	 * 
	 */
	public List<DocumentTypeActivity> getDocumentTypeActivity() {
		// Null means no DocumentTypeActivity elements yet; the getter creates an empty list so
		// callers can add without a setter.
		if (documentTypeActivity == null) {
			documentTypeActivity = new ArrayList<>();
		}
		// The live list is returned, so edits show up on the next marshal.
		return this.documentTypeActivity;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="{}DocumentType"/>
	 *         &lt;element ref="{}Count"/>
	 *         &lt;element ref="{}TradingPartnerActivityList" minOccurs="0"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
			"documentType",
			"count",
			"tradingPartnerActivityList"
	})
	public static class DocumentTypeActivity {

		// DocumentType and Count are required in the schema but held as plain references that may
		// be null when set by hand.
		@XmlElement(name = "DocumentType", required = true)
		protected String documentType;
		@XmlElement(name = "Count", required = true)
		@XmlSchemaType(name = "nonNegativeInteger")
		protected BigInteger count;
		// This optional child nests a TradingPartnerCountListType, giving a document type to
		// trading partner breakdown inside each entry.
		@XmlElement(name = "TradingPartnerActivityList")
		protected TradingPartnerCountListType tradingPartnerActivityList;

		/**
		 * Gets the value of the documentType property.
		 * 
		 * @return
		 *         possible object is {@link String }
		 * 
		 */
		public String getDocumentType() {
			return this.documentType;
		}

		/**
		 * Sets the value of the documentType property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setDocumentType(String value) {
			this.documentType = value;
		}

		/**
		 * Gets the value of the count property.
		 * 
		 * @return
		 *         possible object is {@link BigInteger }
		 * 
		 */
		public BigInteger getCount() {
			return this.count;
		}

		/**
		 * Sets the value of the count property.
		 * 
		 * @param value
		 *            allowed object is {@link BigInteger }
		 * 
		 */
		public void setCount(BigInteger value) {
			this.count = value;
		}

		/**
		 * Gets the value of the tradingPartnerActivityList property.
		 * 
		 * @return
		 *         possible object is {@link TradingPartnerCountListType }
		 * 
		 */
		public TradingPartnerCountListType getTradingPartnerActivityList() {
			return this.tradingPartnerActivityList;
		}

		/**
		 * Sets the value of the tradingPartnerActivityList property.
		 * 
		 * @param value
		 *            allowed object is {@link TradingPartnerCountListType }
		 * 
		 */
		public void setTradingPartnerActivityList(TradingPartnerCountListType value) {
			this.tradingPartnerActivityList = value;
		}

	}

}
