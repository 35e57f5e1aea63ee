package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.account;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Registry that JAXB scans to learn the types of this package; any new schema type needs a factory
 * method here.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.account
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ListAccountsResponse }
     * 
     */
    public ListAccountsResponse createListAccountsResponse() {
        // Each factory returns a fresh, empty instance whose required fields are still null and
        // must be filled before marshalling.
        return new ListAccountsResponse();
    }

    /**
     * Create an instance of {@link ListAccountsResponseBodyType }
     * 
     */
    public ListAccountsResponseBodyType createListAccountsResponseBodyType() {
        return new ListAccountsResponseBodyType();
    }

    /**
     * Create an instance of {@link ListAccountsRequest }
     * 
     */
    public ListAccountsRequest createListAccountsRequest() {
        return new ListAccountsRequest();
    }

    /**
     * Create an instance of {@link ListAccountsRequestBodyType }
     * 
     */
    public ListAccountsRequestBodyType createListAccountsRequestBodyType() {
        return new ListAccountsRequestBodyType();
    }

    /**
     * Create an instance of {@link GetAccountRequest }
     * 
     */
    public GetAccountRequest createGetAccountRequest() {
        return new GetAccountRequest();
    }

    /**
     * Create an instance of {@link GetAccountRequestBodyType }
     * 
     */
    public GetAccountRequestBodyType createGetAccountRequestBodyType() {
        return new GetAccountRequestBodyType();
    }

    /**
     * Create an instance of {@link GetAccountResponse }
     * 
     */
    public GetAccountResponse createGetAccountResponse() {
        return new GetAccountResponse();
    }

    /**
     * Create an instance of {@link GetAccountResponseBodyType }
     * 
     */
    public GetAccountResponseBodyType createGetAccountResponseBodyType() {
        return new GetAccountResponseBodyType();
    }

    /**
     * Create an instance of {@link AccountInfoType }
     * 
     */
    public AccountInfoType createAccountInfoType() {
        return new AccountInfoType();
    }

}
