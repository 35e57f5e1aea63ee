package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for HTTPServerList complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="HTTPServerList">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}HttpServer" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HTTPServerList", propOrder = { "httpServer" })
public class HTTPServerList {

	// The schema requires at least one HttpServer. An empty list is still allowed in memory and
	// marshals with no entries.
	@XmlElement(name = "HttpServer", required = true)
	protected List<DefinitionType> httpServer;

	/**
	 * Gets the value of the httpServer property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the httpServer property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 *    getHttpServer().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link DefinitionType }
	 * 
	 * 
	 */
	public List<DefinitionType> getHttpServer() {
		// The list is created lazily, so a document with no HttpServer elements, or a new
		// instance, still returns a non-null list. Callers mutate it in place because there is no
		// setter.
		if (httpServer == null) {
			httpServer = new ArrayList<DefinitionType>();
		}
		return this.httpServer;
	}

}
