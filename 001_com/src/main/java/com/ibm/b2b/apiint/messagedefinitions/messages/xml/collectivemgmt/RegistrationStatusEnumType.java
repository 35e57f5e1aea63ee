package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for RegistrationStatusEnumType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="RegistrationStatusEnumType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="SUCCESS"/>
 *     &lt;enumeration value="FAILED"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "RegistrationStatusEnumType")
@XmlEnum
public enum RegistrationStatusEnumType {

  /**
   * The constant names are the XML values, so renaming a constant changes the wire format.
   */
  SUCCESS, FAILED;

  public String value() {
    return name();
  }

  public static RegistrationStatusEnumType fromValue(String v) {
    // valueOf is case sensitive and throws IllegalArgumentException for any text other than
    // SUCCESS or FAILED. It throws NullPointerException for null.
    return valueOf(v);
  }

}
