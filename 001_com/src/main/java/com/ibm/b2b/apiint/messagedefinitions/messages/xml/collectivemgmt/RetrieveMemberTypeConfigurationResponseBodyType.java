package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.cmtypes.MEGMemberEnumType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.cmtypes.ServiceDataType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;


/**
 * Fields are bound directly, so JAXB reads and writes them without calling the accessors below;
 * propOrder fixes the element order MemberType, MemberId, Services on output.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RetrieveMemberTypeConfigurationResponseBodyType", propOrder = {
    "memberType",
    "memberId",
    "services"
})
public class RetrieveMemberTypeConfigurationResponseBodyType {

    // required only shapes the schema and marshalled output; unmarshalling does not reject a
    // document that omits MemberType, leaving this null.
    @XmlElement(name = "MemberType", required = true)
    protected MEGMemberEnumType memberType;
    @XmlElement(name = "MemberId", required = true)
    protected String memberId;
    // Each Services entry wraps exactly one Service; an absent Services element yields an empty
    // list through the getter, not an error.
    @XmlElement(name = "Services")
    protected List<RetrieveMemberTypeConfigurationResponseBodyType.Services> services;

    /**
     * Gets the value of the memberType property.
     * 
     * @return
     *     possible object is
     *     {@link MEGMemberEnumType }
     *     
     */
    public MEGMemberEnumType getMemberType() {
        return memberType;
    }

    /**
     * Sets the value of the memberType property.
     * 
     * @param value
     *     allowed object is
     *     {@link MEGMemberEnumType }
     *     
     */
    public void setMemberType(MEGMemberEnumType value) {
        this.memberType = value;
    }

    /**
     * Gets the value of the memberId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMemberId() {
        return memberId;
    }

    /**
     * Sets the value of the memberId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMemberId(String value) {
        this.memberId = value;
    }

    /**
     * Gets the value of the services property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the services property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getServices().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link RetrieveMemberTypeConfigurationResponseBodyType.Services }
     * 
     * 
     */
    public List<RetrieveMemberTypeConfigurationResponseBodyType.Services> getServices() {
        // Created lazily so an object with no services never carries a null list; callers add
        // items straight into the returned live list.
        if (services == null) {
            services = new ArrayList<RetrieveMemberTypeConfigurationResponseBodyType.Services>();
        }
        return this.services;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="Service" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/cmtypes}ServiceDataType"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "service"
    })
    public static class Services {

        // Required by schema, but a missing Service in input still leaves this field null after
        // unmarshalling.
        @XmlElement(name = "Service", required = true)
        protected ServiceDataType service;

        /**
         * Gets the value of the service property.
         * 
         * @return
         *     possible object is
         *     {@link ServiceDataType }
         *     
         */
        public ServiceDataType getService() {
            return service;
        }

        /**
         * Sets the value of the service property.
         * 
         * @param value
         *     allowed object is
         *     {@link ServiceDataType }
         *     
         */
        public void setService(ServiceDataType value) {
            this.service = value;
        }

    }

}
