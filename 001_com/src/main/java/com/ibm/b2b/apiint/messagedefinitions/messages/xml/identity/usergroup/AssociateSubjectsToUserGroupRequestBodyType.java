package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.usergroup;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.XIdentityMessageRequestBody;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AssociateSubjectsToUserGroupRequestBodyType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AssociateSubjectsToUserGroupRequestBodyType", propOrder = {
  "userGroupId",
  "subjectsToAssociate",
  "subjectsToDissociate"
})
public class AssociateSubjectsToUserGroupRequestBodyType
  extends XIdentityMessageRequestBody {

  // propOrder puts this element first, followed by SubjectsToAssociate and then
  // SubjectsToDissociate. Changing that order changes the XML that is produced.
  @XmlElement(name = "UserGroupId", required = true)
  protected String userGroupId;
  // This wrapper element is marked required, but the field starts out null. Leaving it null omits
  // the element, whereas setting an instance with an empty list writes an empty wrapper element.
  @XmlElement(name = "SubjectsToAssociate", required = true)
  protected SubjectsToAssociate subjectsToAssociate;
  // Same rule as the associate wrapper. Both wrappers are marked required even when one of the
  // operations has no subjects.
  @XmlElement(name = "SubjectsToDissociate", required = true)
  protected SubjectsToDissociate subjectsToDissociate;

  /**
   * Gets the value of the userGroupId property.
   *
   * @return possible object is {@link String }
   */
  public String getUserGroupId() {
    return userGroupId;
  }

  /**
   * Sets the value of the userGroupId property.
   *
   * @param value allowed object is {@link String }
   */
  public void setUserGroupId(String value) {
    this.userGroupId = value;
  }

  /**
   * Gets the value of the subjectsToAssociate property.
   *
   * @return possible object is {@link SubjectsToAssociate }
   */
  public SubjectsToAssociate getSubjectsToAssociate() {
    // Unlike the list getters, this one does not create the wrapper on demand, so it can return
    // null.
    return subjectsToAssociate;
  }

  /**
   * Sets the value of the subjectsToAssociate property.
   *
   * @param value allowed object is {@link SubjectsToAssociate }
   */
  public void setSubjectsToAssociate(SubjectsToAssociate value) {
    this.subjectsToAssociate = value;
  }

  /**
   * Gets the value of the subjectsToDissociate property.
   *
   * @return possible object is {@link SubjectsToDissociate }
   */
  public SubjectsToDissociate getSubjectsToDissociate() {
    // Can return null because there is no lazy creation of the wrapper.
    return subjectsToDissociate;
  }

  /**
   * Sets the value of the subjectsToDissociate property.
   *
   * @param value allowed object is {@link SubjectsToDissociate }
   */
  public void setSubjectsToDissociate(SubjectsToDissociate value) {
    this.subjectsToDissociate = value;
  }


  /**
   * <p>Java class for anonymous complex type.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "", propOrder = {
    "subjectId"
  })
  public static class SubjectsToAssociate {

    // This carries no required flag, so zero SubjectId children are allowed. Each occurrence
    // becomes one list entry, duplicates included.
    @XmlElement(name = "SubjectId")
    protected List<String> subjectId;

    /**
     * Gets the value of the subjectId property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the subjectId property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSubjectId().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     */
    public List<String> getSubjectId() {
      // Lazy creation so callers can add without checking for null. Calling this on a fresh
      // wrapper leaves an empty list behind.
      if (subjectId == null) {
        subjectId = new ArrayList<>();
      }
      // This is the live list, and changes to it are marshalled.
      return this.subjectId;
    }
  }


  /**
   * <p>Java class for anonymous complex type.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "", propOrder = {
    "subjectId"
  })
  public static class SubjectsToDissociate {

    // This mirrors SubjectsToAssociate but is a separate type, so one list cannot be assigned to
    // the other.
    @XmlElement(name = "SubjectId")
    protected List<String> subjectId;

    /**
     * Gets the value of the subjectId property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the subjectId property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSubjectId().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     */
    public List<String> getSubjectId() {
      // Creates the list on first access, so the getter never returns null.
      if (subjectId == null) {
        subjectId = new ArrayList<>();
      }
      return this.subjectId;
    }
  }
}
