/*
 * Inbound decryption settings that pair a required CertKeyType reference with a required
 * algorithm-and-key-strength constant; EncryptionType holds this as its DecryptInboundFlows
 * element.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.pmodeconformancepolicy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DecryptInboundFlowsType", propOrder = {"decryptionKeyCert", "decryptionAlgorithmWithKeyStrength"})
public class DecryptInboundFlowsType {

  // The element names default to the field names, decryptionKeyCert and
  // decryptionAlgorithmWithKeyStrength.
  @XmlElement(required = true)
  protected CertKeyType decryptionKeyCert;
  // Unmarshalled by its XmlEnumValue spelling, so the XML text RC2_40 becomes RC_2_40, while
  // AES_128 maps to the constant of the same name.
  @XmlElement(required = true)
  protected EncryptionAlgorithmNameWithKeyStrengthType decryptionAlgorithmWithKeyStrength;

  public CertKeyType getDecryptionKeyCert() {
    return decryptionKeyCert;
  }

  public void setDecryptionKeyCert(CertKeyType value) {
    this.decryptionKeyCert = value;
  }

  public EncryptionAlgorithmNameWithKeyStrengthType getDecryptionAlgorithmWithKeyStrength() {
    return decryptionAlgorithmWithKeyStrength;
  }

  public void setDecryptionAlgorithmWithKeyStrength(EncryptionAlgorithmNameWithKeyStrengthType value) {
    this.decryptionAlgorithmWithKeyStrength = value;
  }
}
