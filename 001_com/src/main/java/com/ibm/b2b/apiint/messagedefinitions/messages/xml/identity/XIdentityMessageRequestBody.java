/*
 * Base request body for the identity messages, carrying a single optional RequestSubjectId
 * element. The XmlSeeAlso list adds the account, credential, data domain, keystore, privilege,
 * role, subject and user group request body classes to any JAXB context built from this class, so
 * they can be marshalled and unmarshalled without being passed to that context one by one. Binding
 * uses XmlAccessType.FIELD, so JAXB reads and writes the field directly and bypasses the getter
 * and setter. Logic placed in those accessors therefore changes what code sees but not the XML.
 * The package's ObjectFactory creates empty instances for the JAXB runtime.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.account.GetAccountRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.account.ListAccountsRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential.AddCredentialRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential.CredentialStateChangeRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential.DeleteCredentialByAliasRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential.DeleteCredentialRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential.GetCrlInfoRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential.GetPasswordCredentialRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential.ListPasswordCredentialsRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential.ResetPasswordRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential.UpdateCertificateCredentialByAliasRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential.UpdateCertificateCredentialByIdRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential.UpdateCredentialRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential.UpdateCrlParamsRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.datadomain.ListDataDomainsRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore.GetCertificateRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore.ListCertificatesExpiryRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore.ListCertificatesRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.privilege.AuthorizationRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.privilege.DoesUserGroupContainPrivilegeRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.privilege.GetPrivilegesRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.role.ListRolesRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.subject.AssociateUserGroupsToSubjectRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.subject.CreateSubjectRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.subject.DeleteSubjectRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.subject.GetSubjectRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.subject.GetSubjectsCountRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.subject.ListSubjectsRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.subject.UpdateSubjectRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.usergroup.AssociateRolesToUserGroupRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.usergroup.AssociateSubjectsToUserGroupRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.usergroup.CreateUserGroupRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.usergroup.DeleteUserGroupRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.usergroup.GetUserGroupRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.usergroup.GetUserGroupsCountRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.usergroup.ListUserGroupsRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.usergroup.UpdateUserGroupRequestBodyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XIdentityMessageRequestBody complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XIdentityMessageRequestBody", propOrder = { "requestSubjectId" })
@XmlSeeAlso( { UpdateUserGroupRequestBodyType.class, AssociateRolesToUserGroupRequestBodyType.class,
              AssociateSubjectsToUserGroupRequestBodyType.class, ListUserGroupsRequestBodyType.class,
              GetUserGroupsCountRequestBodyType.class, CreateUserGroupRequestBodyType.class, GetUserGroupRequestBodyType.class,
              DeleteUserGroupRequestBodyType.class, UpdateCredentialRequestBodyType.class,
              DeleteCredentialByAliasRequestBodyType.class, CredentialStateChangeRequestBodyType.class,
              ListPasswordCredentialsRequestBodyType.class, UpdateCertificateCredentialByAliasRequestBodyType.class,
              AddCredentialRequestBodyType.class, GetCrlInfoRequestBodyType.class,
              UpdateCertificateCredentialByIdRequestBodyType.class, UpdateCrlParamsRequestBodyType.class,
              ResetPasswordRequestBodyType.class, DeleteCredentialRequestBodyType.class,
              GetPasswordCredentialRequestBodyType.class, GetCertificateRequestBodyType.class,
              ListCertificatesRequestBodyType.class, ListCertificatesExpiryRequestBodyType.class,
              ListRolesRequestBodyType.class, ListDataDomainsRequestBodyType.class, ListAccountsRequestBodyType.class,
              GetAccountRequestBodyType.class, DeleteSubjectRequestBodyType.class, AssociateUserGroupsToSubjectRequestBodyType.class,
              ListSubjectsRequestBodyType.class, UpdateSubjectRequestBodyType.class, GetSubjectRequestBodyType.class,
              CreateSubjectRequestBodyType.class, GetSubjectsCountRequestBodyType.class, AuthorizationRequestBodyType.class,
              GetPrivilegesRequestBodyType.class, DoesUserGroupContainPrivilegeRequestBodyType.class } )
public class XIdentityMessageRequestBody {

    // The element is optional, since required defaults to false, and it is not nillable. On
    // unmarshalling, an absent RequestSubjectId leaves this field null; on marshalling, a null
    // field writes no element at all. As the only entry in propOrder, it is written before the
    // elements of any type that extends this one, because JAXB emits base-class content first. The
    // package's XmlSchema leaves elementFormDefault unset, so the element name is unqualified even
    // though the type itself sits in the package namespace.
    @XmlElement(name = "RequestSubjectId")
    protected String requestSubjectId;

    /**
     * Gets the value of the requestSubjectId property.
     * 
     * @return
     *         possible object is
     *         {@link String }
     * 
     */
    public String getRequestSubjectId() {
        // Returns the field exactly as stored, with no defaulting or trimming. It is null when the
        // element was missing from the parsed document or was never set, so callers that need a
        // subject id have to handle null themselves.
        return requestSubjectId;
    }

    /**
     * Sets the value of the requestSubjectId property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     * 
     */
    public void setRequestSubjectId( String value ) {
        // Stores the value as given, with no validation. Passing null, or never calling this,
        // drops RequestSubjectId from the next marshalled document; any non-null string, including
        // an empty one, is written as an element.
        this.requestSubjectId = value;
    }

}
