package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.outbound;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BusinessOperationsType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="BusinessOperationsType"&gt;
 *   &lt;simpleContent&gt;
 *     &lt;extension base="&lt;http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice&gt;BusinessOperationsType"&gt;
 *     &lt;/extension&gt;
 *   &lt;/simpleContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BusinessOperationsType")
public class BusinessOperationsType
 extends com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.BusinessOperationsType {


}
