package com.ibm.b2b.apiint.messagedefinitions.messages.xml.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TradingPartnerType")
public class TradingPartnerType {

}
