package com.ibm.b2b.apiint.messagedefinitions.messages.xml.import_export;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Types", propOrder = { "type" })
public class Types {

	@XmlElement(name = "Type")
	protected List<Type> type;

	public List<Type> getType() {
		if (type == null) {
			type = new ArrayList<Type>();
		}
		return this.type;
	}

}
