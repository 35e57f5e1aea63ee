package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.usergroup;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the
 * com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.usergroup package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content.
 * The Java representation of XML content can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in
 * this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
	 * com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.usergroup
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link AssociateSubjectsToUserGroupRequestBodyType }
	 * 
	 */
	public AssociateSubjectsToUserGroupRequestBodyType createAssociateSubjectsToUserGroupRequestBodyType() {
		// JAXB finds this class through the XmlRegistry annotation and uses these methods to build
		// instances while unmarshalling, so each bound class in the package needs a matching
		// create method here.
		return new AssociateSubjectsToUserGroupRequestBodyType();
	}

	/**
	 * Create an instance of {@link AssociateSubjectsToUserGroupResponseBodyType }
	 * 
	 */
	public AssociateSubjectsToUserGroupResponseBodyType createAssociateSubjectsToUserGroupResponseBodyType() {
		return new AssociateSubjectsToUserGroupResponseBodyType();
	}

	/**
	 * Create an instance of {@link GetUserGroupsCountResponse }
	 * 
	 */
	public GetUserGroupsCountResponse createGetUserGroupsCountResponse() {
		// Each factory method returns a new, empty instance whose fields are all unset; callers
		// must fill required parts such as Body before marshalling.
		return new GetUserGroupsCountResponse();
	}

	/**
	 * Create an instance of {@link GetUserGroupsCountResponseBodyType }
	 * 
	 */
	public GetUserGroupsCountResponseBodyType createGetUserGroupsCountResponseBodyType() {
		return new GetUserGroupsCountResponseBodyType();
	}

	/**
	 * Create an instance of {@link ListUserGroupsResponse }
	 * 
	 */
	public ListUserGroupsResponse createListUserGroupsResponse() {
		// The response wrapper starts with a null body and must be given a
		// ListUserGroupsResponseBodyType before it is sent.
		return new ListUserGroupsResponse();
	}

	/**
	 * Create an instance of {@link ListUserGroupsResponseBodyType }
	 * 
	 */
	public ListUserGroupsResponseBodyType createListUserGroupsResponseBodyType() {
		// The body returned here has a null status and a lazily created group list.
		return new ListUserGroupsResponseBodyType();
	}

	/**
	 * Create an instance of {@link UpdateUserGroupRequest }
	 * 
	 */
	public UpdateUserGroupRequest createUpdateUserGroupRequest() {
		// The request starts with no body; set an UpdateUserGroupRequestBodyType before
		// marshalling.
		return new UpdateUserGroupRequest();
	}

	/**
	 * Create an instance of {@link UpdateUserGroupRequestBodyType }
	 * 
	 */
	public UpdateUserGroupRequestBodyType createUpdateUserGroupRequestBodyType() {
		return new UpdateUserGroupRequestBodyType();
	}

	/**
	 * Create an instance of {@link AssociateRolesToUserGroupRequest }
	 * 
	 */
	public AssociateRolesToUserGroupRequest createAssociateRolesToUserGroupRequest() {
		return new AssociateRolesToUserGroupRequest();
	}

	/**
	 * Create an instance of {@link AssociateRolesToUserGroupRequestBodyType }
	 * 
	 */
	public AssociateRolesToUserGroupRequestBodyType createAssociateRolesToUserGroupRequestBodyType() {
		return new AssociateRolesToUserGroupRequestBodyType();
	}

	/**
	 * Create an instance of {@link AssociateSubjectsToUserGroupResponse }
	 * 
	 */
	public AssociateSubjectsToUserGroupResponse createAssociateSubjectsToUserGroupResponse() {
		return new AssociateSubjectsToUserGroupResponse();
	}

	/**
	 * Create an instance of {@link AssociateSubjectsToUserGroupRequest }
	 * 
	 */
	public AssociateSubjectsToUserGroupRequest createAssociateSubjectsToUserGroupRequest() {
		return new AssociateSubjectsToUserGroupRequest();
	}

	/**
	 * Create an instance of {@link GetUserGroupResponse }
	 * 
	 */
	public GetUserGroupResponse createGetUserGroupResponse() {
		return new GetUserGroupResponse();
	}

	/**
	 * Create an instance of {@link GetUserGroupResponseBodyType }
	 * 
	 */
	public GetUserGroupResponseBodyType createGetUserGroupResponseBodyType() {
		return new GetUserGroupResponseBodyType();
	}

	/**
	 * Create an instance of {@link ListUserGroupsRequest }
	 * 
	 */
	public ListUserGroupsRequest createListUserGroupsRequest() {
		// Like the other request wrappers, this starts with a null body and needs one set before
		// it is sent.
		return new ListUserGroupsRequest();
	}

	/**
	 * Create an instance of {@link ListUserGroupsRequestBodyType }
	 * 
	 */
	public ListUserGroupsRequestBodyType createListUserGroupsRequestBodyType() {
		// All filter fields of the new body are null, which means no filtering on any of them.
		return new ListUserGroupsRequestBodyType();
	}

	/**
	 * Create an instance of {@link UpdateUserGroupResponse }
	 * 
	 */
	public UpdateUserGroupResponse createUpdateUserGroupResponse() {
		return new UpdateUserGroupResponse();
	}

	/**
	 * Create an instance of {@link UpdateUserGroupResponseBodyType }
	 * 
	 */
	public UpdateUserGroupResponseBodyType createUpdateUserGroupResponseBodyType() {
		return new UpdateUserGroupResponseBodyType();
	}

	/**
	 * Create an instance of {@link GetUserGroupsCountRequest }
	 * 
	 */
	public GetUserGroupsCountRequest createGetUserGroupsCountRequest() {
		return new GetUserGroupsCountRequest();
	}

	/**
	 * Create an instance of {@link GetUserGroupsCountRequestBodyType }
	 * 
	 */
	public GetUserGroupsCountRequestBodyType createGetUserGroupsCountRequestBodyType() {
		return new GetUserGroupsCountRequestBodyType();
	}

	/**
	 * Create an instance of {@link CreateUserGroupResponse }
	 * 
	 */
	public CreateUserGroupResponse createCreateUserGroupResponse() {
		return new CreateUserGroupResponse();
	}

	/**
	 * Create an instance of {@link CreateUserGroupResponseBodyType }
	 * 
	 */
	public CreateUserGroupResponseBodyType createCreateUserGroupResponseBodyType() {
		return new CreateUserGroupResponseBodyType();
	}

	/**
	 * Create an instance of {@link AssociateRolesToUserGroupResponse }
	 * 
	 */
	public AssociateRolesToUserGroupResponse createAssociateRolesToUserGroupResponse() {
		return new AssociateRolesToUserGroupResponse();
	}

	/**
	 * Create an instance of {@link AssociateRolesToUserGroupResponseBodyType }
	 * 
	 */
	public AssociateRolesToUserGroupResponseBodyType createAssociateRolesToUserGroupResponseBodyType() {
		return new AssociateRolesToUserGroupResponseBodyType();
	}

	/**
	 * Create an instance of {@link CreateUserGroupRequest }
	 * 
	 */
	public CreateUserGroupRequest createCreateUserGroupRequest() {
		return new CreateUserGroupRequest();
	}

	/**
	 * Create an instance of {@link CreateUserGroupRequestBodyType }
	 * 
	 */
	public CreateUserGroupRequestBodyType createCreateUserGroupRequestBodyType() {
		return new CreateUserGroupRequestBodyType();
	}

	/**
	 * Create an instance of {@link DeleteUserGroupResponse }
	 * 
	 */
	public DeleteUserGroupResponse createDeleteUserGroupResponse() {
		return new DeleteUserGroupResponse();
	}

	/**
	 * Create an instance of {@link DeleteUserGroupResponseBodyType }
	 * 
	 */
	public DeleteUserGroupResponseBodyType createDeleteUserGroupResponseBodyType() {
		return new DeleteUserGroupResponseBodyType();
	}

	/**
	 * Create an instance of {@link GetUserGroupRequest }
	 * 
	 */
	public GetUserGroupRequest createGetUserGroupRequest() {
		return new GetUserGroupRequest();
	}

	/**
	 * Create an instance of {@link GetUserGroupRequestBodyType }
	 * 
	 */
	public GetUserGroupRequestBodyType createGetUserGroupRequestBodyType() {
		return new GetUserGroupRequestBodyType();
	}

	/**
	 * Create an instance of {@link DeleteUserGroupRequest }
	 * 
	 */
	public DeleteUserGroupRequest createDeleteUserGroupRequest() {
		return new DeleteUserGroupRequest();
	}

	/**
	 * Create an instance of {@link DeleteUserGroupRequestBodyType }
	 * 
	 */
	public DeleteUserGroupRequestBodyType createDeleteUserGroupRequestBodyType() {
		return new DeleteUserGroupRequestBodyType();
	}

	/**
	 * Create an instance of {@link UserGroupInfoType }
	 * 
	 */
	public UserGroupInfoType createUserGroupInfoType() {
		// Instances made here are added to the list returned by
		// ListUserGroupsResponseBodyType.getUserGroupInfo.
		return new UserGroupInfoType();
	}

	/**
	 * Create an instance of {@link AssociateSubjectsToUserGroupRequestBodyType.SubjectsToAssociate }
	 * 
	 */
	public AssociateSubjectsToUserGroupRequestBodyType.SubjectsToAssociate createAssociateSubjectsToUserGroupRequestBodyTypeSubjectsToAssociate() {
		// The nested types are static member classes, so they are built without an enclosing
		// instance; their method names join the outer and inner class names to stay unique.
		return new AssociateSubjectsToUserGroupRequestBodyType.SubjectsToAssociate();
	}

	/**
	 * Create an instance of {@link AssociateSubjectsToUserGroupRequestBodyType.SubjectsToDissociate }
	 * 
	 */
	public AssociateSubjectsToUserGroupRequestBodyType.SubjectsToDissociate createAssociateSubjectsToUserGroupRequestBodyTypeSubjectsToDissociate() {
		return new AssociateSubjectsToUserGroupRequestBodyType.SubjectsToDissociate();
	}

	/**
	 * Create an instance of {@link AssociateSubjectsToUserGroupResponseBodyType.FailedSubjectsToAssociate }
	 * 
	 */
	public AssociateSubjectsToUserGroupResponseBodyType.FailedSubjectsToAssociate createAssociateSubjectsToUserGroupResponseBodyTypeFailedSubjectsToAssociate() {
		// The failure lists come from the matching response body type and are made the same way as
		// the request side.
		return new AssociateSubjectsToUserGroupResponseBodyType.FailedSubjectsToAssociate();
	}

	/**
	 * Create an instance of {@link AssociateSubjectsToUserGroupResponseBodyType.FailedSubjectsToDissociate }
	 * 
	 */
	public AssociateSubjectsToUserGroupResponseBodyType.FailedSubjectsToDissociate createAssociateSubjectsToUserGroupResponseBodyTypeFailedSubjectsToDissociate() {
		return new AssociateSubjectsToUserGroupResponseBodyType.FailedSubjectsToDissociate();
	}

}
