package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ListEndpointsResponseBody complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ListEndpointsResponseBody"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="endpoints" type="{http://com.ibm.apfm.generated.fvt.v2/}EndpointDTO" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListEndpointsResponseBody", propOrder = {"endpoints"})
public class ListEndpointsResponseBody {

	// Left null until first accessed. Marshalling an untouched body writes no endpoints elements,
	// which the schema allows because minOccurs is 0.
	protected List<EndpointDTO> endpoints;

	/**
	 * Gets the value of the endpoints property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the endpoints property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getEndpoints().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link EndpointDTO }
	 */
	public List<EndpointDTO> getEndpoints() {
		// The list is created lazily, so the getter never returns null. Calling it on an empty
		// body allocates an empty list.
		if (endpoints == null) {
			endpoints = new ArrayList<EndpointDTO>();
		}
		return this.endpoints;
	}

}
