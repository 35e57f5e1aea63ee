/*
 * JAXB registry for the REST response types; each call returns a fresh instance with null fields,
 * so ErrorData and its parameters stay absent until set.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.restresponse;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public B2BRESTResponseMessage createB2BRESTResponseMessage() {
        return new B2BRESTResponseMessage();
    }

    public ErrorDataType createErrorDataType() {
        return new ErrorDataType();
    }

    public ParamsListType createParamsListType() {
        return new ParamsListType();
    }

}
