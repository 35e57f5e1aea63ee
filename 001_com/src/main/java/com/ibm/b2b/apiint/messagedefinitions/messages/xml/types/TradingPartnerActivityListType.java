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
 * Java class for TradingPartnerActivityListType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TradingPartnerActivityListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}TradingPartnerActivity" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TradingPartnerActivityListType", propOrder = {
		"tradingPartnerActivity"
})
public class TradingPartnerActivityListType {

	// Each entry pairs a trading partner with a count and may nest a per-document-type breakdown,
	// the reverse of DocumentTypeActivityListType.
	@XmlElement(name = "TradingPartnerActivity")
	protected List<TradingPartnerActivity> tradingPartnerActivity;

	/**
	 * Gets the value of the tradingPartnerActivity property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be
	 * present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the tradingPartnerActivity property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getTradingPartnerActivity().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link TradingPartnerActivity }
	 * 
	 * 
	 */
	public List<TradingPartnerActivity> getTradingPartnerActivity() {
		// Null until first access or unmarshal; the getter creates the empty list so entries can
		// be added directly.
		if (tradingPartnerActivity == null) {
			tradingPartnerActivity = new ArrayList<>();
		}
		return this.tradingPartnerActivity;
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
	 *         &lt;element ref="{}TradingPartner"/>
	 *         &lt;element ref="{}Count"/>
	 *         &lt;element ref="{}DocumentTypeActivityList" minOccurs="0"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
			"tradingPartner",
			"count",
			"documentTypeActivityList"
	})
	public static class TradingPartnerActivity {

		// TradingPartner and Count are required by the schema but the fields accept null through
		// the setters.
		@XmlElement(name = "TradingPartner", required = true)
		protected TradingPartnerType tradingPartner;
		@XmlElement(name = "Count", required = true)
		@XmlSchemaType(name = "nonNegativeInteger")
		protected BigInteger count;
		// The field is named documentTypeActivityList but its type is DocumentTypeCountListType,
		// whose entries carry only type and count, so the nesting stops one level down.
		@XmlElement(name = "DocumentTypeActivityList")
		protected DocumentTypeCountListType documentTypeActivityList;

		/**
		 * Gets the value of the tradingPartner property.
		 * 
		 * @return
		 *         possible object is {@link TradingPartnerType }
		 * 
		 */
		public TradingPartnerType getTradingPartner() {
			return this.tradingPartner;
		}

		/**
		 * Sets the value of the tradingPartner property.
		 * 
		 * @param value
		 *            allowed object is {@link TradingPartnerType }
		 * 
		 */
		public void setTradingPartner(TradingPartnerType value) {
			this.tradingPartner = value;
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
		 * Gets the value of the documentTypeActivityList property.
		 * 
		 * @return
		 *         possible object is {@link DocumentTypeCountListType }
		 * 
		 */
		public DocumentTypeCountListType getDocumentTypeActivityList() {
			return this.documentTypeActivityList;
		}

		/**
		 * Sets the value of the documentTypeActivityList property.
		 * 
		 * @param value
		 *            allowed object is {@link DocumentTypeCountListType }
		 * 
		 */
		public void setDocumentTypeActivityList(DocumentTypeCountListType value) {
			this.documentTypeActivityList = value;
		}

	}

}
