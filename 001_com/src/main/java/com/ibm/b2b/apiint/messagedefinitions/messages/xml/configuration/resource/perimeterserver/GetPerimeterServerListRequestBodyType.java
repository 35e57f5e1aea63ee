/*
 * Body type for the list request that adds no elements to GetResourceListRequestBody; it gives the
 * list request its own named schema type.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.GetResourceListRequestBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetPerimeterServerListRequestBodyType")
public class GetPerimeterServerListRequestBodyType extends GetResourceListRequestBody {


}
