package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.jumpstart;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "contact" })
public class Contacts {

	@XmlElement(name = "contact")
	protected List<Contact> contact;

	public List<Contact> getContact() {
		if (contact == null) {
			contact = new ArrayList<Contact>();
		}
		return this.contact;
	}

}
