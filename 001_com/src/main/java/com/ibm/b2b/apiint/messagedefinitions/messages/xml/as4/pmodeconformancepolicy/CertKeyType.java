/*
 * Wraps one required Alias string element, which the encrypt and decrypt flow types hold as their
 * certificate reference.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.pmodeconformancepolicy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CertKeyType", propOrder = {"alias"})
public class CertKeyType {

  // Null when the Alias element is absent, since required is not enforced without schema
  // validation.
  @XmlElement(name = "Alias", required = true)
  protected String alias;

  public String getAlias() {
    return alias;
  }

  public void setAlias(String value) {
    this.alias = value;
  }
}
