package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.authentication;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for UserNamePasswordTokenType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="UserNamePasswordTokenType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/authentication}AuthenticationTokenType">
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserNamePasswordTokenType")
public class UserNamePasswordTokenType extends AuthenticationTokenType {

}
