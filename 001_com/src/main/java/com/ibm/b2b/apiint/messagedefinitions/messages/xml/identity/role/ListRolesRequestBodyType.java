package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.role;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.XIdentityMessageRequestBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * List Roles Request Body.
 * 
 * <p>
 * 
 * <pre>
 * &lt;complexType name="ListRolesRequestBodyType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity}XIdentityMessageRequestBody">
 *       &lt;sequence>
 *         &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DataDomain" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Start" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="End" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="UserGroupId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListRolesRequestBodyType", propOrder = {
    "name",
    "dataDomain",
    "start",
    "end",
    "userGroupId"
})
public class ListRolesRequestBodyType
    extends XIdentityMessageRequestBody
{

    // All five criteria are optional in the schema, so each field stays null when the element is
    // absent, and a null field is omitted on output rather than written as an empty element.
    @XmlElement(name = "Name")
    protected String name;
    @XmlElement(name = "DataDomain")
    protected String dataDomain;
    // Start and End are boxed Integer rather than int so an absent bound (null) can be told apart
    // from zero; a primitive would always marshal a value, turning a missing Start into 0.
    @XmlElement(name = "Start")
    protected Integer start;
    // No check ties End to Start here, so a request with End below Start, or with only one bound,
    // is carried through unchanged for the receiver to interpret.
    @XmlElement(name = "End")
    protected Integer end;
    // A single optional group id, unlike the list used when associating groups to a subject.
    @XmlElement(name = "UserGroupId")
    protected String userGroupId;

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the dataDomain property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDataDomain() {
        return dataDomain;
    }

    /**
     * Sets the value of the dataDomain property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDataDomain(String value) {
        this.dataDomain = value;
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
     * Gets the value of the end property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getEnd() {
        return end;
    }

    /**
     * Sets the value of the end property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setEnd(Integer value) {
        this.end = value;
    }

    /**
     * Gets the value of the userGroupId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUserGroupId() {
        return userGroupId;
    }

    /**
     * Sets the value of the userGroupId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUserGroupId(String value) {
        this.userGroupId = value;
    }

}
