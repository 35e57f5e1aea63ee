package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.usergroup;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.XIdentityMessageRequestBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ListUserGroupsRequestBodyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ListUserGroupsRequestBodyType">
 *   &lt;complexContent>
 *     &lt;extension base="XIdentityMessageRequestBody">
 *       &lt;sequence>
 *         &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DataDomain" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Start" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="End" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="SubjectId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListUserGroupsRequestBodyType", propOrder = { "name", "dataDomain", "start", "end", "subjectId" })
public class ListUserGroupsRequestBodyType
		extends XIdentityMessageRequestBody {

	// Every field here is optional and boxed, so null means the element was absent; callers must
	// treat null as "no filter" rather than as an empty string or zero.
	@XmlElement(name = "Name")
	protected String name;
	@XmlElement(name = "DataDomain")
	protected String dataDomain;
	// Start and End are kept as Integer so that an absent bound can be told apart from an explicit
	// 0.
	@XmlElement(name = "Start")
	protected Integer start;
	// No relation between Start and End is checked here; a reversed or negative range passes
	// through unchanged to whatever handles the request.
	@XmlElement(name = "End")
	protected Integer end;
	@XmlElement(name = "SubjectId")
	protected String subjectId;

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the dataDomain property.
	 * 
	 * @return possible object is {@link String }
	 */
	public String getDataDomain() {
		return dataDomain;
	}

	/**
	 * Sets the value of the dataDomain property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 */
	public void setDataDomain(String value) {
		this.dataDomain = value;
	}

	/**
	 * Gets the value of the start property.
	 * 
	 * @return possible object is {@link Integer }
	 */
	public Integer getStart() {
		return start;
	}

	/**
	 * Sets the value of the start property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 */
	public void setStart(Integer value) {
		// Unboxing the result of getStart without a null check throws NullPointerException when
		// the element was not sent.
		this.start = value;
	}

	/**
	 * Gets the value of the end property.
	 * 
	 * @return possible object is {@link Integer }
	 */
	public Integer getEnd() {
		return end;
	}

	/**
	 * Sets the value of the end property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 */
	public void setEnd(Integer value) {
		this.end = value;
	}

	/**
	 * Gets the value of the subjectId property.
	 * 
	 * @return possible object is {@link String }
	 */
	public String getSubjectId() {
		return subjectId;
	}

	/**
	 * Sets the value of the subjectId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 */
	public void setSubjectId(String value) {
		this.subjectId = value;
	}

}
