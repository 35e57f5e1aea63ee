/*
 * Defines the key names used in business-document and visibility-event message bodies, and stores
 * such a body as the text form of a string map. setBody escapes the ", " separator inside values
 * and writes the map's toString text. getBodyMap reverses this by stripping the braces, splitting
 * on ", ", cutting each entry at its first "=" and restoring the escapes. The two are meant as a
 * pair, since getBodyMap only reads the brace-wrapped form that setBody produces.
 */
package com.ibm.b2b.services.businessdoc;

import com.ibm.b2b.services.msgfabric.FlatMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BDOFlatMessage extends FlatMessage {

    public final static String RAWDATA = "RawData";

    public final static String SENDING_PARTNER_BID = "SendingPartnerBusinessId";
    public final static String SENDING_PARTNER_NAME = "SendingPartnerName";
    public final static String SENDING_PARTNER_USERID = "SendingPartnerUserId";

    public final static String RECEIVING_PARTNER_BID = "ReceivingPartnerBusinessId";
    public final static String RECEIVING_PARTNER_NAME = "ReceivingPartnerName";
    public final static String RECEIVING_PARTNER_USERID = "ReceivingPartnerUserId";

    public final static String MESSAGE_ID = "messageId";
    public final static String REFTO_MESSAGE_ID = "refToMessageId";

    // Business Header Transportation
    public final static String CONVERSATION_ID = "ConversationId";
    public final static String TRANSACTION_ID = "TransactionId";

    // Business Header Multi-Tenancy Container
    public final static String DATA_DOMAIN = "DataDomain";

    // Business Header Service
    public final static String EXCHANGE_ID = "ExchangeId";
    public final static String DEST_ADDRESS = "DestinationAddress";
    public final static String DOCUMENT_TYPE = "DocumentType";
    public final static String OPERATION = "Operation";

    // Business Document
    public final static String PAYLOAD = "Payload";
    /**
     * These suffixes are appended to a part tag to form body keys: Payload plus Inline gives
     * PayloadInline, holding "true" or "false", and likewise for Encoding, ContentType,
     * Description, OriginalFileName and ContentID.
     */
    public final static String INLINE = "Inline";
    public final static String DESCRIPTION = "Description";
    public final static String CONTENT_TYPE = "ContentType";
    public final static String ENCODING = "Encoding"; // encoding of payload
    // document B2B name
    public final static String ORIGINAL_FILE_NAME = "OriginalFileName";
    // part properties
    public final static String PART_PROPERTIES = "PartProperties";

    public final static String ATTACHMENT = "Attachment";
    public final static String CONTENT_ID = "ContentID"; // document B2B id

    public final static String SENDING_PARTNER_BID_TYPE = "SendingPartnerBusinessIdType";
    public final static String RECEIVING_PARTNER_BID_TYPE = "ReceivingPartnerBusinessIdType";

    public final static String SENDING_PARTNER_ROLE = "SendingPartnerRole";
    public final static String RECEIVING_PARTNER_ROLE = "ReceivingPartnerRole";

    public final static String BDO_SENDING_PARTNER_ABID = "SendingPartnerAuxiliaryBusinessId";
    public final static String BDO_SENDING_PARTNER_ABID_TYPE = "SendingPartnerAuxiliaryBusinessIdType";
    public final static String BDO_SENDING_PARTNER_SAML = "SendingPartnerSAML";
    public final static String BDO_SENDING_PARTNER_X509CERTIFICATE = "SendingPartnerX509Certificate";

    public final static String BDO_RECEIVING_PARTNER_ABID = "ReceivingPartnerAuxiliaryBusinessId";
    public final static String BDO_RECEIVING_PARTNER_ABID_TYPE = "ReceivingPartnerAuxiliaryBusinessIdType";
    public final static String BDO_RECEIVING_PARTNER_SAML = "ReceivingPartnerSAML";
    public final static String BDO_RECEIVING_PARTNER_X509CERTIFICATE = "ReceivingPartnerX509Certificate";

    public final static String TRANSPORT_HEADERS = "TransportHeaders";
    /**
     * Per-part property keys are built as prefix, then optional attachment number, then this name,
     * then part number, with Part in front for payload and attachment prefixes: attachment 2, part
     * 1 gives PartPropertiesAttachment2PropertyName1.
     */
    public final static String PROPERTY_NAME = "PropertyName";
    public final static String PROPERTY_VALUE = "PropertyValue";
    public final static String PROPERTY_TYPE = "PropertyType";
    public final static String PROTOCOL_PARAMETERS = "ProtocolParameters";
    public final static String TARGET_SERVICE_NAME = "TargetServiceName";
    public final static String SERVICE_TYPE = "ServiceType";
    public final static String SERVICE_VALUE = "ServiceValue";
    public final static String MESSAGE_PROPERTIES = "MessageProperties";

    // Visibility Event Message
    public final static String VIS_EVENT_MSG = "VisibilityEventMessage";
    public final static String DATA_ID = "DataId";


    // Errors
    public final static String MESSAGE_ERROR_CODE = "ErrorCode";
    public final static String MESSAGE_ERROR_LOCALE = "Locale";
    public final static String MESSAGE_ERROR_LEVEL = "ErrorLevel";
    public final static String MESSAGE_ERROR_NODE = "Node";
    public final static String MESSAGE_ERROR_SCOPE = "ScopeMnemonic";
    public final static String MESSAGE_ERROR_SUBSYSTEM = "SubsystemMnemonic";
    public final static String MESSAGE_ERROR_NAME = "NameMnemonic";
    public final static String MESSAGE_ERROR_REASON = "ReasonMnemonic";
    public final static String MESSAGE_ERROR_REASONCODE = "ReasonCode";
    public final static String MESSAGE_ERROR_STACKTRACE = "StackTrace";

    public final static String MESSAGE_ERROR_LEVEL_DEBUG = "debug";
    public final static String MESSAGE_ERROR_LEVEL_INFO = "info";
    public final static String MESSAGE_ERROR_LEVEL_WARNING = "warning";
    public final static String MESSAGE_ERROR_LEVEL_ERROR = "error";

    public final static String DEFAULT_ERROR_NODE = "B2BiIntegrator";
    public final static String DEFAULT_ERROR_SCOPE = "B2BiIntegrator";
    public final static String DEFAULT_ERROR_SUBSYSTEM = "SI-Bridge";
    public final static String DEFAULT_ERROR_NAME = "SI-Bridge-Error";
    public final static String DEFAULT_ERROR_REASON = "SI-Bridge-Error-Reason";
    public final static String DEFAULT_ERROR_REASONCODE = "SI-Bridge-Error-ReasonCode";


    // /// ////////////////////////////////////////////////////////////////////////////////////
    // Added for Visibility Event
    // /// ////////////////////////////////////////////////////////////////////////////////////

    public final static String CUSTOM_TEXT = "customText";
    public final static String EVENT_ACTION = "eventAction";
    public final static String EVENT_DATA = "eventData";
    public final static String EVENT_STATUS = "eventStatus";
    public final static String REFERENCE_ID = "ReferenceId";
    public final static String IS_FINAL = "isFinal";
    public final static String IS_PROCESSING = "isProcessing";
    public final static String PROCESS_ID = "ProcessId";
    public final static String STAGE = "Stage";
    public final static String ROLE = "Role";

    // /// ////////////////////////////////////////////////////////////////////////////////////

    private final static String COMMA = ", ";
    /**
     * Escape token that replaces ", " inside values so the separator stays unambiguous in the body
     * text. A value that already contains this token comes back from getBodyMap with ", " in its
     * place.
     */
    private final static String COMMA_ESC = "dou44hao44"; // assuming it is
    // not common in values

    /**
     * set the body as a map. The Map is converted into String and is used as
     * the body of the message
     *
     * @param map
     */
    public void setBody(Map<String, String> map) {

        // create a new List, so that we don't have concurrent access exception
        Set<String> keys = map.keySet();
        // Keys needing escapes are collected first and rewritten in a second pass, so the map is
        // not written to while its key set is being iterated.
        List<String> keyList = new ArrayList<String>();
        for (String key: keys) {
            String val = map.get(key);
            // if the value contains ", ", add the key to keyList;
            if (val != null && val.indexOf(COMMA) != -1) {
                keyList.add(key);
            }
        }

        // now, replace all the ", " with "dou44hao44" so that it's not confused
        // with comma used as deliminator
        for (String key: keyList) {
            String val = map.get(key);
            // The caller's map is changed in place, so after this call it holds the escaped
            // values. Only values are escaped, so keys must not contain ", " or they split apart
            // when parsed.
            map.put(key, val.replaceAll(COMMA, COMMA_ESC));
        }
        // HashMap.toString writes "{k1=v1, k2=v2}" in hash order, e.g. {A=1, B=x<escape>y} for A=1
        // and B="x, y".
        setBody(map.toString());
    }

    /**
     * Parse the body of the message and return as a map
     *
     * @return
     */
    public Map<String, String> getBodyMap() {
        Map<String, String> map = new HashMap<String, String>();

        char OB = '{';
        char CB = '}';
        char EQUAL = '=';

        String body = getBody();
        // Anything not starting with "{" and ending with "}" yields an empty map rather than an
        // error.
        if (body.indexOf(OB) == 0 && body.lastIndexOf(CB) == body.length() - 1) {
            // strip of the brackets, eg, {a=b,...}
            String content = body.substring(1, body.length() - 1);
            // For "{}" the content is empty, split gives one empty entry with no "=", and the
            // result is an empty map.
            String[] entries = content.split(COMMA);
            for (String entry: entries) {
                // The key ends at the first "=", so values may contain "=": "B=x=y" gives key B
                // and value "x=y". Entries with no "=" are dropped.
                int idx = entry.indexOf(EQUAL);
                if (idx != -1) {
                    String val = entry.substring(idx + 1);
                    // restore the comma
                    if (val.indexOf(COMMA_ESC) != -1) {
                        val = val.replaceAll(COMMA_ESC, COMMA);
                    }
                    map.put(entry.substring(0, idx), val);
                }
            }
        }

        return map;
    }

}
