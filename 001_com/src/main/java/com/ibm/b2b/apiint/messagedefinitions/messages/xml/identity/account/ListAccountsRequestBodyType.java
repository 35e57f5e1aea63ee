/*
 * Binds the list-accounts request body to XML; it declares no fields of its own, so only what it
 * inherits is marshalled.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.account;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.XIdentityMessageRequestBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListAccountsRequestBodyType")
public class ListAccountsRequestBodyType extends XIdentityMessageRequestBody {
}
