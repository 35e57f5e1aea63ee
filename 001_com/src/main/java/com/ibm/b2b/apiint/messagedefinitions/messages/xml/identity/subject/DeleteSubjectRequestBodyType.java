package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.subject;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.XIdentityMessageRequestBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A Delete Subject Request Body Type.
 * 
 * <p>
 * 
 * <pre>
 * &lt;complexType name="DeleteSubjectRequestBodyType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity}XIdentityMessageRequestBody">
 *       &lt;sequence>
 *         &lt;element name="SubjectID" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeleteSubjectRequestBodyType", propOrder = {
    "subjectID"
})
public class DeleteSubjectRequestBodyType
    extends XIdentityMessageRequestBody
{

    // Spelled SubjectID, while the Get and Associate requests use SubjectId; the element names
    // differ in case and must match exactly.
    @XmlElement(name = "SubjectID", required = true)
    protected String subjectID;

    /**
     * Gets the value of the subjectID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSubjectID() {
        return subjectID;
    }

    /**
     * Sets the value of the subjectID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSubjectID(String value) {
        this.subjectID = value;
    }

}
