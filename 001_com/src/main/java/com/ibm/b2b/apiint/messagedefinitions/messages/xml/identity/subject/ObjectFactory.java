package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.subject;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the
 * com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.subject package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of
 * XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and
 * model groups. Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.subject
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link DeleteSubjectRequest }
	 * 
	 */
	public DeleteSubjectRequest createDeleteSubjectRequest() {
		// Each factory method returns a new, empty instance; required fields such as Body start
		// out null and must be set before marshalling.
		return new DeleteSubjectRequest();
	}

	/**
	 * Create an instance of {@link DeleteSubjectRequestBodyType }
	 * 
	 */
	public DeleteSubjectRequestBodyType createDeleteSubjectRequestBodyType() {
		return new DeleteSubjectRequestBodyType();
	}

	/**
	 * Create an instance of {@link UpdateSubjectResponse }
	 * 
	 */
	public UpdateSubjectResponse createUpdateSubjectResponse() {
		return new UpdateSubjectResponse();
	}

	/**
	 * Create an instance of {@link UpdateSubjectResponseBodyType }
	 * 
	 */
	public UpdateSubjectResponseBodyType createUpdateSubjectResponseBodyType() {
		return new UpdateSubjectResponseBodyType();
	}

	/**
	 * Create an instance of {@link AssociateUserGroupsToSubjectRequest }
	 * 
	 */
	public AssociateUserGroupsToSubjectRequest createAssociateUserGroupsToSubjectRequest() {
		return new AssociateUserGroupsToSubjectRequest();
	}

	/**
	 * Create an instance of {@link AssociateUserGroupsToSubjectRequestBodyType }
	 * 
	 */
	public AssociateUserGroupsToSubjectRequestBodyType createAssociateUserGroupsToSubjectRequestBodyType() {
		return new AssociateUserGroupsToSubjectRequestBodyType();
	}

	/**
	 * Create an instance of {@link DeleteSubjectResponse }
	 * 
	 */
	public DeleteSubjectResponse createDeleteSubjectResponse() {
		return new DeleteSubjectResponse();
	}

	/**
	 * Create an instance of {@link DeleteSubjectResponseBodyType }
	 * 
	 */
	public DeleteSubjectResponseBodyType createDeleteSubjectResponseBodyType() {
		return new DeleteSubjectResponseBodyType();
	}

	/**
	 * Create an instance of {@link GetSubjectResponse }
	 * 
	 */
	public GetSubjectResponse createGetSubjectResponse() {
		return new GetSubjectResponse();
	}

	/**
	 * Create an instance of {@link GetSubjectResponseBodyType }
	 * 
	 */
	public GetSubjectResponseBodyType createGetSubjectResponseBodyType() {
		return new GetSubjectResponseBodyType();
	}

	/**
	 * Create an instance of {@link ListSubjectsRequest }
	 * 
	 */
	public ListSubjectsRequest createListSubjectsRequest() {
		return new ListSubjectsRequest();
	}

	/**
	 * Create an instance of {@link ListSubjectsRequestBodyType }
	 * 
	 */
	public ListSubjectsRequestBodyType createListSubjectsRequestBodyType() {
		return new ListSubjectsRequestBodyType();
	}

	/**
	 * Create an instance of {@link UpdateSubjectRequest }
	 * 
	 */
	public UpdateSubjectRequest createUpdateSubjectRequest() {
		return new UpdateSubjectRequest();
	}

	/**
	 * Create an instance of {@link UpdateSubjectRequestBodyType }
	 * 
	 */
	public UpdateSubjectRequestBodyType createUpdateSubjectRequestBodyType() {
		return new UpdateSubjectRequestBodyType();
	}

	/**
	 * Create an instance of {@link GetSubjectRequest }
	 * 
	 */
	public GetSubjectRequest createGetSubjectRequest() {
		return new GetSubjectRequest();
	}

	/**
	 * Create an instance of {@link GetSubjectRequestBodyType }
	 * 
	 */
	public GetSubjectRequestBodyType createGetSubjectRequestBodyType() {
		return new GetSubjectRequestBodyType();
	}

	/**
	 * Create an instance of {@link CreateSubjectResponse }
	 * 
	 */
	public CreateSubjectResponse createCreateSubjectResponse() {
		return new CreateSubjectResponse();
	}

	/**
	 * Create an instance of {@link CreateSubjectResponseBodyType }
	 * 
	 */
	public CreateSubjectResponseBodyType createCreateSubjectResponseBodyType() {
		return new CreateSubjectResponseBodyType();
	}

	/**
	 * Create an instance of {@link CreateSubjectRequest }
	 * 
	 */
	public CreateSubjectRequest createCreateSubjectRequest() {
		return new CreateSubjectRequest();
	}

	/**
	 * Create an instance of {@link CreateSubjectRequestBodyType }
	 * 
	 */
	public CreateSubjectRequestBodyType createCreateSubjectRequestBodyType() {
		return new CreateSubjectRequestBodyType();
	}

	/**
	 * Create an instance of {@link ListSubjectsResponse }
	 * 
	 */
	public ListSubjectsResponse createListSubjectsResponse() {
		return new ListSubjectsResponse();
	}

	/**
	 * Create an instance of {@link ListSubjectsResponseBodyType }
	 * 
	 */
	public ListSubjectsResponseBodyType createListSubjectsResponseBodyType() {
		return new ListSubjectsResponseBodyType();
	}

	/**
	 * Create an instance of {@link AssociateUserGroupsToSubjectResponse }
	 * 
	 */
	public AssociateUserGroupsToSubjectResponse createAssociateUserGroupsToSubjectResponse() {
		return new AssociateUserGroupsToSubjectResponse();
	}

	/**
	 * Create an instance of {@link AssociateUserGroupsToSubjectResponseBodyType }
	 * 
	 */
	public AssociateUserGroupsToSubjectResponseBodyType createAssociateUserGroupsToSubjectResponseBodyType() {
		return new AssociateUserGroupsToSubjectResponseBodyType();
	}

	/**
	 * Create an instance of {@link GetSubjectsCountResponse }
	 * 
	 */
	public GetSubjectsCountResponse createGetSubjectsCountResponse() {
		return new GetSubjectsCountResponse();
	}

	/**
	 * Create an instance of {@link GetSubjectsCountResponseBodyType }
	 * 
	 */
	public GetSubjectsCountResponseBodyType createGetSubjectsCountResponseBodyType() {
		return new GetSubjectsCountResponseBodyType();
	}

	/**
	 * Create an instance of {@link GetSubjectsCountRequest }
	 * 
	 */
	public GetSubjectsCountRequest createGetSubjectsCountRequest() {
		return new GetSubjectsCountRequest();
	}

	/**
	 * Create an instance of {@link GetSubjectsCountRequestBodyType }
	 * 
	 */
	public GetSubjectsCountRequestBodyType createGetSubjectsCountRequestBodyType() {
		return new GetSubjectsCountRequestBodyType();
	}

	/**
	 * Create an instance of {@link SubjectListType }
	 * 
	 */
	public SubjectListType createSubjectListType() {
		// SubjectListType has no root element, so it is only reached as a list item inside
		// ListSubjectsResponseBodyType.
		return new SubjectListType();
	}

}
