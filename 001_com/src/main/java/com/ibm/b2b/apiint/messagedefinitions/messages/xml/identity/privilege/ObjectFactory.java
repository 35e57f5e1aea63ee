package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.privilege;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.privilege
 * package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived
 * interfaces and classes representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.privilege
	 * 
	 */
	public ObjectFactory() {
		// do nothing

	}

	/**
	 * Create an instance of {@link DoesUserGroupContainPrivilegeResponse }
	 * 
	 */
	public DoesUserGroupContainPrivilegeResponse createDoesUserGroupContainPrivilegeResponse() {
		// Each method returns a fresh instance with no fields set, so required elements must still
		// be filled in by the caller.
		return new DoesUserGroupContainPrivilegeResponse();
	}

	/**
	 * Create an instance of {@link DoesUserGroupContainPrivilegeResponseBodyType }
	 * 
	 */
	public DoesUserGroupContainPrivilegeResponseBodyType createDoesUserGroupContainPrivilegeResponseBodyType() {
		return new DoesUserGroupContainPrivilegeResponseBodyType();
	}

	/**
	 * Create an instance of {@link AuthorizationResponse }
	 * 
	 */
	public AuthorizationResponse createAuthorizationResponse() {
		return new AuthorizationResponse();
	}

	/**
	 * Create an instance of {@link AuthorizationResponseBodyType }
	 * 
	 */
	public AuthorizationResponseBodyType createAuthorizationResponseBodyType() {
		// The permitted flag starts false.
		return new AuthorizationResponseBodyType();
	}

	/**
	 * Create an instance of {@link AuthorizationRequest }
	 * 
	 */
	public AuthorizationRequest createAuthorizationRequest() {
		return new AuthorizationRequest();
	}

	/**
	 * Create an instance of {@link AuthorizationRequestBodyType }
	 * 
	 */
	public AuthorizationRequestBodyType createAuthorizationRequestBodyType() {
		return new AuthorizationRequestBodyType();
	}

	/**
	 * Create an instance of {@link GetPrivilegesRequest }
	 * 
	 */
	public GetPrivilegesRequest createGetPrivilegesRequest() {
		return new GetPrivilegesRequest();
	}

	/**
	 * Create an instance of {@link GetPrivilegesRequestBodyType }
	 * 
	 */
	public GetPrivilegesRequestBodyType createGetPrivilegesRequestBodyType() {
		return new GetPrivilegesRequestBodyType();
	}

	/**
	 * Create an instance of {@link DoesUserGroupContainPrivilegeRequest }
	 * 
	 */
	public DoesUserGroupContainPrivilegeRequest createDoesUserGroupContainPrivilegeRequest() {
		return new DoesUserGroupContainPrivilegeRequest();
	}

	/**
	 * Create an instance of {@link DoesUserGroupContainPrivilegeRequestBodyType }
	 * 
	 */
	public DoesUserGroupContainPrivilegeRequestBodyType createDoesUserGroupContainPrivilegeRequestBodyType() {
		// Its group list starts null and is created on first getUserGroupId call.
		return new DoesUserGroupContainPrivilegeRequestBodyType();
	}

	/**
	 * Create an instance of {@link GetPrivilegesResponse }
	 * 
	 */
	public GetPrivilegesResponse createGetPrivilegesResponse() {
		return new GetPrivilegesResponse();
	}

	/**
	 * Create an instance of {@link GetPrivilegesResponseBodyType }
	 * 
	 */
	public GetPrivilegesResponseBodyType createGetPrivilegesResponseBodyType() {
		// Its privilege list starts null and is created on first getPrivilegeInfo call.
		return new GetPrivilegesResponseBodyType();
	}

	/**
	 * Create an instance of {@link PrivilegeInfoType }
	 * 
	 */
	public PrivilegeInfoType createPrivilegeInfoType() {
		// Shared by the group check request and the privileges response, so this is the only
		// factory method for it.
		return new PrivilegeInfoType();
	}

}
