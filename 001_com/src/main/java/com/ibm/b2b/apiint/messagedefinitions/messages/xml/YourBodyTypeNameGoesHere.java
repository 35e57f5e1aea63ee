package com.ibm.b2b.apiint.messagedefinitions.messages.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The body of your message. This is where your fields go
 *
 * <p>
 * Java class for yourBodyTypeNameGoesHere complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "YourBodyTypeNameGoesHere")
public class YourBodyTypeNameGoesHere {
}
