/*
 * Collects fixed values shared across the standards code as public static final fields, with no
 * methods and no mutable state. The fields are string keys for correlation and parameter names,
 * the string values some of those keys take, type labels, three integer result codes, two
 * millisecond durations, a separator character and three bytes. Every field is a compile-time
 * constant, so Java copies its value into each class that reads it; a changed value reaches a
 * caller only after that caller is recompiled. Several fields hold the same text under different
 * names, so any map or comparison keyed by the text treats them as one key.
 */
package com.obbenor.woodstock.standards;

/**
 * Constants holds various constants that are used by standards and services.
 */
public class EDIConstants {

    /**
     * Declared as byte; all three literals lie between 0 and 127, so they fit without a cast and
     * keep the same value when widened to int.
     */
    public final static byte ESCAPE_CHAR = 0x1b;
    public final static byte ESCAPE_CHAR_24 = 0x24;
    public final static byte ESCAPE_CHAR_42 = 0x42;

    /**
     * A char, not a String; joining it to a String with + appends the single tilde, but adding it
     * to another char or an int adds its numeric code instead.
     */
    public final static char MAP_TYPE_SEPARATOR = '~';

    public static final String EXTENSION_NAME = "EDI.STATE";

    /**
     * Type labels are compared as exact text, spaces and hyphens included; the three UN pairs end
     * in " Syntax 4", so "UNB UNZ" alone matches none of them.
     */
    public static final String TYPE_ISA_IEA = "ISA IEA";
    public static final String TYPE_GS_GE = "GS GE";
    public static final String TYPE_ST_SE = "ST SE";
    public static final String TYPE_UNB_UNZ = "UNB UNZ Syntax 4";
    public static final String TYPE_UNG_UNE = "UNG UNE Syntax 4";
    public static final String TYPE_UNH_UNT = "UNH UNT Syntax 4";
    /**
     * TYPE_CII holds the same text as CII_CORRELATION_STANDARD below, so the two cannot be told
     * apart by value.
     */
    public static final String TYPE_CII = "CII";
    public static final String TYPE_ACH_CTX = "ACH-CTX";
    public static final String TYPE_ACH_BATCH = "ACH BATCH";
    public static final String TYPE_ACH_BATCH_RETURN = "ACH BATCH RETURN";
    public static final String TYPE_ACH_FILE = "ACH FILE";

    public static final String TYPE_SPEC2000_XML = "Message XML";
    public static final String TYPE_SPEC2000_CMD = "Command Message";

    public static final String CORRELATION_S_ID = "SenderID";
    public static final String CORRELATION_R_ID = "ReceiverID";
    /**
     * INTERCHANGE_CONTROL_NUMBER, INTERCHANGE_RECEIVER_ID and INTERCHANGE_SENDER_ID repeat the
     * text of CORRELATION_INTERCHANGE_CONTROL_NUMBER, CORRELATION_INTERCHANGE_RECEIVER_ID and
     * CORRELATION_INTERCHANGE_SENDER_ID, so editing one field leaves its twin unchanged and the
     * two then stop matching.
     */
    public static final String INTERCHANGE_CONTROL_NUMBER = "InterchangeControlNumber";
    public static final String INTERCHANGE_RECEIVER_ID = "InterchangeReceiverID";
    public static final String INTERCHANGE_SENDER_ID = "InterchangeSenderID";
    public static final String TRANSACTION_SET_CONTROL_NUMBER = "TransactionSetControlNumber";

    public static final String CORRELATION_R_ID_QUALIFIER = "RQualifier";
    public static final String CORRELATION_S_ID_QUALIFIER = "SQualifier";
    public static final String CORRELATION_INTERCHANGE_AUTH_INFO_QUALIFIER = "InterchangeAuthInfoQualifier";
    public static final String CORRELATION_INTERCHANGE_AUTH_INFO = "InterchangeAuthInfo";
    public static final String CORRELATION_INTERCHANGE_SEC_INFO_QUALIFIER = "InterchangeSecInfoQualifier";
    /**
     * The value reads InterchangeSecAuthInfo although the field name has no Auth; anything
     * comparing or storing the key sees the value, not the field name.
     */
    public static final String CORRELATION_INTERCHANGE_SEC_INFO = "InterchangeSecAuthInfo";
    public static final String CORRELATION_INTERCHANGE_SENDER_ID_QUALIFIER = "InterchangeSenderIDQualifier";
    public static final String CORRELATION_INTERCHANGE_SENDER_ID = "InterchangeSenderID";
    public static final String CORRELATION_INTERCHANGE_SENDER_INTERNAL_ID = "InterchangeSenderInternalID";
    public static final String CORRELATION_INTERCHANGE_SENDER_INTERNAL_SUB_ID = "InterchangeSenderInternalSubID";
    public static final String CORRELATION_GROUP_SENDER_ID_QUALIFIER = "GroupSenderIDQualifier";
    public static final String CORRELATION_GROUP_SENDER_ID = "GroupSenderID";
    public static final String CORRELATION_TRANSACTION_SENDER_ID = "TransactionSenderID";
    public static final String CORRELATION_TRANSACTION_SENDER_ID_QUALIFIER = "TransactionSenderIDQualifier";
    public static final String CORRELATION_INTERCHANGE_RECEIVER_ID_QUALIFIER = "InterchangeReceiverIDQualifier";
    public static final String CORRELATION_INTERCHANGE_RECEIVER_ID = "InterchangeReceiverID";
    public static final String CORRELATION_INTERCHANGE_RECEIVER_INTERNAL_ID = "InterchangeReceiverInternalID";
    public static final String CORRELATION_INTERCHANGE_RECEIVER_INTERNAL_SUB_ID = "InterchangeReceiverInternalSubID";
    public static final String CORRELATION_GROUP_RECEIVER_ID_QUALIFIER = "GroupReceiverIDQualifier";
    public static final String CORRELATION_GROUP_RECEIVER_ID = "GroupReceiverID";
    public static final String CORRELATION_TRANSACTION_RECEIVER_ID = "TransactionReceiverID";
    public static final String CORRELATION_TRANSACTION_RECEIVER_ID_QUALIFIER = "TransactionReceiverIDQualifier";
    public static final String CORRELATION_INTERCHANGE_CONTROL_NUMBER = "InterchangeControlNumber";
    public static final String CORRELATION_GROUP_CONTROL_NUMBER = "GroupControlNumber";
    public static final String CORRELATION_TRANSACTION_CONTROL_NUMBER = "TransactionControlNumber";
    /**
     * Unlike the other keys, this value ends with an underscore that is part of the text, so
     * anything appended to it follows the underscore directly.
     */
    public static final String CORRELATION_TRANSACTION_CONTROL_NUMBER_COUNT = "TransactionControlNumberCount_";
    public static final String CORRELATION_INTERCHANGE_SYNTAX_IDENTIFIER = "InterchangeSyntaxID";
    public static final String CORRELATION_INTERCHANGE_ACK_REQUESTED = "InterchangeAckRequested";
    public static final String CORRELATION_GROUP_ACK_REQUESTED = "GroupAckRequested";
    public static final String CORRELATION_INTERCHANGE_ACK_STATUS = "InterchangeAckStatus";
    public static final String CORRELATION_GROUP_RECONCILE_KEY = "GroupReconcileKey";
    public static final String CORRELATION_GROUP_ACK_STATUS = "GroupAckStatus";
    public static final String CORRELATION_GROUP_ACK_FORMAT = "GroupAckFormat";
    public static final String CORRELATION_TRANSACTION_ACK_STATUS = "TransactionAckStatus";
    public static final String CORRELATION_INTERCHANGE_REJECT_REASON = "InterchangeRejectionReason";
    public static final String CORRELATION_GROUP_REJECT_REASON = "GroupRejectionReason";
    public static final String CORRELATION_TRANSACTION_REJECT_REASON = "TransactionRejectionReason";
    public static final String CORRELATION_STANDARD = "Standard";
    public static final String CII_CORRELATION_STANDARD = "CII";
    public static final String EDIFACT_CORRELATION_STANDARD = "EDIFACT";

    public static final String X12_CORRELATION_STANDARD = "X12";

    public static final String CORRELATION_FUNCTIONAL_ID_CODE = "FunctionalID";
    public static final String CORRELATION_TRANSACTION_SET_ID = "TransactionSetID";
    public static final String CORRELATION_VALIDATION_FLAG = "ValidationFlag";
    public static final String CORRELATION_MARKET_PRACTICE_ID = "MarketPracticeID";
    public static final String CORRELATION_STANDARD_VERSION_ID = "StandardVersionID";
    public static final String CORRELATION_INTERCHANGE_VERSION = "InterchangeVersion";
    public static final String CORRELATION_GROUP_VERSION = "GroupVersion";
    public static final String CORRELATION_TRANSACTION_VERSION = "TransactionVersion";
    public static final String CORRELATION_MESSAGE_CONTROLLING_AGENCY = "MessageControllingAgency";
    public static final String CORRELATION_INTERCHANGE_DATE_TIME = "InterchangeDateTime";
    public static final String CORRELATION_GROUP_DATE_TIME = "GroupDateTime";
    public static final String CORRELATION_TRANSACTION_DATE_TIME = "TransactionDateTime";
    public static final String CORRELATION_INTERCHANGE_OVERDUE_TIME = "InterchangeOverdueTime";
    public static final String CORRELATION_GROUP_OVERDUE_TIME = "GroupOverdueTime";
    public static final String CORRELATION_TRANSACTION_OVERDUE_TIME = "TransactionOverdueTime";
    /**
     * CORRELATION_LEVEL and CORRELATION_DIRECTION are keys, and the constants after each hold
     * whole capitalised words, so the text to match is Interchange, Group, Transaction, Inbound or
     * Outbound, not the letter suffix of the field name.
     */
    public static final String CORRELATION_LEVEL = "Level";
    public static final String CORRELATION_LEVEL_I = "Interchange";
    public static final String CORRELATION_LEVEL_G = "Group";
    public static final String CORRELATION_LEVEL_T = "Transaction";
    public static final String CORRELATION_DIRECTION = "Direction";
    public static final String CORRELATION_DIRECTION_IN = "Inbound";
    public static final String CORRELATION_DIRECTION_OUT = "Outbound";
    public static final String CORRELATION_INTERCHANGE_ENVELOPE_TYPE = "InterchangeEnvelopeType";
    public static final String CORRELATION_GROUP_ENVELOPE_TYPE = "GroupEnvelopeType";
    public static final String CORRELATION_TRANSACTION_ENVELOPE_TYPE = "TransactionEnvelopeType";
    public static final String CORRELATION_INTERCHANGE_ENVELOPE_NAME = "InterchangeEnvelopeName";
    public static final String CORRELATION_GROUP_ENVELOPE_NAME = "GroupEnvelopeName";
    public static final String CORRELATION_TRANSACTION_ENVELOPE_NAME = "TransactionEnvelopeName";
    public static final String CORRELATION_INTERCHANGE_ENVELOPE_VERSION = "InterchangeEnvelopeVersion";
    public static final String CORRELATION_GROUP_ENVELOPE_VERSION = "GroupEnvelopeVersion";
    public static final String CORRELATION_TRANSACTION_ENVELOPE_VERSION = "TransactionEnvelopeVersion";
    public static final String CORRELATION_INTERCHANGE_COMPLIANCE_STATUS = "InterchangeComplianceStatus";
    public static final String CORRELATION_GROUP_COMPLIANCE_STATUS = "GroupComplianceStatus";
    public static final String CORRELATION_TRANS_COMPLIANCE_STATUS = "TransactionComplianceStatus";
    /**
     * "NOT OK" contains "OK" as a substring, so telling the two apart needs an equality test; a
     * contains or endsWith check on "OK" matches both.
     */
    public static final String CORRELATION_COMPLIANCE_STATUS_GOOD = "OK";
    public static final String CORRELATION_COMPLIANCE_STATUS_BAD = "NOT OK";
    public static final String CORRELATION_REQUIRES_ENVELOPE = "RequiresEnvelope";
    public static final String CORRELATION_DEFERRED_ENVELOPE_ERROR = "DeferredEnvelopeError";
    public static final String CORRELATION_ENVELOPE_ID = "EnvelopeID";

    public static final String CORRELATION_DOCUMENT_TIME = "DocumentTime";

    public static final String CORRELATION_TEST_MODE = "TestMode";
    public static final String CORRELATION_TEST_MODE_P = "Production";
    public static final String CORRELATION_TEST_MODE_T = "Test Data";
    public static final String CORRELATION_TEST_MODE_I = "Information";
    public static final String CORRELATION_TEST_MODE_1 = "Interchange is a test";
    public static final String CORRELATION_TEST_MODE_2 = "Syntax only test";
    public static final String CORRELATION_TEST_MODE_3 = "Echo request";
    public static final String CORRELATION_TEST_MODE_4 = "Echo response";

    public static final String CORRELATION_TRANSACTION_COUNT = "TransactionCount";
    public static final String CORRELATION_GROUP_COUNT = "GroupCount";

    public static final String CORRELATION_CONTAINER_DOCID = "ContainerDocID";
    public static final String CORRELATION_INTERCHANGE_ACK_KEY = "InterchangeAckKey";

    /**
     * In Java date pattern syntax, MM is month while mm is minutes, and HH is hour of day from 0
     * to 23; the two spaces between date and time are part of the pattern and appear literally in
     * formatted output.
     */
    public static final String CORRELATION_DATETIME_yyyyMMdd_HHmm = "yyyy-MM-dd  HH:mm";

    public static final String CORRELATION_DOC_REPAIR_STATUS = "DocumentRepairStatus";
    public static final String CORRELATION_DOC_EDIT_USER = "EditedBy";
    public static final String CORRELATION_DOC_RESEND_USER = "ResentBy";

    public static final String CORRELATION_UUMID = "UUMID";

    /**
     * Five distinct status words, each a single token with no spaces, so String.equals matches
     * them case-sensitively and "readyforedit" would not match.
     */
    public static final String DOC_REPAIR_STATUS_EDIT = "ReadyForEdit";
    public static final String DOC_REPAIR_STATUS_EDIT_COMPLETE = "EditComplete";
    public static final String DOC_REPAIR_STATUS_RESEND = "ReadyForResend";
    public static final String DOC_REPAIR_STATUS_RESEND_COMPLETE = "ResendComplete";
    public static final String DOC_REPAIR_STATUS_ABORTED = "Aborted";

    public static final String ENVELOPE_NAME = "EnvelopeName";
    /**
     * GROUP_ENVELOPE_NAME and INTERCHANGE_ENVELOPE_NAME hold the same text as
     * CORRELATION_GROUP_ENVELOPE_NAME and CORRELATION_INTERCHANGE_ENVELOPE_NAME, while
     * ENVELOPE_NAME has no such twin.
     */
    public static final String GROUP_ENVELOPE_NAME = "GroupEnvelopeName";
    public static final String INTERCHANGE_ENVELOPE_NAME = "InterchangeEnvelopeName";

    public static final String MAP_NAME_MODE = "MapNameMode";

    /**
     * Three distinct int codes, 0, 1 and 2; a caller testing them with == or a switch depends on
     * them staying different, so any added code needs a value outside 0 to 2.
     */
    public static final int ENVELOPE_FOUND = 0;
    public static final int ENVELOPE_NOT_FOUND = 1;
    public static final int ENVELOPE_AMBIGUOUS = 2;

    public static final String BATCHING_KEY_PARAM ="BatchingKey";

    /**
     * Both longs agree with their trailing notes only when read as milliseconds: 300000 / 60000 =
     * 5 minutes and 7200000 / 3600000 = 2 hours.
     */
    public final static long LOCK_TIMEOUT = 300000;     // 5 minutes
    public static final long WAIT_PERIOD = 7200000;     // 2 hours

    /**
     * DEENVELOPE_WFID and DEENVELOPE_WFCID differ only by the letter C, in both name and value, so
     * mixing them up yields a different key that still looks valid.
     */
    public static final String DEENVELOPE_WFID   = "DeenvelopeWFID";
    public static final String ROOT_WFID   = "RootWFID";
    public static final String DEENVELOPE_WFCID   = "DeenvelopeWFCID";

    public static final String POST_PROCESSOR_MODE = "EDIPostProcessorMode";
    /**
     * These two values are lowercase, unlike most values in this class, so a case-sensitive equals
     * against "Queue" or "Local" fails.
     */
    public static final String POST_PROCESSOR_QUEUE= "queue";
    public static final String POST_PROCESSOR_LOCAL = "local";

    public static final String USE_CORRELATION_OVERRIDES_PARAM = "UseCorrelationOverrides";
    /**
     * Four distinct option words, with Default alongside No, WildcardOnly and All; because each
     * differs from the others, an equals test selects exactly one of them.
     */
    public static final String CORRELATION_OVERRIDE_NO = "No";
    public static final String CORRELATION_OVERRIDE_WILDCARD_ONLY = "WildcardOnly";
    public static final String CORRELATION_OVERRIDE_ALL = "All";
    public static final String CORRELATION_OVERRIDE_DEFAULT = "Default";
}
