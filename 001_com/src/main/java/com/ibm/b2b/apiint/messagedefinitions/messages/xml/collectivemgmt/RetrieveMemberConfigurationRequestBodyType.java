package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for RetrieveMemberConfigurationRequestBodyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="RetrieveMemberConfigurationRequestBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="MemberName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="MemberId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RetrieveMemberConfigurationRequestBodyType", propOrder = { "memberName", "memberId" })
public class RetrieveMemberConfigurationRequestBodyType {

  // Both keys are optional. MemberId here uses a lowercase d, while RegisterMemberStatusBodyType
  // uses MemberID, so the two do not bind to the same element name.
  @XmlElement(name = "MemberName")
  protected String memberName;
  @XmlElement(name = "MemberId")
  protected String memberId;

  /**
   * Gets the value of the memberName property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getMemberName() {
    return memberName;
  }

  /**
   * Sets the value of the memberName property.
   * 
   * @param value
   *          allowed object is {@link String }
   * 
   */
  public void setMemberName(String value) {
    this.memberName = value;
  }

  /**
   * Gets the value of the memberId property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getMemberId() {
    // Null when MemberId was not supplied. Either key, or both, may be missing.
    return memberId;
  }

  /**
   * Sets the value of the memberId property.
   * 
   * @param value
   *          allowed object is {@link String }
   * 
   */
  public void setMemberId(String value) {
    this.memberId = value;
  }

}
