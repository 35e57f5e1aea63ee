/*
 * Carries a list of error entries, each with eight text fields of which only ErrorCode and
 * Severity are required. getError creates the list on first use and returns the live list, so
 * callers add entries to it directly because there is no setter. With field access, JAXB fills the
 * field itself during unmarshalling. XmlSeeAlso brings NotifyErrorMessage into the same JAXB
 * context whenever this class is bound.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.notification;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4notification.NotifyErrorMessage;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NotifyErrorType", propOrder = {
        "error"
})
@XmlSeeAlso({
        NotifyErrorMessage.class
})


public class NotifyErrorType {

    // A list field maps to repeated Error elements with no wrapper element; required sets
    // minOccurs=1 only in a generated schema.
    @XmlElement(name = "Error", required = true)
    protected List<NotifyErrorType.Error> error;


    // To replace the contents, clear the returned list and add to it; an empty list writes no
    // Error elements.
    public List<NotifyErrorType.Error> getError() {
        if (error == null) {
            error = new ArrayList<NotifyErrorType.Error>();
        }
        return this.error;
    }

    // An empty XmlType name makes this an anonymous type, defined inline within each Error element
    // in a generated schema.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "errorCode",
            "severity",
            "origin",
            "category",
            "refToMessageInError",
            "shortDescription",
            "description",
            "errorDetail"
    })

    public static class Error {

        @XmlElement(name = "ErrorCode", required = true)
        protected String errorCode;
        // Severity is free text; nothing here limits it to a fixed set of values.
        @XmlElement(name = "Severity", required = true)
        protected String severity;
        // This and the following optional fields are omitted from the XML when null.
        @XmlElement(name = "Origin")
        protected String origin;
        @XmlElement(name = "Category")
        protected String category;
        @XmlElement(name = "RefToMessageInError")
        protected String refToMessageInError;
        @XmlElement(name = "ShortDescription")
        protected String shortDescription;
        @XmlElement(name = "Description")
        protected String description;
        @XmlElement(name = "ErrorDetail")
        protected String errorDetail;


        public String getErrorCode() {
            return errorCode;
        }


        public void setErrorCode(String value) {
            this.errorCode = value;
        }


        public String getSeverity() {
            return severity;
        }


        public void setSeverity(String value) {
            this.severity = value;
        }


        public String getOrigin() {
            return origin;
        }


        public void setOrigin(String value) {
            this.origin = value;
        }


        public String getCategory() {
            return category;
        }


        public void setCategory(String value) {
            this.category = value;
        }


        public String getRefToMessageInError() {
            return refToMessageInError;
        }


        public void setRefToMessageInError(String value) {
            this.refToMessageInError = value;
        }


        public String getShortDescription() {
            return shortDescription;
        }


        public void setShortDescription(String value) {
            this.shortDescription = value;
        }


        public String getDescription() {
            return description;
        }


        public void setDescription(String value) {
            this.description = value;
        }


        public String getErrorDetail() {
            return errorDetail;
        }


        public void setErrorDetail(String value) {
            this.errorDetail = value;
        }

    }

}
