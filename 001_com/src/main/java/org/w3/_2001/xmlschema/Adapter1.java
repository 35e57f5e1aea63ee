package org.w3._2001.xmlschema;

import java.util.Calendar;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Maps xs:dateTime text to a Calendar and back.
 */
public class Adapter1
		extends XmlAdapter<String, Calendar> {

	public Calendar unmarshal(String value) {
		return (DatatypeConverter.parseDateTime(value));
	}

	public String marshal(Calendar value) {
		if (value == null) {
			return null;
		}
		return (DatatypeConverter.printDateTime(value));
	}

}
