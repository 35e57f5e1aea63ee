package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.outbound;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.WebServiceSettingsType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for WebServiceOutboundSettingsType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="WebServiceOutboundSettingsType"&gt;
 *   &lt;simpleContent&gt;
 *     &lt;extension base="&lt;http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice&gt;WebServiceSettingsType"&gt;
 *     &lt;/extension&gt;
 *   &lt;/simpleContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WebServiceOutboundSettingsType")
public class WebServiceOutboundSettingsType
 extends WebServiceSettingsType {


}
