package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.subject;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.RequestStatusEnum;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ListSubjectsResponseBodyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ListSubjectsResponseBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Status" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity}RequestStatusEnum"/>
 *         &lt;element name="SubjectsRetrieved" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="Start" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="End" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="SubjectListType" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/subject}SubjectListType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListSubjectsResponseBodyType", propOrder = { "status", "subjectsRetrieved", "start", "end",
		"subjectListType" })
public class ListSubjectsResponseBodyType {

	// Status is the only required element in this body, and nothing enforces it on the Java side.
	@XmlElement(name = "Status", required = true)
	protected RequestStatusEnum status;
	// A Boolean is used because the element is optional, so null means absent; it is not the same
	// as false.
	@XmlElement(name = "SubjectsRetrieved")
	protected Boolean subjectsRetrieved;
	@XmlElement(name = "Start")
	protected Integer start;
	@XmlElement(name = "End")
	protected Integer end;
	// This stays null until getSubjectListType is called, and there is no setter.
	@XmlElement(name = "SubjectListType")
	protected List<SubjectListType> subjectListType;

	/**
	 * Gets the value of the status property.
	 * 
	 * @return possible object is {@link RequestStatusEnum }
	 * 
	 */
	public RequestStatusEnum getStatus() {
		return status;
	}

	/**
	 * Sets the value of the status property.
	 * 
	 * @param value
	 *            allowed object is {@link RequestStatusEnum }
	 * 
	 */
	public void setStatus(RequestStatusEnum value) {
		this.status = value;
	}

	/**
	 * Gets the value of the subjectsRetrieved property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isSubjectsRetrieved() {
		// This may return null, so unboxing it in a condition throws a NullPointerException.
		return subjectsRetrieved;
	}

	/**
	 * Sets the value of the subjectsRetrieved property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setSubjectsRetrieved(Boolean value) {
		this.subjectsRetrieved = value;
	}

	/**
	 * Gets the value of the start property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getStart() {
		return start;
	}

	/**
	 * Sets the value of the start property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setStart(Integer value) {
		this.start = value;
	}

	/**
	 * Gets the value of the end property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getEnd() {
		return end;
	}

	/**
	 * Sets the value of the end property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setEnd(Integer value) {
		this.end = value;
	}

	/**
	 * Gets the value of the subjectListType property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will
	 * be present inside the Java object. This is why there is not a <CODE>set</CODE> method for the subjectListType property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getSubjectListType().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link SubjectListType }
	 * 
	 * 
	 */
	public List<SubjectListType> getSubjectListType() {
		// The list is created lazily, so callers always get a non-null list and an empty response
		// gives an empty list.
		if (subjectListType == null) {
			subjectListType = new ArrayList<SubjectListType>();
		}
		// This is the live list: adding to or removing from it changes this response directly.
		return this.subjectListType;
	}

}
