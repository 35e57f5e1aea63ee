package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.subject;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.XIdentityMessageRequestBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Get Subject Request Body Type.
 * 
 * <p>
 * 
 * <pre>
 * &lt;complexType name="GetSubjectRequestBodyType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity}XIdentityMessageRequestBody">
 *       &lt;sequence>
 *         &lt;element name="SubjectId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetSubjectRequestBodyType", propOrder = {
    "subjectId"
})
public class GetSubjectRequestBodyType
    extends XIdentityMessageRequestBody
{

    // The element name is SubjectId in this mixed case, unlike SubjectID in the delete request.
    @XmlElement(name = "SubjectId", required = true)
    protected String subjectId;

    /**
     * Gets the value of the subjectId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSubjectId() {
        return subjectId;
    }

    /**
     * Sets the value of the subjectId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSubjectId(String value) {
        this.subjectId = value;
    }

}
