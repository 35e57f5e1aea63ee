package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.cmtypes.MEGMemberEnumType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Membro tipo de solicita??o id
 * 
 * <p>
 * Java class for RetrieveMemberTypeConfigurationRequestBodyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="RetrieveMemberTypeConfigurationRequestBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="MemberId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="MemberType" type="MEGMemberEnumType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RetrieveMemberTypeConfigurationRequestBodyType", propOrder = { "memberId", "memberType" })
public class RetrieveMemberTypeConfigurationRequestBodyType {

  // Both elements are required and are written in the order MemberId, then MemberType.
  @XmlElement(name = "MemberId", required = true)
  protected String memberId;
  // A MemberType value that is not a constant of MEGMemberEnumType unmarshals to null rather than
  // raising an error.
  @XmlElement(name = "MemberType", required = true)
  protected MEGMemberEnumType memberType;

  /**
   * Gets the value of the memberId property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getMemberId() {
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

  /**
   * Gets the value of the memberType property.
   * 
   * @return possible object is {@link MEGMemberEnumType }
   * 
   */
  public MEGMemberEnumType getMemberType() {
    // May be null after unmarshalling, as described on the field.
    return memberType;
  }

  /**
   * Sets the value of the memberType property.
   * 
   * @param value
   *          allowed object is {@link MEGMemberEnumType }
   * 
   */
  public void setMemberType(MEGMemberEnumType value) {
    this.memberType = value;
  }

}
