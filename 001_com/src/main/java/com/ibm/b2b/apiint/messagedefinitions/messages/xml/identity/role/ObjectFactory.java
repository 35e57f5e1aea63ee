package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.role;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.role package.
 * <P>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 * 
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Default no-arg constructor
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create a new ListRolesResponse object.
     * 
     * @return
     *     the new created object
     */
    public ListRolesResponse createListRolesResponse() {
        // Each factory method returns a fresh instance with every field null or default; none of
        // them fills in required elements such as Body.
        return new ListRolesResponse();
    }

    /**
     * Create a new ListRolesResponseBodyType object.
     * 
     * @return
     *     the new created object
     */
    public ListRolesResponseBodyType createListRolesResponseBodyType() {
        return new ListRolesResponseBodyType();
    }

    /**
     * Create a new ListRolesRequest object.
     * 
     * @return
     *     the new created object
     */
    public ListRolesRequest createListRolesRequest() {
        return new ListRolesRequest();
    }

    /**
     * Create a new ListRolesRequestBodyType object.
     * 
     * @return
     *     the new created object
     */
    public ListRolesRequestBodyType createListRolesRequestBodyType() {
        return new ListRolesRequestBodyType();
    }

    /**
     * Create a new RoleInfoType object.
     * 
     * @return
     *     the new created object
     */
    public RoleInfoType createRoleInfoType() {
        // RoleInfoType is listed here so JAXB can construct the items placed in
        // ListRolesResponseBodyType's RoleInfo list.
        return new RoleInfoType();
    }

}
