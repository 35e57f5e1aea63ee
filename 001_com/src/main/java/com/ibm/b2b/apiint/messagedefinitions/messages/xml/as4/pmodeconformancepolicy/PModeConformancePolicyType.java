package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.pmodeconformancepolicy;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.DefinitionType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PModeConformancePolicyType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PModeConformancePolicyType", propOrder = {
    "security",
    "errorHandling",
    "receptionAwareness",
    "fileSizeOptimization",
    "piggyBackingEnabled",
    "reliableMessagingEnabled"
})
public class PModeConformancePolicyType
    extends DefinitionType
{

    // All object-typed children here are optional. Null means the element was absent, so every
    // consumer must null-check before descending.
    @XmlElement(name = "Security")
    protected SecurityType security;
    @XmlElement(name = "ErrorHandling")
    protected ErrorHandlingType errorHandling;
    @XmlElement(name = "ReceptionAwareness")
    protected PModeConformancePolicyType.ReceptionAwareness receptionAwareness;
    @XmlElement(name = "FileSizeOptimization")
    protected PModeConformancePolicyType.FileSizeOptimization fileSizeOptimization;
    // No name is given, so the XML element name is the field name itself. This differs from its
    // capitalised siblings, and renaming the field changes the wire format.
    @XmlElement(defaultValue = "false")
    protected boolean piggyBackingEnabled;
    // This is a wrapper Boolean, unlike piggyBackingEnabled, so absence stays visible as null. The
    // false default only fills in an empty element.
    @XmlElement(name = "ReliableMessagingEnabled", defaultValue = "false")
    protected Boolean reliableMessagingEnabled;

    /**
     * Gets the value of the security property.
     * 
     * @return
     *     possible object is
     *     {@link SecurityType }
     *     
     */
    public SecurityType getSecurity() {
        return security;
    }

    /**
     * Sets the value of the security property.
     * 
     * @param value
     *     allowed object is
     *     {@link SecurityType }
     *     
     */
    public void setSecurity(SecurityType value) {
        this.security = value;
    }

    /**
     * Gets the value of the errorHandling property.
     * 
     * @return
     *     possible object is
     *     {@link ErrorHandlingType }
     *     
     */
    public ErrorHandlingType getErrorHandling() {
        return errorHandling;
    }

    /**
     * Sets the value of the errorHandling property.
     * 
     * @param value
     *     allowed object is
     *     {@link ErrorHandlingType }
     *     
     */
    public void setErrorHandling(ErrorHandlingType value) {
        this.errorHandling = value;
    }

    /**
     * Gets the value of the receptionAwareness property.
     * 
     * @return
     *     possible object is
     *     {@link PModeConformancePolicyType.ReceptionAwareness }
     *     
     */
    public PModeConformancePolicyType.ReceptionAwareness getReceptionAwareness() {
        return receptionAwareness;
    }

    /**
     * Sets the value of the receptionAwareness property.
     * 
     * @param value
     *     allowed object is
     *     {@link PModeConformancePolicyType.ReceptionAwareness }
     *     
     */
    public void setReceptionAwareness(PModeConformancePolicyType.ReceptionAwareness value) {
        this.receptionAwareness = value;
    }

    /**
     * Gets the value of the fileSizeOptimization property.
     * 
     * @return
     *     possible object is
     *     {@link PModeConformancePolicyType.FileSizeOptimization }
     *     
     */
    public PModeConformancePolicyType.FileSizeOptimization getFileSizeOptimization() {
        return fileSizeOptimization;
    }

    /**
     * Sets the value of the fileSizeOptimization property.
     * 
     * @param value
     *     allowed object is
     *     {@link PModeConformancePolicyType.FileSizeOptimization }
     *     
     */
    public void setFileSizeOptimization(PModeConformancePolicyType.FileSizeOptimization value) {
        this.fileSizeOptimization = value;
    }

    /**
     * Gets the value of the piggyBackingEnabled property.
     * 
     */
    public boolean isPiggyBackingEnabled() {
        // Primitive, so it returns false both when the flag was explicitly false and when the
        // element was missing.
        return piggyBackingEnabled;
    }

    /**
     * Sets the value of the piggyBackingEnabled property.
     * 
     */
    public void setPiggyBackingEnabled(boolean value) {
        this.piggyBackingEnabled = value;
    }

    /**
     * Gets the value of the reliableMessagingEnabled property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isReliableMessagingEnabled() {
        // May return null. Unboxing it directly as a boolean condition throws
        // NullPointerException.
        return reliableMessagingEnabled;
    }

    /**
     * Sets the value of the reliableMessagingEnabled property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setReliableMessagingEnabled(Boolean value) {
        // Null omits the element on output.
        this.reliableMessagingEnabled = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "bundling",
        "splitAndJoin",
        "requireCompression"
    })
    public static class FileSizeOptimization {

        // These fields have no @XmlElement, so their element names are the field names verbatim.
        // Renaming any of them changes the XML it reads and writes.
        protected BundlingType bundling;
        protected SplittingType splitAndJoin;
        protected CompressionType requireCompression;

        /**
         * Gets the value of the bundling property.
         * 
         * @return
         *     possible object is
         *     {@link BundlingType }
         *     
         */
        public BundlingType getBundling() {
            // Null when bundling was not specified.
            return bundling;
        }

        /**
         * Sets the value of the bundling property.
         * 
         * @param value
         *     allowed object is
         *     {@link BundlingType }
         *     
         */
        public void setBundling(BundlingType value) {
            this.bundling = value;
        }

        /**
         * Gets the value of the splitAndJoin property.
         * 
         * @return
         *     possible object is
         *     {@link SplittingType }
         *     
         */
        public SplittingType getSplitAndJoin() {
            return splitAndJoin;
        }

        /**
         * Sets the value of the splitAndJoin property.
         * 
         * @param value
         *     allowed object is
         *     {@link SplittingType }
         *     
         */
        public void setSplitAndJoin(SplittingType value) {
            this.splitAndJoin = value;
        }

        /**
         * Gets the value of the requireCompression property.
         * 
         * @return
         *     possible object is
         *     {@link CompressionType }
         *     
         */
        public CompressionType getRequireCompression() {
            return requireCompression;
        }

        /**
         * Sets the value of the requireCompression property.
         * 
         * @param value
         *     allowed object is
         *     {@link CompressionType }
         *     
         */
        public void setRequireCompression(CompressionType value) {
            this.requireCompression = value;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "requireReceipt",
        "retries",
        "duplicateDetection",
        "eliminateDuplicates"
    })
    public static class ReceptionAwareness {

        // Element name is the field name. Null when no receipt requirement was given.
        protected ReceiptType requireReceipt;
        // Null when no retry block is present. When it is present, its retryInterval child is
        // required by the schema.
        protected RequireReceptionAwarenessRetryType retries;
        // Wrapper type keeps "absent" (null) distinct from false. The default applies only to an
        // empty element.
        @XmlElement(defaultValue = "false")
        protected Boolean duplicateDetection;
        // Primitive, so absence and false collapse. This is inconsistent with duplicateDetection
        // above, and callers cannot tell whether it was configured.
        @XmlElement(defaultValue = "false")
        protected boolean eliminateDuplicates;

        /**
         * Gets the value of the requireReceipt property.
         * 
         * @return
         *     possible object is
         *     {@link ReceiptType }
         *     
         */
        public ReceiptType getRequireReceipt() {
            return requireReceipt;
        }

        /**
         * Sets the value of the requireReceipt property.
         * 
         * @param value
         *     allowed object is
         *     {@link ReceiptType }
         *     
         */
        public void setRequireReceipt(ReceiptType value) {
            this.requireReceipt = value;
        }

        /**
         * Gets the value of the retries property.
         * 
         * @return
         *     possible object is
         *     {@link RequireReceptionAwarenessRetryType }
         *     
         */
        public RequireReceptionAwarenessRetryType getRetries() {
            return retries;
        }

        /**
         * Sets the value of the retries property.
         * 
         * @param value
         *     allowed object is
         *     {@link RequireReceptionAwarenessRetryType }
         *     
         */
        public void setRetries(RequireReceptionAwarenessRetryType value) {
            this.retries = value;
        }

        /**
         * Gets the value of the duplicateDetection property.
         * 
         * @return
         *     possible object is
         *     {@link Boolean }
         *     
         */
        public Boolean isDuplicateDetection() {
            // Can be null. Guard before unboxing.
            return duplicateDetection;
        }

        /**
         * Sets the value of the duplicateDetection property.
         * 
         * @param value
         *     allowed object is
         *     {@link Boolean }
         *     
         */
        public void setDuplicateDetection(Boolean value) {
            this.duplicateDetection = value;
        }

        /**
         * Gets the value of the eliminateDuplicates property.
         * 
         */
        public boolean isEliminateDuplicates() {
            // Always false when the element was missing.
            return eliminateDuplicates;
        }

        /**
         * Sets the value of the eliminateDuplicates property.
         * 
         */
        public void setEliminateDuplicates(boolean value) {
            this.eliminateDuplicates = value;
        }

    }

}
