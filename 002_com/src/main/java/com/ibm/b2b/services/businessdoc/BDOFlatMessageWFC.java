package com.ibm.b2b.services.businessdoc;

import com.ibm.b2b.services.Utils;
import com.ibm.b2b.services.msgfabric.FlatMessageWFCHelper;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.InvalidWorkFlowDefException;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.activity.Mapping;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class conatins utility methods for Business Message.
 *
 */
public class BDOFlatMessageWFC {

    private final static Logger logger = Utils.getMsgFabricLogger();

    /**
     * Builds business document and visibility event messages from one workflow context; not shared
     * across contexts.
     */
    private WorkFlowContext wfc;
    // configurations
    private Properties config;

    // Set containing the WFC parm value of the activity
    private Set<String> wfcParmNames;
    /**
     * Flat names of complex part properties carry this prefix, e.g. "PartPayloadPropertyName1".
     */
    private final static String PART_PREFIX = "Part";

    /**
     * Contructor
     *
     * @param wfc
     */
    public BDOFlatMessageWFC(WorkFlowContext wfc) {

        this.wfc = wfc;

        // get all the configurations
        config = getAllConfigs(wfc);
    }

    /**
     * Get the configurations, including the instance properties, SII
     * configurations and wf context.adaptername.
     *
     * @param wfc
     * @return
     */
    private Properties getAllConfigs(WorkFlowContext wfc) {

        // The adapter properties object receives additional SII settings and the adapterName key.
        Properties p = wfc.getCompExecutor().getAdapterProperties(wfc.getServiceName());

        // add the configs
        Utils.addConfigSIIProperties(p);
        if (wfc.getServiceName() != null)
            p.setProperty("adapterName", wfc.getServiceName());
        return p;
    }

    /**
     * Get the instance properties
     *
     * @return
     */
    public Properties getConfig() {
        return config;
    }

    /**
     * Return the FlatMessage with headers and body initialized. The body is
     * the map of the business document parms, payload and attachments.
     *
     * @return
     * @throws SQLException
     */
    public BDOFlatMessage buildBusinessDocMessage() throws SQLException {
        BDOFlatMessage bdo = new BDOFlatMessage();
        // Headers are collected before the body map is assembled and set.
        FlatMessageWFCHelper.collectHeaders(wfc, bdo);

        // create map and add it to body
        String[] bdParms = {
            BDOFlatMessage.SENDING_PARTNER_BID,
            BDOFlatMessage.RECEIVING_PARTNER_BID,
            BDOFlatMessage.DOCUMENT_TYPE,
            BDOFlatMessage.SENDING_PARTNER_NAME,
            BDOFlatMessage.SENDING_PARTNER_USERID,
            BDOFlatMessage.RECEIVING_PARTNER_NAME,
            BDOFlatMessage.RECEIVING_PARTNER_USERID,
            BDOFlatMessage.MESSAGE_ID,
            BDOFlatMessage.REFTO_MESSAGE_ID,
            BDOFlatMessage.CONVERSATION_ID,
            BDOFlatMessage.TRANSACTION_ID,
            BDOFlatMessage.DATA_DOMAIN,
            BDOFlatMessage.EXCHANGE_ID,
            BDOFlatMessage.DEST_ADDRESS,
            BDOFlatMessage.OPERATION,
            BDOFlatMessage.TARGET_SERVICE_NAME,
            BDOFlatMessage.SERVICE_TYPE,
            BDOFlatMessage.SERVICE_VALUE,
            BDOFlatMessage.SENDING_PARTNER_BID_TYPE,
            BDOFlatMessage.RECEIVING_PARTNER_BID_TYPE,
            BDOFlatMessage.SENDING_PARTNER_ROLE,
            BDOFlatMessage.RECEIVING_PARTNER_ROLE,
            BDOFlatMessage.BDO_SENDING_PARTNER_ABID,
            BDOFlatMessage.BDO_RECEIVING_PARTNER_ABID,
            BDOFlatMessage.BDO_SENDING_PARTNER_ABID_TYPE,
            BDOFlatMessage.BDO_RECEIVING_PARTNER_ABID_TYPE,
            BDOFlatMessage.BDO_SENDING_PARTNER_SAML,
            BDOFlatMessage.BDO_RECEIVING_PARTNER_SAML,
            BDOFlatMessage.BDO_SENDING_PARTNER_X509CERTIFICATE,
            BDOFlatMessage.BDO_RECEIVING_PARTNER_X509CERTIFICATE,
            BDOFlatMessage.MESSAGE_ERROR_CODE,
            BDOFlatMessage.MESSAGE_ERROR_LOCALE,
            BDOFlatMessage.MESSAGE_ERROR_LEVEL,
            BDOFlatMessage.MESSAGE_ERROR_NODE,
            BDOFlatMessage.MESSAGE_ERROR_SCOPE,
            BDOFlatMessage.MESSAGE_ERROR_SUBSYSTEM,
            BDOFlatMessage.MESSAGE_ERROR_NAME,
            BDOFlatMessage.MESSAGE_ERROR_REASON,
            BDOFlatMessage.MESSAGE_ERROR_REASONCODE
        };
        // Only parms with non-null values land in the map.
        Map<String, String> contentMap = createParmMap(bdParms);

        // get the body of the item.
        String storageId = getContent(BDOFlatMessage.PAYLOAD + "/" + BDOFlatMessage.DATA_ID);
        // A storage id means the payload already sits in storage, so only its metadata is added;
        // otherwise the document is inlined or stored now.
        if (storageId == null) {
            // get the default document
            Document doc = wfc.getDocument(BDOFlatMessage.PAYLOAD);
            if (doc == null) {
                doc = wfc.getPrimaryDocument();
            }
            if (doc != null) {
                String dataId = addDocument(contentMap, doc, BDOFlatMessage.PAYLOAD);
                // update wfc in case the body document was created from
                // primary document
                if (dataId != null) {
                    // The new id is written back to the context so later steps find the stored
                    // payload rather than storing it again.
                    wfc.addWFContent(BDOFlatMessage.PAYLOAD + BDOFlatMessage.DATA_ID, dataId);
                }
            }
        } else {
            // we need to add the other meta data
            addStorageContent(contentMap, storageId, BDOFlatMessage.PAYLOAD);
        }

        // if there are attachments come in via the attachment parm, add them
        List<String> attNames = getWorkFlowElementNames(BDOFlatMessage.ATTACHMENT, null);
        for (String name: attNames) {
            // Matched names may be paths like "Attachment1/DataId"; only the part before the first
            // "/" is kept as the attachment name.
            if (name.indexOf('/') > 0) {
                name = name.substring(0, name.indexOf('/'));
            }
            // get the body of the item
            String attachStorageId = getContent(name + "/" + BDOFlatMessage.DATA_ID);
            if (attachStorageId == null) {
                Document attachment = wfc.getDocument(name);
                if (attachment != null) {
                    String dId = addDocument(contentMap, attachment, name);
                    if (dId != null) {
                        wfc.addWFContent(name + BDOFlatMessage.DATA_ID, dId);
                    }
                }
            } else {
                // we need to add the other meta data
                addStorageContent(contentMap, attachStorageId, name);
            }
        }

        // initialize the part properties and other parms that can appear more
        // than once. They are added with the same name they are received
        String[] propsParms = { BDOFlatMessage.PART_PROPERTIES + BDOFlatMessage.PAYLOAD,
                               BDOFlatMessage.PART_PROPERTIES + BDOFlatMessage.ATTACHMENT,
                               BDOFlatMessage.TRANSPORT_HEADERS,
                               BDOFlatMessage.PROTOCOL_PARAMETERS,
                               BDOFlatMessage.MESSAGE_PROPERTIES // for
                                                                 // FlatMessage
                             };
        // get all the parts
        addPropsParms(contentMap, propsParms);

        // now we add the property parms that are generated from the complex type
        // convert the complex parm to flat way and create the same parms in the
        // flat way, but prefix with the "Part".
        addComplexProps(contentMap, propsParms);

        if (logger.debug) {
            logger.logDebug("BDOFlatMessageWFC.buildBusinessDocMessage contentMap is " + contentMap.toString());
        }
        // set body as map
        bdo.setBody(contentMap);
        return bdo;
    }

    /**
     * return all the workflow context parms that match a given prefix and
     * suffix. If the suffix is not needed, send in null for suffix.
     *
     * @param prefix
     * @param suffix
     *                the may contain digits, so only check the "ends_with", not
     *                the equals
     * @return
     */
    private List<String> getWorkFlowElementNames(String prefix, String suffix) throws SQLException {
        List<String> list = new ArrayList<String>();
        try {
            // The parm name set is built once per instance and reused by later lookups.
            if (wfcParmNames == null) {
                wfcParmNames = new HashSet<String>();
                Enumeration enu = wfc.getActivityInfo().getParmNames();
                while(enu.hasMoreElements()) {
                    wfcParmNames.add((String)enu.nextElement());
                }

                // for output mapping
                enu = wfc.getActivityInfo().getOutputMapping();
                // getOutputMapping may return null, which is tolerated here.
                while (enu != null && enu.hasMoreElements()) {
                    wfcParmNames.add(((Mapping)enu.nextElement()).target_context);
                }
            }

            if (logger.debug) {
                logger.logDebug("BDOFlatMessage.getWorkFlowElementNames wfcParmNames:" + wfcParmNames);
            }
            list = Utils.getMatchingKeyList(wfcParmNames, prefix, suffix);
        } catch (InvalidWorkFlowDefException e) {
            logger.logException("BDOFlatMessage.getWorkFlowElementNames caught exception.", e);
            throw new SQLException(e);
        }

        // Every top-level element whose name starts with the prefix is read by position (1, 2,
        // ...) until a position returns nothing or a blank name, so the loop stops at the first
        // gap.
        String path = "/*/*[starts-with(local-name(), '" + prefix + "')]";
        int cnt = 1;
        while(true) {
            String query = path + "[" + cnt + "]";
            cnt++;
            Object obj = wfc.getWFContent(query, null, true, true);
            String entry = null;
            if (obj != null) {
                if (obj instanceof Element) {
                    entry = ((Element)obj).getTagName();
                } else if (obj instanceof NodeList) {
                    // For a node list only the first node's tag is used.
                    Element el = (Element)((NodeList)obj).item(0);
                    entry = el.getTagName();
                }
            }
            if (entry == null || entry.trim().length() == 0) {
                return list;
            } else if (suffix == null || entry.endsWith(suffix)) {
                if (!list.contains(entry)) {
                    list.add(entry);
                }
            }
        }
    }

    // return the given parm content in the form: /*/parmName
    private String getContent(String path) {

        String query = "/*/" + path;
        Object obj = wfc.getWFContent(query, null, true, true);
        Element el = null;
        if (obj != null) {
            if (obj instanceof Element) {
                el = (Element)obj;
            } else if (obj instanceof NodeList) {
                el = (Element)((NodeList)obj).item(0);
            }
        }

        if (el != null) {
            return el.getTextContent();
        }

        // this takes care of the case where parm is not in xml (legacy create
        // in CI), we need to fetch it directly
        return wfc.getParm(path);
    }

    private void addPropsParms(Map<String, String> contentMap, String[] propsParms) throws SQLException {
        for (String parmPrefix: propsParms) {
            List<String> names = getWorkFlowElementNames(parmPrefix, null);
            if (logger.debug) {
                logger.logDebug("BDOFlatMessage.addPropsParms matiching names for " + parmPrefix + ": " + names);
            }
            for (String name: names) {
                String value = wfc.getParm(name);
                if (value != null) {
                    contentMap.put(name, value);
                }
            }
        }
    }

    private void addComplexProps(Map<String, String> contentMap, String[] propsParms) throws SQLException {
        for (String parmPrefix: propsParms) {

            // if the contentMap already contains the flat prefix, don't do the
            // rest
            if (mapContainsPrefix(contentMap, parmPrefix)) {
                continue;
            }

            // Strips "Part" so the XPath matches child element names, e.g. "PartPropertiesPayload"
            // becomes "PropertiesPayload".
            if (parmPrefix.startsWith(PART_PREFIX)) {
                parmPrefix = parmPrefix.substring(PART_PREFIX.length());
            }

            // Process the complex WF name
            if (parmPrefix.contains(BDOFlatMessage.ATTACHMENT)) {
                processComplexAttachments(contentMap, parmPrefix);
            } else {
                // We are processing a complex payload
                processComplexParts(contentMap, parmPrefix, 0);
            }

            List<String> names = getWorkFlowElementNames(parmPrefix, null);
            if (logger.debug) {
                logger.logDebug("BDOFlatMessage.addPropsParms matiching names for " + parmPrefix + ": " + names);
            }
            for (String name: names) {
                String value = wfc.getParm(name);
                if (value != null) {
                    contentMap.put(name, value);
                }
            }
        }
    }

    private void processComplexAttachments(Map<String, String> contentMap, String prefix) throws SQLException {
        int attachmentNumber = 1;
        // Iterate over the Attachments
        while(true) {
            // Attachments are numbered from 1 by their value attribute; scanning stops at the
            // first missing number.
            String query = "//attachment[@value='" 
    	                 + attachmentNumber 
    	                 + "']/part/*[starts-with(local-name(.), '"
                         + prefix 
                         + "')]";

            Object o = wfc.getWFContent(query, null, false, true);
            if (o == null) {
                break;
            }

            // Add the properties for the processed part to the content map
            processComplexParts(contentMap, prefix, attachmentNumber);
            
            // get the body of the item
            String name = BDOFlatMessage.ATTACHMENT + attachmentNumber;
            String attachStorageId = getContent(name + "/" + BDOFlatMessage.DATA_ID);
            if (attachStorageId == null) {
                // The document is looked up by the attachment node path, but its results are
                // stored under the name "Attachment" plus number.
                Document attachment = wfc.getDocument("//attachment[@value='" + attachmentNumber + "']");
                if (attachment != null) {
                    String dId = addDocument(contentMap, attachment, name);
                    if (dId != null) {
                        wfc.addWFContent(name + BDOFlatMessage.DATA_ID, dId);
                    }
                }
            } else {
                // we need to add the other meta data
                addStorageContent(contentMap, attachStorageId, name);
            }

            // Move on to the next Attachment
            attachmentNumber++;
        }
    }

    /**
     * An attachment number of 0 means payload parts; any other number scopes the part lookups to
     * that attachment.
     */
    private void processComplexParts(Map<String, String> contentMap, String prefix, int attachmentNumber) {

        // Get the properties for the available parts
        int partNumber = 1;
        while(true) {
            String query = "//part[@value='" 
                          + partNumber 
                          + "']/*[starts-with(local-name(.), '"
                          + prefix 
                          + "')]";

            // If we are processing multiple attachments, fetch the correct
            // properties for attachments
            if (attachmentNumber != 0) {
                query = "//attachment[@value='" 
                    + attachmentNumber 
                    + "']/part[@value='"
                    + partNumber 
                    + "']/*[starts-with(local-name(.), '"
                    + prefix 
                    + "')]";

            }

            Object o = wfc.getWFContent(query, null, false, true);
            if (o == null) {
                break;
            }

            // Add PropertyName
            addPropertyToMap(contentMap, prefix, partNumber, BDOFlatMessage.PROPERTY_NAME, attachmentNumber);

            // Add PropertyValue
            addPropertyToMap(contentMap, prefix, partNumber, BDOFlatMessage.PROPERTY_VALUE, attachmentNumber);

            // Add PropertyType
            addPropertyToMap(contentMap, prefix, partNumber, BDOFlatMessage.PROPERTY_TYPE, attachmentNumber);

            // Increment
            partNumber++;
        }
    }

    private void addPropertyToMap(Map<String, String> contentMap, String prefix, int partNumber, String propName, int attachmentNumber) {

        // Get the property value
        String baseQuery = "//part[@value='" + partNumber + "']/" + prefix;

        // If we are processing multiple attachments, change the
        // processing of the property
        if (attachmentNumber != 0) {
            baseQuery = "//attachment[@value='" 
            	    + attachmentNumber 
            	    + "']/part[@value='"
                    + partNumber 
                    + "']/" 
                    + prefix;
        }

        // The XPath is prefix plus property name, e.g.
        // //part[@value='2']/PropertiesPayloadPropertyValue/text().
        String value = (String) wfc.getWFContent(baseQuery + propName + "/text()");

        // Add to contentMap only if value is not null
        if (value != null && value.length() != 0) {
            value = value.trim();

            // Create the name of the property based on the prefix
            String name;
            if (attachmentNumber == 0) {
                // Example: prefix "PropertiesPayload", PropertyName, part 2 gives
                // "PropertiesPayloadPropertyName2", and attachment 3 gives
                // "PropertiesAttachment3PropertyName2"; both then get the "Part" prefix.
                name = prefix + propName + Integer.toString(partNumber);
            } else {
                name = prefix + Integer.toString(attachmentNumber) + propName + Integer.toString(partNumber);
            }

            // Do we need to add the Part prefix?
            if (prefix.contains(BDOFlatMessage.PAYLOAD) 
            		|| prefix.contains(BDOFlatMessage.ATTACHMENT)) {

                // Yes, rename
                name = PART_PREFIX + name;
            }

            // Add to contentMap
            contentMap.put(name, value);
        }
    }

    private boolean mapContainsPrefix(Map<String, String> contentMap, String prefix) {
        Set<String> keys = contentMap.keySet();
        for (String key: keys) {
            if (key.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    // add the document to the map
    private String addDocument(Map<String, String> map, Document doc, String tag) throws SQLException {
        String dataId = null;

        // get document size
        long size = doc.getSize();
        if (logger.debug) {
            logger.logDebug("BDOFlatMessageWFC.addDocument doc size is " + size);
        }

        // get the limit of inlining.
        long LIMIT = Utils.getInlineThreshold();
        // Documents smaller than the threshold are put in the map base64 encoded; others go to
        // storage and only their id is kept.
        if (size < LIMIT) {
            // get the byte[] from the Document
            map.put(tag, new String(Base64.encodeBase64(doc.getBody())));
            map.put(tag + BDOFlatMessage.INLINE, "true");
            map.put(tag + BDOFlatMessage.ENCODING, "base64");
        } else {
            // write the document to storage
            try {
                // The storage client is taken from this service's own adapter.
                BDOStorageRMI rmi = (BDOStorageRMI)wfc.getAdapter(wfc.getServiceName(), wfc);
                // we need to get the customized meta data right from the
                // Document
                if (rmi == null) {
                    logger.logError("BDOFlatMessageWFC.addDocument storage rmi is null.");
                    throw new SQLException("Storage rmi is null.");
                }
                // the meta data is in the Document
                Map<String, Object> metaData = new HashMap<String, Object>();
                dataId = rmi.putData(doc, config, metaData);
                map.put(tag, dataId);
                map.put(tag + BDOFlatMessage.INLINE, "false");

                // Stored documents record their character encoding only when one is set, while
                // inline ones are always marked base64.
                if (doc.getCharEncoding() != null) {
                    map.put(tag + BDOFlatMessage.ENCODING, doc.getCharEncoding());
                }
            } catch (RemoteException e) {
                logger.logException("BDOFlatMessageWFC.addDocument caught exception: ", e);
                throw new SQLException("Failed write to storage.", e);
            }
        }

        // add the content type
        String contentType = doc.getContentType();
        String subType = doc.getContentSubType();
        if (contentType != null) {
            if (subType != null) {
                map.put(tag + BDOFlatMessage.CONTENT_TYPE, contentType + '/' + subType);
            } else {
                map.put(tag + BDOFlatMessage.CONTENT_TYPE, contentType);
            }
        }

        // add the description
        if (doc.getSubject() != null) {
            map.put(tag + BDOFlatMessage.DESCRIPTION, doc.getSubject());
        }

        // add the original file name
        if (doc.getDocumentName() != null) {
            map.put(tag + BDOFlatMessage.ORIGINAL_FILE_NAME, doc.getDocumentName());
        }

        // add the content ID
        if (doc.getBodyName() != null) {
            map.put(tag + BDOFlatMessage.CONTENT_ID, doc.getBodyName());
        }

        // Null when the document was inlined, so callers write back an id only for stored
        // documents.
        return dataId;
    }

    // add the document meta data to the map
    private void addStorageContent(Map<String, String> map, String dataId, String tag) throws SQLException {
        map.put(tag, dataId);
        // if dataID is present, the document is in storage for sure
        map.put(tag + BDOFlatMessage.INLINE, "false");

        // Currently all passed in PAYLOAD and ATTACHMENTS already contain meta
        // data. not necessary to open the Document.
        try {
            BDOStorageRMI rmi = (BDOStorageRMI)wfc.getAdapter(wfc.getServiceName(), wfc);
            if (rmi == null) {
                logger.logError("BDOFlatMessageWFC.addDocument storage rmi is null.");
                throw new SQLException("Storage rmi is null.");
            }
            // the meta data is in storage in addition to Document meta data
            Map<String, Object> metaData = rmi.getMetaData(dataId, config);
            // update the content type
            String contentType = (String)metaData.get("contentType");
            if (contentType != null) {
                map.put(tag + BDOFlatMessage.CONTENT_TYPE, contentType);
            }
        } catch (RemoteException e) {
            logger.logException("BDOFlatMessageWFC.addDocument caught exception: ", e);
            // Remote failures reach the caller as SQLException, matching the signature of the
            // build methods.
            throw new SQLException("Failed write to storage.", e);
        }
    }

    private Map<String, String> createParmMap(String[] parms) {
        Map<String, String> map = new HashMap<String, String>();
        for (String parm: parms) {
            String value = wfc.getParm(parm);
            if (value != null) {
                map.put(parm, value);
            }
        }
        return map;
    }

    /**
     * Return the FlatMessage with headers and body initialized. The message is
     * a visibility event message.
     *
     * @return
     * @throws SQLException
     */
    public BDOFlatMessage buildVisEventMessage() throws SQLException {
        BDOFlatMessage bdo = new BDOFlatMessage();
        FlatMessageWFCHelper.collectHeaders(wfc, bdo);

        // create map and add it to body
        String[] visEventParms = {BDOFlatMessage.CUSTOM_TEXT,
                                  BDOFlatMessage.EVENT_ACTION,
                                  BDOFlatMessage.EVENT_DATA,
                                  BDOFlatMessage.EVENT_STATUS,
                                  BDOFlatMessage.REFERENCE_ID,
                                  BDOFlatMessage.IS_FINAL,
                                  BDOFlatMessage.IS_PROCESSING,
                                  BDOFlatMessage.PROCESS_ID,
                                  BDOFlatMessage.TRANSACTION_ID,
                                  BDOFlatMessage.CUSTOM_TEXT
                                 };

        Map<String, String> contentMap = createParmMap(visEventParms);

        bdo.setBody(contentMap);
        return bdo;
    }
}
