package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.outbound;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.TriggerType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for WebServiceOutboundTriggerType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="WebServiceOutboundTriggerType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange}TriggerType"&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WebServiceOutboundTriggerType")
public class WebServiceOutboundTriggerType
 extends TriggerType {


}
