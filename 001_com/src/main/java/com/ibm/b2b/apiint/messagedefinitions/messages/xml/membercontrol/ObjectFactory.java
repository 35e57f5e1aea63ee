package com.ibm.b2b.apiint.messagedefinitions.messages.xml.membercontrol;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.ibm.b2b.apiint.messagedefinitions.messages.xml.membercontrol package.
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
	 * com.ibm.b2b.apiint.messagedefinitions.messages.xml.membercontrol
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link DeployMemberComponentsRequest }
	 * 
	 */
	public DeployMemberComponentsRequest createDeployMemberComponentsRequest() {
		// This returns a fresh instance with a null memberID and no component list yet.
		return new DeployMemberComponentsRequest();
	}

	/**
	 * Create an instance of {@link BodyWithDeployMemberComponentRequest }
	 * 
	 */
	public BodyWithDeployMemberComponentRequest createBodyWithDeployMemberComponentRequest() {
		// The created body has no request set, so the caller must call
		// setDeployMemberComponentsRequest before marshalling.
		return new BodyWithDeployMemberComponentRequest();
	}
}
