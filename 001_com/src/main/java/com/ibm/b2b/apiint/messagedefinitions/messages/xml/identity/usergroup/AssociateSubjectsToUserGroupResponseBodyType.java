package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.usergroup;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.RequestStatusEnum;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AssociateSubjectsToUserGroupResponseBodyType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AssociateSubjectsToUserGroupResponseBodyType", propOrder = {
  "status",
  "failedSubjectsToAssociate",
  "failedSubjectsToDissociate"
})
public class AssociateSubjectsToUserGroupResponseBodyType {

  // Status is marked required, while the two failure wrappers that follow are optional and may be
  // absent.
  @XmlElement(name = "Status", required = true)
  protected RequestStatusEnum status;
  // This stays null unless it is set explicitly or appears in the XML. A null value omits the
  // element completely, which is different from an empty wrapper.
  @XmlElement(name = "FailedSubjectsToAssociate")
  protected FailedSubjectsToAssociate failedSubjectsToAssociate;
  // This is optional too, and it is null when there were no dissociation failures to report.
  @XmlElement(name = "FailedSubjectsToDissociate")
  protected FailedSubjectsToDissociate failedSubjectsToDissociate;

  /**
   * Gets the value of the status property.
   *
   * @return possible object is {@link RequestStatusEnum }
   */
  public RequestStatusEnum getStatus() {
    return status;
  }

  /**
   * Sets the value of the status property.
   *
   * @param value allowed object is {@link RequestStatusEnum }
   */
  public void setStatus(RequestStatusEnum value) {
    this.status = value;
  }

  /**
   * Gets the value of the failedSubjectsToAssociate property.
   *
   * @return possible object is {@link FailedSubjectsToAssociate }
   */
  public FailedSubjectsToAssociate getFailedSubjectsToAssociate() {
    // Can return null, so check before calling getSubjectId.
    return failedSubjectsToAssociate;
  }

  /**
   * Sets the value of the failedSubjectsToAssociate property.
   *
   * @param value allowed object is {@link FailedSubjectsToAssociate }
   */
  public void setFailedSubjectsToAssociate(FailedSubjectsToAssociate value) {
    this.failedSubjectsToAssociate = value;
  }

  /**
   * Gets the value of the failedSubjectsToDissociate property.
   *
   * @return possible object is {@link FailedSubjectsToDissociate }
   */
  public FailedSubjectsToDissociate getFailedSubjectsToDissociate() {
    // Can return null, so check before calling getSubjectId.
    return failedSubjectsToDissociate;
  }

  /**
   * Sets the value of the failedSubjectsToDissociate property.
   *
   * @param value allowed object is {@link FailedSubjectsToDissociate }
   */
  public void setFailedSubjectsToDissociate(FailedSubjectsToDissociate value) {
    this.failedSubjectsToDissociate = value;
  }


  /**
   * <p>Java class for anonymous complex type.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "", propOrder = {
    "subjectId"
  })
  public static class FailedSubjectsToAssociate {

    // Lists the subject ids that the association failed for. Zero or more entries are allowed, and
    // duplicates are kept.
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
      // Lazy creation guarantees a non-null return, but an empty list still marshals to an empty
      // wrapper element.
      if (subjectId == null) {
        subjectId = new ArrayList<>();
      }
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
  public static class FailedSubjectsToDissociate {

    // Lists the subject ids that the dissociation failed for, in document order.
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
      // Creates the list on first use, so the getter never returns null.
      if (subjectId == null) {
        subjectId = new ArrayList<>();
      }
      return this.subjectId;
    }
  }
}
