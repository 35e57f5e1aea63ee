package com.ibm.b2b.apiint.messagedefinitions.messages.xml.scheduler;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ExecuteInteractionProfilesResponseBodyType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ExecuteInteractionProfilesResponseBodyType">
 *   &lt;complexContent>
 *     &lt;extension base="BaseJobExecutionResponse">
 *       &lt;sequence>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExecuteInteractionProfilesResponseBodyType")
public class ExecuteInteractionProfilesResponseBodyType
    extends BaseJobExecutionResponse
{


}
