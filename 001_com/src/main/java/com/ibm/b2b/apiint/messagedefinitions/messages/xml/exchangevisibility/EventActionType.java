package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for EventActionType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="EventActionType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="SUBMITTED_TO_PROCESSING"/>
 *     &lt;enumeration value="IMPORTED_TO_PROCESSING"/>
 *     &lt;enumeration value="SUBMITTED_TO_COMMS"/>
 *     &lt;enumeration value="PROCESSING_REPORT_SENT"/>
 *     &lt;enumeration value="EXPORTED_FROM_PROCESSING"/>
 *     &lt;enumeration value="SUBMITTED_TO_MAILBOXING"/>
 *     &lt;enumeration value="PROCESSING"/>
 *     &lt;enumeration value="CUSTOM"/>
 *     &lt;enumeration value="RECEIVING_REQUEST"/>
 *     &lt;enumeration value="TP_EXCHANGE_PROFILE_LOOKUP"/>
 *     &lt;enumeration value="VALIDATION"/>
 *     &lt;enumeration value="PACKAGING"/>
 *     &lt;enumeration value="UNPACKAGING"/>
 *     &lt;enumeration value="SECURITY_PROCESSING"/>
 *     &lt;enumeration value="PERSISTING_DATA"/>
 *     &lt;enumeration value="SENDING_REQUEST"/>
 *     &lt;enumeration value="SENDING_RESPONSE"/>
 *     &lt;enumeration value="SENDING_EBMS_ERRORS"/>
 *     &lt;enumeration value="REQUEST_PROCESSING_FAILED"/>
 *     &lt;enumeration value="RESPONSE_PROCESSING_FAILED"/>
 *     &lt;enumeration value="RECEIPT_PROCESSING"/>
 *     &lt;enumeration value="PULL_REQUEST_PROCESSING"/>
 *     &lt;enumeration value="ASYNC_ERROR_PROCESSING"/>
 *     &lt;enumeration value="NRR_DIGEST_CALCULATION"/>
 *     &lt;enumeration value="PROCESSING_COMPLETED"/>
 *     &lt;enumeration value="PAYLOAD_SEND_FOR_PROCESSING"/>
 *     &lt;enumeration value="TEST_PAYLOAD_NOTSENT_FOR_PROCESSING"/>
 *     &lt;enumeration value="PAYLOAD_RECEIVE_FOR_PROCESSING"/>
 *     &lt;enumeration value="MTOM_PROCESSING"/>
 *     &lt;enumeration value="PROCESS_MDN"/>
 *     &lt;enumeration value="SUBMITTED_TO_TARGETSERVICE"/>
 *     &lt;enumeration value="RECEIVED_RESPONSE"/>
 *     &lt;enumeration value="EBMS_HEADER_PROCESSING"/>
 *     &lt;enumeration value="SIGNATURE_PROCESSING"/>
 *     &lt;enumeration value="SIGN_VERIFY_PROCESSING"/>
 *     &lt;enumeration value="SIGN_VERIFY_CERT_VALIDATION"/>
 *     &lt;enumeration value="USERNAME_TOKEN_PROCESSING"/>
 *     &lt;enumeration value="SAML_TOKEN_PROCESSING"/>
 *     &lt;enumeration value="DECRYPT_PROCESSING"/>
 *     &lt;enumeration value="DECOMPRESS_PROCESSING"/>
 *     &lt;enumeration value="CONFIGURATION_LOOKUP"/>
 *     &lt;enumeration value="ASYNC_DELIVERY"/>
 *     &lt;enumeration value="SEND_MDN"/>
 *     &lt;enumeration value="MDN_PROCESSING_FAILED"/>
 *     &lt;enumeration value="SFS"/>
 *     &lt;enumeration value="MDN_PACKAGING"/>
 *     &lt;enumeration value="MDN_ACKNOWLEDGED"/>
 *     &lt;enumeration value="USEREXIT_PROCESSING"/>
 *     &lt;enumeration value="USEREXIT_PRE_PROCESSING"/>
 *     &lt;enumeration value="USEREXIT_POST_PROCESSING"/>
 *     &lt;enumeration value="USEREXIT_PRE_DELIVERY"/>
 *     &lt;enumeration value="USEREXIT_POST_DELIVERY"/>
 *     &lt;enumeration value="USEREXIT_AUTHENTICATION"/>
 *     &lt;enumeration value="USEREXIT_AUTHORIZATION"/>
 *     &lt;enumeration value="COMPRESSION_PROCESSING"/>
 *     &lt;enumeration value="DECOMPRESSION_PROCESSING"/>
 *     &lt;enumeration value="MIME_PACKAGING"/>
 *     &lt;enumeration value="EBMS_HEADER_MESSAGE_VALIDATION"/>
 *     &lt;enumeration value="JOINED_MESSAGE_PROCESSING"/>
 *     &lt;enumeration value="SOURCE_MESSAGE_PROCESSING_COMPLETED"/>
 *     &lt;enumeration value="SPLITTING_SOURCE_MESSAGE"/>
 *     &lt;enumeration value="FRAGMENT_PROCESSING"/>
 *     &lt;enumeration value="RAW_REQUEST_STORAGE_FAILED"/>
 *     &lt;enumeration value="STORAGE_FAILED"/>
 *     &lt;enumeration value="OVERRIDEN_SENDER_BUSINESSID"/>
 *     &lt;enumeration value="OVERRIDEN_RECEIVER_BUSINESSID"/>
 *     &lt;enumeration value="OVERRIDEN_HTTP_ADDRESS"/>
 *     &lt;enumeration value="PERSISTED_IN_SFS_REPOSITORY"/>
 *     &lt;enumeration value="SCHEDULE_FOR_REDELIVERY"/>
 *     &lt;enumeration value="RETRY_ATTEMPTS_EXHAUSTED"/>
 *     &lt;enumeration value="RETRYING_DELIVERY"/>
 *     &lt;enumeration value="PAYLOAD_SEND_TO_MEIG_FOR_PROCESSING"/>
 *     &lt;enumeration value="REQUEST_PROCESSING"/>
 *     &lt;enumeration value="RESPONSE_PROCESSING"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "EventActionType")
@XmlEnum
public enum EventActionType {

    /**
     * JAXB maps each constant by its exact name, so renaming or removing a constant breaks XML
     * that uses the old value. Ordinal order is not used by this binding, so reordering does not
     * change the XML.
     */
    SUBMITTED_TO_PROCESSING, IMPORTED_TO_PROCESSING, SUBMITTED_TO_COMMS, PROCESSING_REPORT_SENT, EXPORTED_FROM_PROCESSING, SUBMITTED_TO_MAILBOXING, PROCESSING, CUSTOM, RECEIVING_REQUEST, TP_EXCHANGE_PROFILE_LOOKUP, VALIDATION, PACKAGING, UNPACKAGING, SECURITY_PROCESSING, PERSISTING_DATA, SENDING_REQUEST, SENDING_RESPONSE, SENDING_EBMS_ERRORS, REQUEST_PROCESSING_FAILED, RESPONSE_PROCESSING_FAILED, RECEIPT_PROCESSING, PULL_REQUEST_PROCESSING, ASYNC_ERROR_PROCESSING, NRR_DIGEST_CALCULATION, PROCESSING_COMPLETED, PAYLOAD_SEND_FOR_PROCESSING, TEST_PAYLOAD_NOTSENT_FOR_PROCESSING, PAYLOAD_RECEIVE_FOR_PROCESSING, MTOM_PROCESSING, PROCESS_MDN, SUBMITTED_TO_TARGETSERVICE, RECEIVED_RESPONSE, EBMS_HEADER_PROCESSING, SIGNATURE_PROCESSING, SIGN_VERIFY_PROCESSING, SIGN_VERIFY_CERT_VALIDATION, USERNAME_TOKEN_PROCESSING, SAML_TOKEN_PROCESSING, DECRYPT_PROCESSING, DECOMPRESS_PROCESSING, CONFIGURATION_LOOKUP, ASYNC_DELIVERY, SEND_MDN, MDN_PROCESSING_FAILED, SFS, MDN_PACKAGING, MDN_ACKNOWLEDGED, USEREXIT_PROCESSING, USEREXIT_PRE_PROCESSING, USEREXIT_POST_PROCESSING, USEREXIT_PRE_DELIVERY, USEREXIT_POST_DELIVERY, USEREXIT_AUTHENTICATION, USEREXIT_AUTHORIZATION, COMPRESSION_PROCESSING, DECOMPRESSION_PROCESSING, MIME_PACKAGING, EBMS_HEADER_MESSAGE_VALIDATION, JOINED_MESSAGE_PROCESSING, SOURCE_MESSAGE_PROCESSING_COMPLETED, SPLITTING_SOURCE_MESSAGE, FRAGMENT_PROCESSING, RAW_REQUEST_STORAGE_FAILED, STORAGE_FAILED, OVERRIDEN_SENDER_BUSINESSID, OVERRIDEN_RECEIVER_BUSINESSID, OVERRIDEN_HTTP_ADDRESS, PERSISTED_IN_SFS_REPOSITORY, SCHEDULE_FOR_REDELIVERY, RETRY_ATTEMPTS_EXHAUSTED, RETRYING_DELIVERY, PAYLOAD_SEND_TO_MEIG_FOR_PROCESSING, REQUEST_PROCESSING, RESPONSE_PROCESSING;

    /**
     * The XML value is the same as the constant name, with no mapping in between.
     */
    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException for an unknown string and NullPointerException for
     * null; it does not return null.
     */
    public static EventActionType fromValue(String v) {
        return valueOf(v);
    }

}
