package org.w3._2001.xmlschema;

import java.util.Calendar;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Maps xs:date text to a Calendar and back.
 */
public class Adapter2
		extends XmlAdapter<String, Calendar> {

	public Calendar unmarshal(String value) {
		return (DatatypeConverter.parseDate(value));
	}

	public String marshal(Calendar value) {
		if (value == null) {
			return null;
		}
		return (DatatypeConverter.printDate(value));
	}

}
