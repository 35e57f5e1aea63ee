/*
 * Groups the two encryption directions, outbound encryption settings and inbound decryption
 * settings; each is optional and may be null on its own.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.pmodeconformancepolicy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EncryptionType", propOrder = {"encryptOutboundFlows", "decryptInboundFlows"})
public class EncryptionType {

  // The element names here are capitalised, while the nested types use lower-case field-name
  // elements, so both spellings appear in one document.
  @XmlElement(name = "EncryptOutboundFlows")
  protected EncryptOutboundFlowsType encryptOutboundFlows;
  @XmlElement(name = "DecryptInboundFlows")
  protected DecryptInboundFlowsType decryptInboundFlows;

  public EncryptOutboundFlowsType getEncryptOutboundFlows() {
    return encryptOutboundFlows;
  }

  public void setEncryptOutboundFlows(EncryptOutboundFlowsType value) {
    this.encryptOutboundFlows = value;
  }

  public DecryptInboundFlowsType getDecryptInboundFlows() {
    return decryptInboundFlows;
  }

  // Setting null drops the element on marshalling, because JAXB omits null optional fields.
  public void setDecryptInboundFlows(DecryptInboundFlowsType value) {
    this.decryptInboundFlows = value;
  }
}
