package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.cmtypes.MEGMemberStatusEnumType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for RegisterMemberStatusBodyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="RegisterMemberStatusBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="MemberID" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="MemberName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Status" type="MEGMemberStatusEnumType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RegisterMemberStatusBodyType", propOrder = { "memberID", "memberName", "status" })
public class RegisterMemberStatusBodyType {

  // All three elements are required and are written in the propOrder sequence MemberID,
  // MemberName, Status. Reordering the fields in Java does not change the XML order, but renaming
  // them without updating propOrder causes a binding error.
  @XmlElement(name = "MemberID", required = true)
  protected String memberID;
  @XmlElement(name = "MemberName", required = true)
  protected String memberName;
  // The status comes from MEGMemberStatusEnumType, not RegistrationStatusEnumType. An XML value
  // outside that enum unmarshals to null rather than failing.
  @XmlElement(name = "Status", required = true)
  protected MEGMemberStatusEnumType status;

  /**
   * Gets the value of the memberID property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getMemberID() {
    // Null when MemberID was absent from the input, because required is not enforced without
    // schema validation.
    return memberID;
  }

  /**
   * Sets the value of the memberID property.
   * 
   * @param value
   *          allowed object is {@link String }
   * 
   */
  public void setMemberID(String value) {
    this.memberID = value;
  }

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
   * Gets the value of the status property.
   * 
   * @return possible object is {@link MEGMemberStatusEnumType }
   * 
   */
  public MEGMemberStatusEnumType getStatus() {
    return status;
  }

  /**
   * Sets the value of the status property.
   * 
   * @param value
   *          allowed object is {@link MEGMemberStatusEnumType }
   * 
   */
  public void setStatus(MEGMemberStatusEnumType value) {
    this.status = value;
  }

}
