package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for RetrieveMemberConfigurationResponseBodyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="RetrieveMemberConfigurationResponseBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="MemberConfiguration" type="MemberConfigurationDataType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RetrieveMemberConfigurationResponseBodyType", propOrder = { "memberConfiguration" })
public class RetrieveMemberConfigurationResponseBodyType {

  // Optional, so a response with no MemberConfiguration element leaves this field null.
  @XmlElement(name = "MemberConfiguration")
  protected MemberConfigurationDataType memberConfiguration;

  /**
   * Gets the value of the memberConfiguration property.
   * 
   * @return possible object is {@link MemberConfigurationDataType }
   * 
   */
  public MemberConfigurationDataType getMemberConfiguration() {
    // Null when no member configuration was returned.
    return memberConfiguration;
  }

  /**
   * Sets the value of the memberConfiguration property.
   * 
   * @param value
   *          allowed object is {@link MemberConfigurationDataType }
   * 
   */
  public void setMemberConfiguration(MemberConfigurationDataType value) {
    this.memberConfiguration = value;
  }

}
