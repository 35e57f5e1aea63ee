package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ListTradingPartnerResponseBody complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ListTradingPartnerResponseBody"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="tradingPartners" type="{http://com.ibm.apfm.generated.fvt.v2/}TradingPartnerDTO" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="total" type="{http://www.w3.org/2001/XMLSchema}int" /&gt;
 *       &lt;attribute name="start" type="{http://www.w3.org/2001/XMLSchema}int" /&gt;
 *       &lt;attribute name="listOrganizations" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *       &lt;attribute name="listPartners" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListTradingPartnerResponseBody", propOrder = { "tradingPartners" })
public class ListTradingPartnerResponseBody {

	// Null until first accessed through the getter. An empty list writes no tradingPartners
	// elements.
	protected List<TradingPartnerDTO> tradingPartners;
	// These attributes are boxed and have no defaults, unlike the request body, so every getter
	// here can return null.
	@XmlAttribute(name = "total")
	protected Integer total;
	@XmlAttribute(name = "start")
	protected Integer start;
	@XmlAttribute(name = "listOrganizations")
	protected Boolean listOrganizations;
	@XmlAttribute(name = "listPartners")
	protected Boolean listPartners;

	/**
	 * Gets the value of the tradingPartners property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the tradingPartners property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getTradingPartners().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link TradingPartnerDTO }
	 */
	public List<TradingPartnerDTO> getTradingPartners() {
		// This is the only way to populate the list. There is no setter, and the returned
		// reference is the live field.
		if (tradingPartners == null) {
			tradingPartners = new ArrayList<TradingPartnerDTO>();
		}
		return this.tradingPartners;
	}

	/**
	 * Gets the value of the total property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Integer }
	 *
	 */
	public Integer getTotal() {
		// May be null when the attribute was not sent. Do not unbox it without checking.
		return total;
	}

	/**
	 * Sets the value of the total property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Integer }
	 *
	 */
	public void setTotal(Integer value) {
		this.total = value;
	}

	/**
	 * Gets the value of the start property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Integer }
	 *
	 */
	public Integer getStart() {
		return start;
	}

	/**
	 * Sets the value of the start property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Integer }
	 *
	 */
	public void setStart(Integer value) {
		this.start = value;
	}

	/**
	 * Gets the value of the listOrganizations property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Boolean }
	 *
	 */
	public Boolean isListOrganizations() {
		// Returns a Boolean that may be null, whereas the matching request getter defaults to
		// true.
		return listOrganizations;
	}

	/**
	 * Sets the value of the listOrganizations property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Boolean }
	 *
	 */
	public void setListOrganizations(Boolean value) {
		this.listOrganizations = value;
	}

	/**
	 * Gets the value of the listPartners property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Boolean }
	 *
	 */
	public Boolean isListPartners() {
		return listPartners;
	}

	/**
	 * Sets the value of the listPartners property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Boolean }
	 *
	 */
	public void setListPartners(Boolean value) {
		this.listPartners = value;
	}

}
