/*
 * Enumerates the canonicalization algorithm names accepted in XML, mapping each constant to its
 * exact string and back.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.pmodeconformancepolicy;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CanonicalizationAlgorithmType")
@XmlEnum
public enum CanonicalizationAlgorithmType {

  /**
   * XmlEnumValue gives the XML spelling without the extra underscores in the Java constant names;
   * the constructor stores that same string for value() and fromValue().
   */
  @XmlEnumValue("C14N_OMIT_COMMENTS")
  C_14_N_OMIT_COMMENTS("C14N_OMIT_COMMENTS"), @XmlEnumValue("C14N_WITH_COMMENTS")
  C_14_N_WITH_COMMENTS("C14N_WITH_COMMENTS"), @XmlEnumValue("C14N_EXCL_OMIT_COMMENTS")
  C_14_N_EXCL_OMIT_COMMENTS("C14N_EXCL_OMIT_COMMENTS"), @XmlEnumValue("C14N_EXCL_WITH_COMMENTS")
  C_14_N_EXCL_WITH_COMMENTS("C14N_EXCL_WITH_COMMENTS"), @XmlEnumValue("C14N11_OMIT_COMMENTS")
  C_14_N_11_OMIT_COMMENTS("C14N11_OMIT_COMMENTS"), @XmlEnumValue("C14N11_WITH_COMMENTS")
  C_14_N_11_WITH_COMMENTS("C14N11_WITH_COMMENTS");
  private final String value;

  CanonicalizationAlgorithmType(String v) {
    value = v;
  }

  public String value() {
    return value;
  }

  /**
   * Linear scan with case-sensitive equals: fromValue("C14N11_WITH_COMMENTS") returns
   * C_14_N_11_WITH_COMMENTS. A lower-case or unknown name, or null, throws
   * IllegalArgumentException carrying the input.
   */
  public static CanonicalizationAlgorithmType fromValue(String v) {
    for (CanonicalizationAlgorithmType c : CanonicalizationAlgorithmType.values()) {
      if (c.value.equals(v)) {
        return c;
      }
    }
    throw new IllegalArgumentException(v);
  }
}
