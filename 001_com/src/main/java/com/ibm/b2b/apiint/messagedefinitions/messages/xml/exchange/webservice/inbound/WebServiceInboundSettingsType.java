/*
 * Inbound web service settings with no fields of its own; the web service settings base class
 * supplies all content, bound under the WebServiceInboundSettingsType name.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.inbound;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.WebServiceSettingsType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WebServiceInboundSettingsType")
public class WebServiceInboundSettingsType
    extends WebServiceSettingsType
{


}
