/*
 * Certificate variant of the authentication token; it carries only the inherited principal and
 * credential, under its own XML type name.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.authentication;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CertificateAuthTokenType")
public class CertificateAuthTokenType extends AuthenticationTokenType
{
    // No extra fields.
}
