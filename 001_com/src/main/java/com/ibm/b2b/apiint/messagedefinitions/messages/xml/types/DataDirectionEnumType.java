package com.ibm.b2b.apiint.messagedefinitions.messages.xml.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DataDirectionEnumType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="DataDirectionEnumType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}NMTOKEN">
 *     &lt;enumeration value="inbound"/>
 *     &lt;enumeration value="outbound"/>
 *     &lt;enumeration value="any"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "DataDirectionEnumType")
@XmlEnum
public enum DataDirectionEnumType {

	/**
	 * The XML text is lower case while the constant names are upper case, so the XmlEnumValue
	 * mapping is what JAXB matches on.
	 */
	@XmlEnumValue("inbound")
	INBOUND("inbound"),
	@XmlEnumValue("outbound")
	OUTBOUND("outbound"),
	@XmlEnumValue("any")
	ANY("any");
	private final String value;

	DataDirectionEnumType(String v) {
		this.value = v;
	}

	public String value() {
		return this.value;
	}

	/**
	 * Matching is exact and case sensitive: "Inbound" fails. A null argument finds no match and is
	 * thrown as the exception message.
	 */
	public static DataDirectionEnumType fromValue(String v) {
		for (DataDirectionEnumType c : DataDirectionEnumType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
