/*
 * Outbound encryption settings, the counterpart of DecryptInboundFlowsType, pairing a required
 * CertKeyType for the encryption certificate with a required
 * EncryptionAlgorithmNameWithKeyStrengthType. EncryptionType holds this as EncryptOutboundFlows.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.pmodeconformancepolicy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EncryptOutboundFlowsType", propOrder = {"encryptionCert", "encryptionAlgorithmWithKeyStrength"})
public class EncryptOutboundFlowsType {

  // The element names are the field names, since no name is given; both fields are null when
  // absent, because required is not checked without a schema.
  @XmlElement(required = true)
  protected CertKeyType encryptionCert;
  @XmlElement(required = true)
  protected EncryptionAlgorithmNameWithKeyStrengthType encryptionAlgorithmWithKeyStrength;

  public CertKeyType getEncryptionCert() {
    return encryptionCert;
  }

  public void setEncryptionCert(CertKeyType value) {
    this.encryptionCert = value;
  }

  public EncryptionAlgorithmNameWithKeyStrengthType getEncryptionAlgorithmWithKeyStrength() {
    return encryptionAlgorithmWithKeyStrength;
  }

  public void setEncryptionAlgorithmWithKeyStrength(EncryptionAlgorithmNameWithKeyStrengthType value) {
    this.encryptionAlgorithmWithKeyStrength = value;
  }
}
