/*
 * Turns an incoming fabric message whose body is BusinessDocument XML into the starting context of
 * a workflow process, and routes failures to reply or error endpoints. toProcessData, an override
 * of the inherited hook, unmarshals the body with a pooled JAXB unmarshaller and copies partner,
 * routing and identifier fields into content elements. It then loads the payload and attachments,
 * inline or from storage, and turns property lists into small DOM fragments. The props given to
 * the constructor are shared with the storage keeper and are read again on each message for the
 * produceRawBDO and retrieveStoragePayload switches. Any throwable escaping the inherited
 * onMessage reaches handleError, which tries the reply endpoint, then the endpoint's own error
 * queue, then the system error endpoint.
 */
package com.ibm.b2b.osgi.bundles.msgfabric;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.dispatcher.AttachmentType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.dispatcher.AttachmentsType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.dispatcher.BusinessDocument;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.dispatcher.BusinessDocumentBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.dispatcher.BusinessIdType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.dispatcher.PartnerType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.dispatcher.PayloadType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.dispatcher.PropertiesType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.dispatcher.PropertyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility.EventActionType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility.EventStatusEnumType;
import com.ibm.b2b.services.Utils;
import com.ibm.b2b.services.businessdoc.StorageKeeper;
import com.ibm.b2b.services.megstorage.MEGStorageException;
import com.ibm.b2b.services.msgfabric.FlatMessage;
import com.ibm.b2b.services.msgfabric.MessageFabricException;
import com.ibm.b2b.services.msgfabric.MessageSendTimeoutException;
import com.ibm.b2b.util.concurrent.ObjectPoolException;
import com.obbenor.woodstock.services.bootstrap.IBootstrapProperties;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.InitialWorkFlowContext;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The replyTo, initiatorName and endpointName fields used below are not declared here, so they are
 * inherited from ProcessLauncherCallback.
 */
public class BusinessDocCallback extends ProcessLauncherCallback {

    private static Logger logger = com.ibm.b2b.services.Utils.getMsgFabricLogger();

    private static String systemErrorEndpoint = com.ibm.b2b.services.Utils.getSystemErrorEndpoint();

    /**
     * Configuration shared with the storage keeper; the constructor modifies it, and each message
     * reads the two feature switches from it.
     */
    private Properties props;

    private VisEventSender eventSender;

    private StorageKeeper storage;

    /**
     * One sender serves the reply, error and system error endpoints, so its endpoint is set
     * immediately before each send.
     */
    private MessageSender msgSender;

    /**
     * Stripped from the front of a property prefix, so "PartPropertiesPayload" yields element
     * names that start with "PropertiesPayload".
     */
    private static final String PART_PREFIX = "Part";

    /**
     * Character encoding applied whenever the content type is absent, blank, unparseable or names
     * no charset.
     */
    private static final String DEFAULT_ENCODING = "ISO-8859-1";

    /**
     * Matches "type/subtype; charset=value" with an optional subtype, optional quotes around the
     * charset and free whitespace; group 1 is the type, group 3 the subtype and group 7 the
     * charset. Anything after the semicolon other than a single charset parameter makes the whole
     * match fail.
     */
    private static final String CONTENT_TYPE_REGEX = "\\s*([^;/\\s]*)(/([^;\\s]*))?\\s*"
                                                     + "(;\\s*(charset\\s*=\\s*(\"|')?([a-zA-Z0-9][a-zA-Z0-9\\-.+:_]*)(\"|')?\\s*)?)?";

    /**
     * 
     * @param processName
     * @param useRawMessage
     * @param runProcessInSyncMode
     * @param initiatorName
     * @param endpointName
     * @param bootstrapProperties
     * @param props
     *            - properties required for storage.
     */
    public BusinessDocCallback(String processName, boolean useRawMessage, boolean runProcessInSyncMode,
                               String initiatorName, String endpointName, IBootstrapProperties bootstrapProperties,
                               Properties props) {

        super(processName, useRawMessage, runProcessInSyncMode, initiatorName, endpointName, bootstrapProperties);

        // The visibility event sender is built before adapterName is added to props, while the
        // storage keeper below is built after it.
        eventSender = new VisEventSender(props);
        props.setProperty("adapterName", initiatorName);
        storage = new StorageKeeper(props);
        this.props = props;
        // The message sender takes the properties returned by Utils.copyProperties, and
        // adapter.name is set on that result, not on props.
        Properties p = Utils.copyProperties(props);
        p.setProperty("adapter.name", "BusinessDocCallback.msgSender");
        msgSender = new MessageSender(p);
    }

    @Override
    public void onMessage(String target, FlatMessage msg) {
        try {
            // Any throwable from the inherited handling, errors included, is logged and passed to
            // handleError instead of leaving this method; handleError can still throw a
            // RuntimeException when every endpoint fails.
            super.onMessage(target, msg);
        } catch (Throwable tx) {
            logger.logException("BusinessDocCallback.onMessage caught throwable.", tx);
            // direct handling of error messages.
            handleError(tx, msg);
        }
    }

    @Override
    protected void toProcessData(InitialWorkFlowContext iwfc, FlatMessage fm) {

        if (logger.debug)
            logger.logDebug("BusinessDocCallback.toProcessData storageProps:" + Utils.dumpConfig(props));
        // Off unless produceRawBDO is "true" (case-insensitive). When on, the unparsed XML becomes
        // a document named RawData, holding the bytes from String.getBytes in the platform default
        // charset.
        if (produceRawBDO()) {
            String body = fm.getBody();
            Document doc = storage.createDocument(body.length());
            doc.setBody(body.getBytes());
            iwfc.putDocument("RawData", doc);
        }
        // everything is set off the BDO's values
        // BDO properties are mapped to all the set functions on the IWFC
        setHeaders(iwfc, fm);
        // if the requestor is expecting a reply, add the request message id
        // and the endpoint the reply should go to
        if (fm.getHeaderReplyTo() != null) {
            iwfc.addContentElement("RequestMessageID", fm.getHeaderMessageID());
            iwfc.addContentElement("EndPointName", fm.getHeaderReplyTo());
        }

        try {
            JaxbPool pool = JaxbPool.getInstance();
            // The unmarshaller is borrowed from a shared pool, and the finally block returns it
            // even when unmarshalling fails, so a bad message cannot drain the pool.
            Unmarshaller u = (Unmarshaller) pool.getBdUnmarshallerPool().borrowObject();
            BusinessDocument bd;
            try {
                bd = (BusinessDocument) u.unmarshal(new StringReader(fm.getBody()));
            } finally {
                pool.getBdUnmarshallerPool().returnObject(u);
            }

            BusinessDocumentBodyType body = bd.getBody();

            // Each sending-partner field becomes a content element only when present; certificate
            // bytes are stored as a Base64 string.
            PartnerType sendPartner = body.getSendingPartner();
            if (sendPartner != null) {
                BusinessIdType sendingBit = sendPartner.getBusinessId();
                if (sendingBit != null) {
                    if (sendingBit.getValue() != null) {
                        iwfc.addContentElement("SendingPartnerBusinessId", sendingBit.getValue(), true);
                    }
                    if (sendingBit.getType() != null) {
                        iwfc.addContentElement("SendingPartnerBusinessIdType", sendingBit.getType(), true);
                    }
                }
                BusinessIdType sendingABit = sendPartner.getAuxiliaryBusinessId();
                if (sendingABit != null) {
                    if (sendingABit.getValue() != null) {
                        iwfc.addContentElement("SendingPartnerAuxiliaryBusinessId", sendingABit.getValue(), true);
                    }
                    if (sendingABit.getType() != null) {
                        iwfc.addContentElement("SendingPartnerAuxiliaryBusinessIdType", sendingABit.getType(), true);
                    }
                }
                if (sendPartner.getName() != null) {
                    iwfc.addContentElement("SendingPartnerName", sendPartner.getName(), true);
                }
                if (sendPartner.getRole() != null) {
                    iwfc.addContentElement("SendingPartnerRole", sendPartner.getRole(), true);
                }
                if (sendPartner.getUserId() != null) {
                    iwfc.addContentElement("SendingPartnerUserId", sendPartner.getUserId(), true);
                }
                if (sendPartner.getSAML() != null) {
                    iwfc.addContentElement("SendingPartnerSAML", sendPartner.getSAML(), true);
                }
                if (sendPartner.getX509Certificate() != null) {
                    iwfc.addContentElement("SendingPartnerX509Certificate", new String(Base64.encodeBase64(sendPartner.getX509Certificate())), true);
                }
            }
            // Mirrors the sending-partner mapping, with the Receiving prefix on every element
            // name.
            PartnerType recvPartner = body.getReceivingPartner();
            if (recvPartner != null) {
                BusinessIdType recvBit = recvPartner.getBusinessId();
                if (recvBit != null) {
                    if (recvBit.getValue() != null) {
                        iwfc.addContentElement("ReceivingPartnerBusinessId", recvBit.getValue(), true);
                    }
                    if (recvBit.getType() != null) {
                        iwfc.addContentElement("ReceivingPartnerBusinessIdType", recvBit.getType(), true);
                    }
                }
                BusinessIdType recvABit = recvPartner.getAuxiliaryBusinessId();
                if (recvABit != null) {
                    if (recvABit.getValue() != null) {
                        iwfc.addContentElement("ReceivingPartnerAuxiliaryBusinessId", recvABit.getValue(), true);
                    }
                    if (recvABit.getType() != null) {
                        iwfc.addContentElement("ReceivingPartnerAuxiliaryBusinessIdType", recvABit.getType(), true);
                    }
                }
                if (recvPartner.getName() != null) {
                    iwfc.addContentElement("ReceivingPartnerName", recvPartner.getName(), true);
                }
                if (recvPartner.getRole() != null) {
                    iwfc.addContentElement("ReceivingPartnerRole", recvPartner.getRole(), true);
                }
                if (recvPartner.getUserId() != null) {
                    iwfc.addContentElement("ReceivingPartnerUserId", recvPartner.getUserId(), true);
                }
                if (recvPartner.getSAML() != null) {
                    iwfc.addContentElement("ReceivingPartnerSAML", recvPartner.getSAML(), true);
                }
                if (recvPartner.getX509Certificate() != null) {
                    iwfc.addContentElement("ReceivingPartnerX509Certificate", new String(Base64.encodeBase64(recvPartner.getX509Certificate())), true);
                }
            }
            String documentType = body.getDocumentType();
            if (documentType != null) {
                iwfc.addContentElement("DocumentType", documentType, true);
            }

            // TransactionId and ConversationId are always added, as an empty string when absent,
            // so later steps can rely on them; the ids that follow are added whatever their value.
            String transactionId = body.getTransactionId();
            iwfc.addContentElement("TransactionId", transactionId == null ? "" : transactionId, true);

            String conversationId = body.getConversationId();
            iwfc.addContentElement("ConversationId", conversationId == null ? "" : conversationId, true);

            iwfc.addContentElement("messageId", body.getMessageId(), true);
            iwfc.addContentElement("refToMessageId", body.getRefToMessageId(), true);
            iwfc.addContentElement("DataDomain", body.getDataDomain(), true);
            iwfc.addContentElement("ExchangeId", body.getExchangeId(), true);
            iwfc.addContentElement("DestinationAddress", body.getDestinationAddress(), true);
            iwfc.addContentElement("Operation", body.getOperation(), true);
            iwfc.addContentElement("TargetServiceName", body.getTargetServiceName(), true);
            // Service type and value both come from the one service element and are added only
            // when that element exists.
            if (body.getService() != null) {
                iwfc.addContentElement("ServiceType", body.getService().getType(), true);
                iwfc.addContentElement("ServiceValue", body.getService().getValue(), true);
            }

            // Documents are loaded only when retrieveStoragePayload is "true"; otherwise the
            // process gets the metadata without the payload or the attachments.
            if (retrievePayload()) {
                // the extractDoc retrieves the actual doc from storage
                PayloadType payload = body.getPayload();
                if (payload != null) {
                    // The same payload document is registered both as the primary document and
                    // under the name Payload.
                    Document doc = extractDoc(payload);
                    iwfc.putPrimaryDocument(doc);
                    iwfc.putDocument("Payload", doc);

                    // here we map Part properties
                    addPartProperties(payload.getPartProperties(), iwfc, "PartPropertiesPayload");
                }
                AttachmentsType attachments = body.getAttachments();
                if (attachments != null) {
                    // Attachments are numbered from 1 in list order, so the second becomes
                    // Attachment2 with its properties under PartPropertiesAttachment2;
                    // addPartProperties parses that trailing number back out.
                    int cnt = 1;
                    for (AttachmentType atta : attachments.getAttachment()) {
                        Document doc = extractDoc(atta);
                        iwfc.putDocument("Attachment" + cnt, doc);
                        // here we map Part properties
                        addPartProperties(atta.getPartProperties(), iwfc, "PartPropertiesAttachment" + cnt);
                        cnt++;
                    }
                }
            }
            // here we map Part properties
            if (body.getTransportHeaders() != null) {
                addPartProperties(body.getTransportHeaders(), iwfc, "TransportHeaders");
            }
            // here we map Part properties
            if (body.getProtocolParameters() != null) {
                addPartProperties(body.getProtocolParameters(), iwfc, "ProtocolParameters");
            }
            // here we map Part properties
            if (body.getMessageProperties() != null) {
                addPartProperties(body.getMessageProperties(), iwfc, "MessageProperties");
            }
            // raise the visibility event
            if (eventSender.sendVisibilityEvent()) {
                if (transactionId != null) {
                    eventSender.setTransactionId(transactionId);
                }
                eventSender.messageReceived(fm);
            }

            // Event and tracking fields are seeded with defaults, a CUSTOM action and SUCCESS
            // status with empty text, before the process runs.
            iwfc.addContentElement("eventAction", EventActionType.CUSTOM.value(), true);
            iwfc.addContentElement("eventData", "", true);
            iwfc.addContentElement("eventStatus", EventStatusEnumType.SUCCESS.value(), true);
            iwfc.addContentElement("isFinal", "", true);
            iwfc.addContentElement("isProcessing", "", true);
            iwfc.addContentElement("customText", "", true);

            iwfc.addContentElement("ProcessId", "", true);
            iwfc.addContentElement("ReferenceId", "", true);
        } catch (MEGStorageException me) {
            // Each checked failure is logged and rethrown unchecked, so callers of toProcessData
            // handle no checked exceptions.
            logger.logException("BusinessDocCallback.toProcessData caught exception: ", me);
            throw new RuntimeException("Failed reading data from storage.", me);
        } catch (MessageSendTimeoutException mte) {
            logger.logException("BusinessDocCallback.toProcessData caught exception: ", mte);
            throw new RuntimeException("Failed sending event to fabric.", mte);
        } catch (MessageFabricException e) {
            logger.logException("BusinessDocCallback.sendMessage caught exception: ", e);
            throw new RuntimeException("Failed accessing fabric.", e);
        } catch (ObjectPoolException e) {
            logger.logException("BusinessDocCallback.toProcessData caught exception: " + e.getMessage(), e);
            throw new RuntimeException("Failed getting Object pool: " + e.getMessage(), e);
        } catch (InterruptedException e) {
            logger.logException("BusinessDocCallback.toProcessData caught exception: " + e.getMessage(), e);
            // Restores the interrupt flag, which is cleared when InterruptedException is thrown,
            // before converting to an unchecked exception.
            Thread.currentThread().interrupt();
            throw new RuntimeException("Getting Object pool interrupted " + e.getMessage(), e);
        }catch (JAXBException e) {
            logger.logException("BusinessDocCallback.toProcessData caught exception: " + e.getMessage(), e);
            throw new RuntimeException("Failed parsing BusinessDocument with message id: " + fm.getHeaderMessageID(), e);
        }
    }


    /**
     * This method maps Part properties to the iwfc as content elements. Note that while the PropertiesTypes in the o.a.
     * schema are collapsed, the method permits multiple properties with the same name because it uses java.util.List to
     * store them.
     * 
     * @param props
     * @param iwfc
     * @param prefix
     */
    private void addPartProperties(PropertiesType props, InitialWorkFlowContext iwfc, String prefix) {
        // Null or empty property lists add nothing to the context.
        if (props == null) {
            return;
        }

        List<PropertyType> list = props.getProperty();
        if (list.isEmpty()) {
            return;
        }
        if (prefix.startsWith(PART_PREFIX)) {
            prefix = prefix.substring(PART_PREFIX.length());
        }

        int idx = 1;
        StringBuffer message = new StringBuffer("<Parts>\n");
        boolean doAttachments = false;
        int attachmentNumber = 0;
        // Only attachment prefixes carry a trailing number. "PropertiesAttachment12" gives
        // attachmentNumber 12, numDigits 1 + (int) log10(12) = 2, and the prefix
        // "PropertiesAttachment".
        if (prefix.contains("Attachment")) {
            doAttachments = true;
            attachmentNumber = parseAttachmentNumber(prefix);
            int numDigits = 1 + (int) Math.log10(attachmentNumber);
            prefix = prefix.substring(0, prefix.length() - numDigits);

        }
        if (doAttachments) {
            // For attachments all parts sit inside one attachment element, so that wrapper is the
            // root's only element child; otherwise each part is a direct child.
            message.append("\t<attachment value=\"" + attachmentNumber + "\">\n");
        }
        for (PropertyType prop : list) {
            // Parts are numbered from 1 in list order, and properties with duplicate names stay as
            // separate parts.
            message.append("\t<part value=\"" + idx + "\">\n");

            if (prop.getName() != null) {
                // Names, values and types are escaped before insertion, while the prefix goes in
                // unescaped and must remain a valid XML name; a property with all three null
                // yields an empty part.
                message.append("\t\t<" + prefix + "PropertyName" + ">" + escapeXml(prop.getName()) + "</"
                               + prefix + "PropertyName" + ">\n");
            }
            if (prop.getValue() != null) {
                message.append("\t\t<" + prefix + "PropertyValue" + ">" + escapeXml(prop.getValue()) + "</"
                               + prefix + "PropertyValue" + ">\n");
            }
            if (prop.getType() != null) {
                message.append("\t\t<" + prefix + "PropertyType" + ">" + escapeXml(prop.getType()) + "</"
                               + prefix + "PropertyType" + ">\n");
            }

            message.append("\t</part>\n");
            idx++;
        }
        if (doAttachments) {
            message.append("\t</attachment>\n");
        }
        message.append("</Parts>\n");

        // Parsing the built string turns it into DOM nodes for the context; a malformed string
        // surfaces as a RuntimeException from parseXmlString.
        Element root = parseXmlString(message.toString());
        NodeList nodes = root.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            // The newlines and tabs between elements become whitespace text nodes, which this
            // check skips; each element child is added under an empty name.
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                iwfc.addContentElement("", node, true);
            }

        }
    }

    /**
     * Escapes the characters that would otherwise be read as markup in XML text content.
     * @param text
     * @return escaped text
     */
    private String escapeXml(String text) {
        // The ampersand is replaced first; doing it later would turn the "&" of each new entity
        // into "&amp;" again. Quotes are left as they are because the values go only into element
        // text, never into attributes.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Extract the attachment number from the CE naming convention
     * @param name
     * @return attachment number
     */
    private int parseAttachmentNumber(String name) {
        // The name starts with letters, so splitting on runs of non-digits leaves an empty first
        // entry: "PropertiesAttachment3" gives ["", "3"], and index 1 holds the number. A name
        // without digits has no index 1 and throws ArrayIndexOutOfBoundsException.
        String[] numbers = name.split("\\D+");
        return Integer.parseInt(numbers[1]);
    }

    /**
     * this is a helper method for the use of mapping the Part properties
     * @param xml
     * @return root element of the parsed document
     */
    private Element parseXmlString(String xml) {
        try {
            // A new factory and builder with default settings is made on each call. The string is
            // encoded as UTF-8 bytes, and with no XML declaration the parser reads them as UTF-8.
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = dbf.newDocumentBuilder();

            ByteArrayInputStream bais = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            org.w3c.dom.Document documentEl = documentBuilder.parse(bais);
            return documentEl.getDocumentElement();
        } catch (ParserConfigurationException pce) {
            logger.logException("Error setting up XML parser.", pce);
            throw new RuntimeException("Error setting up XML parser", pce);
        } catch (UnsupportedEncodingException uee) {
            logger.logException("Error setting up XML parser.", uee);
            throw new RuntimeException("Error setting up XML parser", uee);
        } catch (IOException ie) {
            logger.logException("Error parsing XML.", ie);
            throw new RuntimeException("Error parsing XML.", ie);
        } catch (SAXException se) {
            logger.logException("Error parsing XML.", se);
            throw new RuntimeException("Error parsing XML.", se);
        }
    }

    /**
     * Called both for the payload and for each attachment, so an AttachmentType can be passed
     * where a PayloadType is expected.
     */
    private Document extractDoc(PayloadType payload) throws JAXBException, MEGStorageException {
        Document doc = null;
        String inline = payload.getInline();
        String data = payload.getDocumentData();
        if (logger.debug)
            logger.logDebug("BusinessDocCallback.extracDoc DocumentData:" + data);
        // When inline is "true", DocumentData holds Base64 content that is decoded into a new
        // storage document. Any other inline value, including an absent one, treats DocumentData
        // as a key passed to storage.getData.
        if (Boolean.parseBoolean(inline)) {
            byte[] content = Base64.decodeBase64(data.getBytes());
            doc = storage.createDocument(content.length);
            doc.setBody(content);
            if (logger.debug)
                logger.logDebug("BusinessDocCallback.extracDoc content:" + new String(content));
        } else {
            doc = storage.getData(data);
        }

        // Content type, charset, file name, description and content id are applied the same way to
        // inline and stored documents.
        String contentType = payload.getContentType();
        setDocumentContentInfo(doc, contentType);
        if (payload.getOriginalFileName() != null) {
            doc.setDocumentName(payload.getOriginalFileName());
        }
        if (payload.getDescription() != null) {
            doc.setSubject(payload.getDescription());
        }

        String contentID = payload.getContentID();
        if (contentID != null) {
            doc.setBodyName(contentID);
        }

        return doc;
    }


    private void handleError(Throwable thr, FlatMessage msg) {
        try {
            // A set replyTo means the requester waits for an answer, so it gets an error business
            // document built from the throwable; if that send fails, the original message goes to
            // the error endpoints instead.
            if (replyTo != null) { // requestor expects a response
                try {
                    FlatMessage fm = BusinessDocHelper.createBusinessDocErrorMessage(thr, msg);
                    msgSender.setEndpoint(replyTo);
                    msgSender.sendMessage(fm, initiatorName);
                    logger.logInfo("BusinessDocCallback.handleError sent original message to replyTo endpoint:"
                                   + replyTo);
                } catch (Throwable t) {
                    logger.logException("BusinessDocCallback.handleError caught exception while sending original message to replyTo endpoint:"
                                        + replyTo, t.getCause());
                    sendMsgToErrorEndpoint(thr, msg);
                }

            } else { // requestor did not request a response use the error enpoint
                sendMsgToErrorEndpoint(thr, msg);
            }
        } catch (Throwable t) {
            // Reached only when the error endpoints also failed; the failure is rethrown as a
            // RuntimeException that carries only its message.
            logger.logException("BusinessDocCallback.handleError caught exception while sending original message to error endpoint. Exhausted all options, throw up error.",
                                 t.getCause());
            throw new RuntimeException(t.getMessage());
        }

    }


    private void sendMsgToErrorEndpoint(Throwable thr, FlatMessage msg) throws Throwable {
        // The endpoint's own error queue is its name plus "_Error", so endpoint Orders uses
        // Orders_Error; the original message is sent unchanged, not an error document.
        String errEndpoint = endpointName + "_Error";
        try {
            msgSender.setEndpoint(errEndpoint);
            msgSender.sendMessage(msg);
            logger.logInfo("BusinessDocCallback.sendMsgToErrorEndpoint sent original message to error endpoint:"
                           + errEndpoint);
        } catch (Throwable t) {
            logger.logException("BusinessDocCallback.sendMsgToErrorEndpoint caught exception while sending original message to error endpoint:"
                                + errEndpoint, t.getCause());
            // try system error endpoint
            errEndpoint = Utils.getSystemErrorEndpoint();
            try {
                msgSender.setEndpoint(errEndpoint);
                msgSender.sendMessage(msg);
                logger.logInfo("BusinessDocCallback.sendMsgToErrorEndpoint sent original message to system error endpoint:"
                               + errEndpoint);
            } catch (Throwable th) {
                logger.logException("BusinessDocCallback.sendMsgToErrorEndpoint caught exception while sending original message to system error endpoint:"
                                    + errEndpoint, th.getCause());
                throw th;
            }
        }
    }


    private boolean produceRawBDO() {
        // Read from props on each call; a missing property counts as false.
        String rawBDO = props.getProperty("produceRawBDO");
        return Boolean.parseBoolean(rawBDO);
    }

    private boolean retrievePayload() {
        // Read from props on each message, like produceRawBDO; a missing property means documents
        // are not loaded.
        String retrievePayload = props.getProperty("retrieveStoragePayload");
        return Boolean.parseBoolean(retrievePayload);
    }


    /**
     * For example, "text/xml; charset=\"UTF-8\"" sets type text, subtype xml and encoding UTF-8
     * without the quotes, and "application/pdf" sets type and subtype with encoding ISO-8859-1.
     * "text/plain; format=flowed" fails the match, so only the default encoding is set and type
     * and subtype stay untouched.
     */
    private void setDocumentContentInfo(Document document, String contentInfo) {

        if (contentInfo == null || contentInfo.trim().length() == 0) {
            document.setCharEncoding(DEFAULT_ENCODING);
            return;
        }

        // Run a regex on the conetnttype string
        Pattern p = Pattern.compile(CONTENT_TYPE_REGEX);
        Matcher m = p.matcher(contentInfo);

        // If it doesnt match the regex then set encoding to default and return
        if (!m.matches()) {
            document.setCharEncoding(DEFAULT_ENCODING);
            return;
        }

        // If it is matched, then initialize all the fields
        String contentType = m.group(1);
        String contentSubType = m.group(3);
        String charset = m.group(7);

        // Set Content Type
        if (contentType != null && contentType.trim().length() != 0) {
            document.setContentType(contentType.trim());
        }

        // Set Content Sub-Type
        if (contentSubType != null && contentSubType.trim().length() != 0) {
            document.setContentSubType(contentSubType.trim());
        }

        // Set charset
        if (charset != null && charset.trim().length() != 0) {
            // The charset is stored as captured; group 7 cannot contain whitespace or quotes, so
            // it needs no trimming.
            document.setCharEncoding(charset);
        } else {
            document.setCharEncoding(DEFAULT_ENCODING);
        }
    }


}
