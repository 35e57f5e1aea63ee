package com.ibm.b2b.apiint.messagedefinitions.messages.xml.membercontroller;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.ibm.b2b.apiint.messagedefinitions.messages.xml.membercontroller package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * com.ibm.b2b.apiint.messagedefinitions.messages.xml.membercontroller
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link ActivateMemberRequestBodyType }
	 * 
	 */
	public ActivateMemberRequestBodyType createActivateMemberRequestBodyType() {
		// Each factory method returns a fresh empty instance, with its required fields still null.
		return new ActivateMemberRequestBodyType();
	}

	/**
	 * Create an instance of {@link ActivateMemberResponse }
	 * 
	 */
	public ActivateMemberResponse createActivateMemberResponse() {
		return new ActivateMemberResponse();
	}

	/**
	 * Create an instance of {@link ActivateMemberResponseBodyType }
	 * 
	 */
	public ActivateMemberResponseBodyType createActivateMemberResponseBodyType() {
		return new ActivateMemberResponseBodyType();
	}

	/**
	 * Create an instance of {@link RemoveMemberRequest }
	 * 
	 */
	public RemoveMemberRequest createRemoveMemberRequest() {
		return new RemoveMemberRequest();
	}

	/**
	 * Create an instance of {@link RemoveMemberRequestBodyType }
	 * 
	 */
	public RemoveMemberRequestBodyType createRemoveMemberRequestBodyType() {
		return new RemoveMemberRequestBodyType();
	}

	/**
	 * Create an instance of {@link RemoveMemberResponse }
	 * 
	 */
	public RemoveMemberResponse createRemoveMemberResponse() {
		return new RemoveMemberResponse();
	}

	/**
	 * Create an instance of {@link RemoveMemberResponseBodyType }
	 * 
	 */
	public RemoveMemberResponseBodyType createRemoveMemberResponseBodyType() {
		return new RemoveMemberResponseBodyType();
	}

	/**
	 * Create an instance of {@link ActivateMemberRequest }
	 * 
	 */
	public ActivateMemberRequest createActivateMemberRequest() {
		// The request comes back with a null body, so setBody must be called before it can marshal
		// to a complete message.
		return new ActivateMemberRequest();
	}

	/**
	 * Create an instance of
	 * {@link ActivateMemberRequestBodyType.Services
	 * }
	 * 
	 */
	public ActivateMemberRequestBodyType.Services createActivateMemberRequestBodyTypeServices() {
		// The Services type is a nested static class, so it has its own factory method for JAXB to
		// construct it while unmarshalling.
		return new ActivateMemberRequestBodyType.Services();
	}
}
