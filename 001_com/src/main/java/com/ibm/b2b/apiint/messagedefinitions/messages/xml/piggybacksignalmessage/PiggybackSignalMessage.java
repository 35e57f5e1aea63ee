package com.ibm.b2b.apiint.messagedefinitions.messages.xml.piggybacksignalmessage;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "PiggybackSignalMessage")
public class PiggybackSignalMessage extends XMessage {

}
