package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.pmodeconformancepolicy;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.pmodeconformancepolicy package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private static final QName _PModeConformancePolicy_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/as4/pmodeconformancepolicy", "PModeConformancePolicy");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.pmodeconformancepolicy
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PModeConformancePolicyType }
     * 
     */
    public PModeConformancePolicyType createPModeConformancePolicyType() {
        // Each create method returns a fresh, empty instance. Object fields start null and
        // primitives start at their Java defaults, not at the schema defaultValue.
        return new PModeConformancePolicyType();
    }

    /**
     * Create an instance of {@link MessageLayerAuthenticationType }
     * 
     */
    public MessageLayerAuthenticationType createMessageLayerAuthenticationType() {
        return new MessageLayerAuthenticationType();
    }

    /**
     * Create an instance of {@link ThresholdLimitType }
     * 
     */
    public ThresholdLimitType createThresholdLimitType() {
        return new ThresholdLimitType();
    }

    /**
     * Create an instance of {@link ReportErrorType }
     * 
     */
    public ReportErrorType createReportErrorType() {
        return new ReportErrorType();
    }

    /**
     * Create an instance of {@link EncryptionType }
     * 
     */
    public EncryptionType createEncryptionType() {
        return new EncryptionType();
    }

    /**
     * Create an instance of {@link RetryIntervalType }
     * 
     */
    public RetryIntervalType createRetryIntervalType() {
        return new RetryIntervalType();
    }

    /**
     * Create an instance of {@link NonRepudiationReceiptType }
     * 
     */
    public NonRepudiationReceiptType createNonRepudiationReceiptType() {
        return new NonRepudiationReceiptType();
    }

    /**
     * Create an instance of {@link ReceiptType }
     * 
     */
    public ReceiptType createReceiptType() {
        return new ReceiptType();
    }

    /**
     * Create an instance of {@link CompressionType }
     * 
     */
    public CompressionType createCompressionType() {
        return new CompressionType();
    }

    /**
     * Create an instance of {@link CertKeyType}
     * 
     */
    public CertKeyType createCertKeyType() {
        return new CertKeyType();
    }

    /**
     * Create an instance of {@link UsernameTokenAuthenticationType }
     * 
     */
    public UsernameTokenAuthenticationType createUsernameTokenAuthenticationType() {
        return new UsernameTokenAuthenticationType();
    }

    /**
     * Create an instance of {@link DecryptInboundFlowsType }
     * 
     */
    public DecryptInboundFlowsType createDecryptInboundFlowsType() {
        return new DecryptInboundFlowsType();
    }

    /**
     * Create an instance of {@link SignOutboundFlowsType }
     * 
     */
    public SignOutboundFlowsType createSignOutboundFlowsType() {
        return new SignOutboundFlowsType();
    }

    /**
     * Create an instance of {@link SecurityType }
     * 
     */
    public SecurityType createSecurityType() {
        return new SecurityType();
    }

    /**
     * Create an instance of {@link NotificationsType}
     * 
     */
    public NotificationsType createNotificationsType() {
        return new NotificationsType();
    }

    /**
     * Create an instance of {@link RequireReceptionAwarenessRetryType }
     * 
     */
    public RequireReceptionAwarenessRetryType createRequireReceptionAwarenessRetryType() {
        return new RequireReceptionAwarenessRetryType();
    }

    /**
     * Create an instance of {@link SignatureType }
     * 
     */
    public SignatureType createSignatureType() {
        return new SignatureType();
    }

    /**
     * Create an instance of {@link BundlingType }
     * 
     */
    public BundlingType createBundlingType() {
        return new BundlingType();
    }

    /**
     * Create an instance of {@link SplittingType }
     * 
     */
    public SplittingType createSplittingType() {
        return new SplittingType();
    }

    /**
     * Create an instance of {@link EncryptOutboundFlowsType }
     * 
     */
    public EncryptOutboundFlowsType createEncryptOutboundFlowsType() {
        return new EncryptOutboundFlowsType();
    }

    /**
     * Create an instance of {@link NotifyErrorType }
     * 
     */
    public NotifyErrorType createNotifyErrorType() {
        return new NotifyErrorType();
    }

    /**
     * Create an instance of {@link ErrorHandlingType }
     * 
     */
    public ErrorHandlingType createErrorHandlingType() {
        return new ErrorHandlingType();
    }

    /**
     * Create an instance of {@link PModeConformancePolicyType.ReceptionAwareness }
     * 
     */
    public PModeConformancePolicyType.ReceptionAwareness createPModeConformancePolicyTypeReceptionAwareness() {
        // Nested static classes get factory methods too, so JAXB can instantiate the anonymous
        // complex types declared inside PModeConformancePolicyType.
        return new PModeConformancePolicyType.ReceptionAwareness();
    }

    /**
     * Create an instance of {@link PModeConformancePolicyType.FileSizeOptimization }
     * 
     */
    public PModeConformancePolicyType.FileSizeOptimization createPModeConformancePolicyTypeFileSizeOptimization() {
        // Anonymous type: it has no global schema name and exists only as a child of
        // PModeConformancePolicyType.
        return new PModeConformancePolicyType.FileSizeOptimization();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PModeConformancePolicyType }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/as4/pmodeconformancepolicy", name = "PModeConformancePolicy")
    public JAXBElement<PModeConformancePolicyType> createPModeConformancePolicy(PModeConformancePolicyType value) {
        // Wrapping is needed because PModeConformancePolicyType carries no @XmlRootElement.
        // Without this JAXBElement it cannot be marshalled as a document root. The null scope
        // marks it as a global element.
        return new JAXBElement<PModeConformancePolicyType>(_PModeConformancePolicy_QNAME, PModeConformancePolicyType.class, null, value);
    }

}
