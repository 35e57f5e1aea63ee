package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.subject;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.XIdentityMessageRequestBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Create Subject Request Body type.
 * 
 * <p>
 * 
 * <pre>
 * &lt;complexType name="CreateSubjectRequestBodyType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity}XIdentityMessageRequestBody">
 *       &lt;sequence>
 *         &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="SubjectType" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/subject}SubjectType"/>
 *         &lt;element name="AccountID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="OrgID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DataDomainName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CreateSubjectRequestBodyType", propOrder = {
    "name",
    "subjectType",
    "accountID",
    "orgID",
    "dataDomainName"
})
public class CreateSubjectRequestBodyType
    extends XIdentityMessageRequestBody
{

    // Name, SubjectType and DataDomainName are required in the schema, while AccountID and OrgID
    // may be left null and are then omitted; none of this is checked by the setters.
    @XmlElement(name = "Name", required = true)
    protected String name;
    // SubjectType is a schema type in this package, so only its defined values bind on
    // unmarshalling.
    @XmlElement(name = "SubjectType", required = true)
    protected SubjectType subjectType;
    // Optional; null means no AccountID element is written.
    @XmlElement(name = "AccountID")
    protected String accountID;
    // Optional; null means no OrgID element is written.
    @XmlElement(name = "OrgID")
    protected String orgID;
    // Required, and it is the last element of the sequence set by propOrder, so reordering the
    // fields here would not change the XML order.
    @XmlElement(name = "DataDomainName", required = true)
    protected String dataDomainName;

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
     * Gets the value of the subjectType property.
     * 
     * @return
     *     possible object is
     *     {@link SubjectType }
     *     
     */
    public SubjectType getSubjectType() {
        return subjectType;
    }

    /**
     * Sets the value of the subjectType property.
     * 
     * @param value
     *     allowed object is
     *     {@link SubjectType }
     *     
     */
    public void setSubjectType(SubjectType value) {
        this.subjectType = value;
    }

    /**
     * Gets the value of the accountID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAccountID() {
        return accountID;
    }

    /**
     * Sets the value of the accountID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAccountID(String value) {
        this.accountID = value;
    }

    /**
     * Gets the value of the orgID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOrgID() {
        return orgID;
    }

    /**
     * Sets the value of the orgID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOrgID(String value) {
        this.orgID = value;
    }

    /**
     * Gets the value of the dataDomainName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDataDomainName() {
        return dataDomainName;
    }

    /**
     * Sets the value of the dataDomainName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDataDomainName(String value) {
        this.dataDomainName = value;
    }

}
