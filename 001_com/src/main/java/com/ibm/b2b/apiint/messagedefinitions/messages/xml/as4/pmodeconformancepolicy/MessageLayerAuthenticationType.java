/*
 * Message-layer authentication switches: an optional username-token block plus two Boolean flags,
 * one for X.509 certificate and one for user-exit authentication.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.pmodeconformancepolicy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MessageLayerAuthenticationType", propOrder = {
    "usernameTokenAuthentication",
    "x509CertAuthentication",
    "userExitAuthentication"
})
public class MessageLayerAuthenticationType {

  protected UsernameTokenAuthenticationType usernameTokenAuthentication;
  // defaultValue applies only when the element is present but empty; an absent element leaves the
  // field null, and unboxing that null into a boolean throws NullPointerException.
  @XmlElement(defaultValue = "false")
  protected Boolean x509CertAuthentication;
  @XmlElement(defaultValue = "false")
  protected Boolean userExitAuthentication;

  public UsernameTokenAuthenticationType getUsernameTokenAuthentication() {
    return usernameTokenAuthentication;
  }

  public void setUsernameTokenAuthentication(UsernameTokenAuthenticationType value) {
    this.usernameTokenAuthentication = value;
  }

  // Uses the is prefix despite the boxed return type, so callers must treat null as not set.
  public Boolean isX509CertAuthentication() {
    return x509CertAuthentication;
  }

  public void setX509CertAuthentication(Boolean value) {
    this.x509CertAuthentication = value;
  }

  public Boolean isUserExitAuthentication() {
    return userExitAuthentication;
  }

  public void setUserExitAuthentication(Boolean value) {
    this.userExitAuthentication = value;
  }
}
