/*
 * Builds and answers queries on a Secure Plus security policy for a server adapter. The policy has
 * one local policy read from the adapter properties and one policy per remote node, kept in a map
 * keyed by the upper-cased node name. parseSecurityPolicy is the entry point: it fills the local
 * policy first, then builds the node policies in one of two ways. When a CDNetmap id is set, it
 * reads netmap, node and secure-parameter records through AssetXAPIClient; otherwise it reads
 * prefixed netmap entries from the same properties. The node-aware getters and setters route
 * through getRelevantSecurityPolicy, which uses a node's own policy only when that policy has node
 * override enabled. Each policy where Secure Plus is on gets a NIST compliance flag at parse time,
 * derived from its key certificate, CA certificates, cipher suites and protocol.
 */
package com.obbenor.woodstock.cdinterop.server;

import com.obbenor.security.kcapi.CACertificateInfo;
import com.obbenor.security.kcapi.PrivateKeyInfo;
import com.obbenor.security.nist.SCISecurityMode;
import com.obbenor.woodstock.cdinterop.CDInteropImplFactory;
import com.obbenor.woodstock.cdinterop.CipherSuite;
import com.obbenor.woodstock.cdinterop.InvalidParameterException;
import com.obbenor.woodstock.cdinterop.MissingParameterException;
import com.obbenor.woodstock.cdinterop.util.AdapterConfigurationUtil;
import com.obbenor.woodstock.cdinterop.util.DigitalCertificateUtil;
import com.obbenor.woodstock.services.cdinterop.CDInteropParameter;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.xapi.AssetXAPIClient;
import com.obbenor.woodstock.xml.xslt.DOMUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 
 * Contains the parsed security policy.
 * Provides accessors to help the adapter direct its server and client sessions.
 * There is a local policy for the adapter and there are remote policies for each
 * remote CDNode. The parseSecurityPolicy() method should be called when the
 * adapterProps are first available and provides a constructed CDServerSecurePlusPolicy
 * object. After that the getters on this object will return the proper configured values.
 *
 */


public class CDServerSecurePlusPolicy {
    /**
     * Shared by the static and instance code; most debug output is guarded by LOG.debug so message
     * strings are built only when debugging is on.
     */
    private static final Logger LOG = CDInteropImplFactory.getLogger();
    private static final String CLASS_NAME = "CDServerSecurePlusPolicy";

    /**
     * Accepted protocol values. Parsing compares settings against these strings exactly, and
     * InternalPolicy treats only the SSL value as SSL; every other value, NONE included, counts as
     * not SSL.
     */
    public static final String SSL_PROTOCOL = "SSL";
    public static final String TLS_PROTOCOL = "TLS";
    public static final String TLSv1_2_PROTOCOL = "TLSv1_2";
    public static final String NON_SECURE_PROTOCOL = "NONE";
    public static final String SSL_OPTION_VALUE = "SSL";
    /**
     * Passed to getNamedParameter as the value the adapter's Secure Plus option is matched
     * against.
     */
    public static final String SECURE_PLUS_ENABLED_VALUE = "SECURE_PLUS_ENABLED";
    /**
     * The prefix and the delimiter are handed to parseNetMapValues to pick the per-node entries
     * out of the adapter properties, when no CDNetmap id is configured.
     */
    public static final String NETMAP_PREFIX = "CD";
    public static final String NETMAP_DELIMITER = "|";


    // Values of the Secure Plus netmap entry enable property.
    public static final String NETMAP_VALUE_ENABLED = "enabled";
    public static final String NETMAP_VALUE_DISABLED = "disabled";

    public static final String NETMAP_VALUE_SSL = "SSL";
    public static final String NETMAP_VALUE_TLS = "TLS";
    public static final String NETMAP_VALUE_TLSv1_2 = "TLSv1_2";
    // Holds the policies by remote node (netmap nodes)
    private HashMap netMapPolicies = new HashMap();
    /**
     * Answers every getter that takes no node, and is the fallback whenever a node has no entry in
     * netMapPolicies or has override disabled.
     */
    private InternalPolicy localPolicy = new InternalPolicy();    //defaults to NON_SECURE;

    /**
     * Maps each accepted protocol value to a keyword. isSecurityProtocolNISTStrictCompliant uses
     * it only to tell known values from unknown ones.
     */
    private static HashMap<String, String> protocolKwMap = new HashMap<String, String>();
    private static String arrSetOfStrictTokens[] = SCISecurityMode.mapSSLHelloProtocols(SCISecurityMode.getSSLHelloProtocolForNISTStrict());
    
    static {
    	// Filled once at class load, so the three protocol values are the only keys the map ever
    	// holds.
    	protocolKwMap.put(CDServerSecurePlusPolicy.TLSv1_2_PROTOCOL, "TLS1.2");
    	protocolKwMap.put(CDServerSecurePlusPolicy.TLS_PROTOCOL, "TLS1.0");
    	protocolKwMap.put(CDServerSecurePlusPolicy.SSL_PROTOCOL, "SSL3");
    }
    
    /**
     * Parse the security policy from the adapterProps parameter.
     * @param className is the name of the adapter implementation of the CDServerAdapterInterface
     * @param adapterProps is the Properties set from the CD Server Adapter UI control panes.
     * @return CDServerSecurePlusPolicy containing the Secure Plus configuration, if enabled.
     */
    public static CDServerSecurePlusPolicy parseSecurityPolicy(String className,
                                                               Properties adapterProps)

        throws InvalidParameterException,

            MissingParameterException {

        // These locals are reused, first for the local policy and then for each node in turn. The
        // netmap-record branch resets the ones it needs at the start of every enabled node, so
        // values do not leak from one node to the next.
        boolean securePlusEnabled = false;

        boolean nodeOverrideEnabled = false;

        String nodeName = "";

        String securePlusCAKeyCert = "";

        String securePlusKeyCert = "";

        // Stays NONE for the local policy when Secure Plus is off, because the protocol is read
        // only inside the enabled branch.
        String protocol = NON_SECURE_PROTOCOL; // Default

        boolean requireClientAuth = true; //Default
        
        String certCommonName = "";

        int ciphersLength    = 0;



        HashMap netMapEntries = null;

        // Create a policy for the adapter's settings
        CDServerSecurePlusPolicy policy = new CDServerSecurePlusPolicy();
        // Starts as compliant, so a policy with Secure Plus off keeps true. Only the recomputation
        // after all Secure Plus settings have been read can lower it.
        policy.setNISTCompliance(true);	//assume NIST Compliant initially

        // Get general parameters

        securePlusEnabled = AdapterConfigurationUtil.getNamedParameter(className,

                                                                       CDInteropParameter.CDSERVER_SECURE_PLUS_OPTION,

                                                                       SECURE_PLUS_ENABLED_VALUE,

                                                                       adapterProps,

                                                                       "Secure Plus Enabled property",

                                                                       false, true);

        // node override is a local adapter property. Always YN.

        nodeOverrideEnabled = AdapterConfigurationUtil.getYNParameter(className,

                                                                      CDInteropParameter.CDSERVER_NODE_OVERRIDE,

                                                                      adapterProps,

                                                                      "Secure Plus Node Override property",

                                                                      false,

                                                                      true);



        // The flag is stored before the branch below reads it back, and every later getter on the
        // local policy depends on it.
        policy.setSecurePlusEnabled(securePlusEnabled);

        // Must be set before the node policies are built, because each node policy copies this
        // adapter-level flag through policy.isNodeOverrideEnabled().
        policy.setNodeOverrideEnabled(nodeOverrideEnabled);

        // When this is false, none of the certificate, protocol, client auth, common name or
        // cipher settings are read. The local policy keeps the InternalPolicy defaults: protocol
        // NONE, empty lists, and client auth flagged, although isClientAuthRequired still reports
        // false.
        if (securePlusEnabled) {

            securePlusCAKeyCert = AdapterConfigurationUtil.getStringParameter(className,

                                                                              CDInteropParameter.CDSERVER_CA_KEYCERT,

                                                                              adapterProps,

                                                                              "Secure Plus CA Cert Key",

                                                                              true);

            // The UI value is a comma-separated list of CA certificate names. For example,
            // "rootA,rootB" becomes the list [rootA, rootB].
            policy.setCaCertificates(getCACertificateNameArrayListFromUIParameter(securePlusCAKeyCert));

            securePlusKeyCert = AdapterConfigurationUtil.getStringParameter(className,

                                                                            CDInteropParameter.CDSERVER_KEYCERT,

                                                                            adapterProps,

                                                                            "Secure Plus Cert Key",

                                                                            true);

            // Stores the key certificate name as read. isNISTCompliant later looks it up by this
            // name through PrivateKeyInfo.
            policy.setKeyCertificate(securePlusKeyCert);

            protocol = AdapterConfigurationUtil.getStringParameter(className,

                                                                   CDInteropParameter.CDSERVER_SSLTLS_OPTION,

                                                                   adapterProps,

                                                                   "SSL, TLS or TLS 1.2 option",

                                                                   true);

            // Besides storing the string, this sets the policy's SSL flag, which is true only when
            // the value equals "SSL". The flag drives isSSLEnabled and isTLSEnabled.
            policy.setSecurityProtocol(protocol);

            requireClientAuth = AdapterConfigurationUtil.getYNParameter(className,

                                                                   CDInteropParameter.CDSERVER_CLIENT_AUTH_OPTION,

                                                                   adapterProps,

                                                                   "Secure Plus Require Client Auth property",

                                                                   true,

                                                                   false);

            // The stored value is reported by isClientAuthRequired only while Secure Plus is
            // enabled for this policy.
            policy.setRequireClientAuth(requireClientAuth);
            certCommonName = AdapterConfigurationUtil.getStringParameter(className,

                                                                         CDInteropParameter.CDSERVER_CERT_COMMON_NAME_OPTION,

                                                                         adapterProps,

                                                                         "Secure Plus Certificate Common Name property",

                                                                         false);

            // getCertCommonName returns this value only while Secure Plus is enabled; otherwise it
            // returns null.
            policy.setCertCommonName(certCommonName);
            // The count tells the cipher utility how many indexed cipher entries to read from the
            // properties.
            ciphersLength = AdapterConfigurationUtil.getIntParameter(className,

                                                                     CDInteropParameter.CDSERVER_CIPHERS_LENGTH,

                                                                     adapterProps,

                                                                     "Number of Secure Plus Cipher Suite Keys",

                                                                     true);

            // The protocol is passed along, so the resulting array of suite names may depend on it
            // as well as on the configured entries.
            policy.setCipherSuites(AdapterConfigurationUtil.getCipherStringArrayFromUIParameter(className,
                                                                                                protocol,
                                                                                                CDInteropParameter.CDSERVER_CIPHERS,

                                                                                                adapterProps,

                                                                                                ciphersLength));

            // Recomputed only after the key certificate, CA list, protocol and ciphers are all
            // set. The lists are read back through the getters, so the result reflects the values
            // actually stored in the local policy.
            policy.setNISTCompliance(isNISTCompliant(protocol, securePlusKeyCert,
                    policy.getCaCertificates(), policy.getCipherSuites()));
            
        }
        // Reassigned to a fresh InternalPolicy for every node. The map holds each node's own
        // instance.
        InternalPolicy netMapPolicy = null;

        /* Use the CDNetmap definitions when a netmap id is configured; otherwise
         * parse the netmap entries from the adapter properties. */
        
        String netmapId = adapterProps.getProperty("CDNetmap");
        
        // A non-empty CDNetmap id selects the record-based branch. A missing or empty id falls
        // through to parsing netmap entries from the adapter properties.
        if (netmapId != null && netmapId.length() > 0){
        	
        	// errorMsg is updated before each step so that the single catch below can report which
        	// lookup or property was being handled when an exception was thrown.
        	String errorMsg = "Getting CDNetmap entry for NetmapId=" + netmapId;
        	
        	try{
        		String parmVersion;
        		Document inDoc,outXrefDoc,outNetmapDoc, outNodeDoc, outNodeParmsDoc;
        		NodeList xrefList, nodeParmsList;
        		Element xrefEle, netmapEle, nodeEle, nodeParmsEle;
        		String nodeId;
        		int xrefCounter, parmsCounter;
        		
        		// Every lookup has the same shape. It builds a request document whose root element
        		// carries the key as an attribute, calls AssetXAPIClient.invoke with an operation
        		// name, and casts the reply to a DOM Document.
        		inDoc = DOMUtil.newDocument("CDNetmap");
        		netmapEle = inDoc.getDocumentElement();
        		netmapEle.setAttribute("NetmapId", netmapId);
        		outNetmapDoc = (Document) AssetXAPIClient.invoke(null, "getCDNetmap", inDoc);
        		
        		errorMsg = "Getting CDNetmapNodeXref entries for NetmapId=" + netmapId;        		
        		inDoc = DOMUtil.newDocument("CDNetmapNodeXref");
        		xrefEle = inDoc.getDocumentElement();
        		xrefEle.setAttribute("NetmapId", netmapId);
        		// The reply lists the cross-reference records for the netmap, and each
        		// CDNetmapNodeXref element names one node through its NodeId attribute.
        		outXrefDoc = (Document) AssetXAPIClient.invoke(null, "listCDNetmapNodeXref", inDoc);
        		xrefList = outXrefDoc.getElementsByTagName("CDNetmapNodeXref");
        		
        		for(xrefCounter = 0; xrefCounter < xrefList.getLength(); xrefCounter++) {
                    // Each node starts from InternalPolicy defaults with compliance assumed true.
                    // A node with Secure Plus off therefore reports itself as compliant.
                    netMapPolicy = new InternalPolicy();
                    netMapPolicy.setNISTCompliance(true);	//assume NIST Compliant initially                    
        			
        			xrefEle = (Element)xrefList.item(xrefCounter);
        			nodeId = xrefEle.getAttribute("NodeId");
        			
                    errorMsg = "Getting CDNode entry for NodeId=" + nodeId;        		
	        		inDoc = DOMUtil.newDocument("CDNode");
	        		nodeEle = inDoc.getDocumentElement();
	        		nodeEle.setAttribute("NodeId", nodeId);
	        		// The node record supplies the node name, the SecurePlus switch and the
	        		// ParmVersion used in the secure-parameter lookup below.
	        		outNodeDoc = (Document) AssetXAPIClient.invoke(null, "getCDNode", inDoc);
	        		
	        		nodeEle = outNodeDoc.getDocumentElement();
	        		
	        		// This name, upper-cased, becomes the map key. Two records whose names differ
	        		// only in case share one key, and the later one replaces the earlier.
	        		nodeName = nodeEle.getAttribute("NodeName");
                    
	                errorMsg = "Secure Plus netmap entry Enabled property";
	        		
	                String value = nodeEle.getAttribute("SecurePlus");
	        		// This is an exact, case-sensitive match with "enabled". "Enabled", "disabled"
	        		// and an absent attribute (getAttribute returns an empty string) all leave
	        		// Secure Plus off for the node.
	        		securePlusEnabled = value.equals(NETMAP_VALUE_ENABLED);
	                netMapPolicy.setSecurePlusEnabled(securePlusEnabled);
	
	                // node override is a adapter property.
	                netMapPolicy.setNodeOverrideEnabled(policy.isNodeOverrideEnabled());
	                
	                // Only enabled nodes have their secure parameters fetched. A disabled node is
	                // still put into the map with defaults and the adapter's override flag.
	                if (securePlusEnabled) {
	                	// Get CACerts names
	                	ArrayList<String> caKeyCert = new ArrayList<String>();
	                	ArrayList<String> cipherSuitesAL = new ArrayList<String>();
	                    // These values are reset here because the locals still hold values from
	                    // the adapter parse or from the previous node. Without the reset, a node
	                    // lacking a record would inherit them. A length of -1 means no length
	                    // record was seen.
	                    int caCertsLength = -1;
	                    ciphersLength = -1;
	                    requireClientAuth = true; //Default
	                    protocol = NON_SECURE_PROTOCOL; // Default
	                    securePlusKeyCert = null;
	                    certCommonName = "";
	                    
	                    errorMsg = "Getting CDNodeSecureParms entries for NodeId=" + nodeId;        		
	
                        // The node's ParmVersion is sent with the request, so only the secure
                        // parameters of that version are listed.
                        parmVersion = nodeEle.getAttribute("ParmVersion");

		        		inDoc = DOMUtil.newDocument("CDNodeSecureParms");
		        		nodeParmsEle = inDoc.getDocumentElement();
		        		nodeParmsEle.setAttribute("NodeId", nodeId);
		        		nodeParmsEle.setAttribute("ParmVersion", parmVersion);
		        		outNodeParmsDoc = (Document) AssetXAPIClient.invoke(null, "listCDNodeSecureParms", inDoc);
		        		nodeParmsList = outNodeParmsDoc.getElementsByTagName("CDNodeSecureParms");
		        		
		        		// Each record is a Name/Value pair. The name picks which setting the value
		        		// feeds, and names that match none of the branches are ignored.
		        		for(parmsCounter = 0; parmsCounter < nodeParmsList.getLength(); parmsCounter++) {
		        			
		        			nodeParmsEle = (Element)nodeParmsList.item(parmsCounter);
		        			
	                        String name = nodeParmsEle.getAttribute("Name");
		        			
		        			value = nodeParmsEle.getAttribute("Value");
		        			
	                        // Names starting with "CACerts." either give the count
	                        // (CACerts.length) or carry one CA certificate name each. Names are
	                        // appended in the order the records arrive.
	                        if (name.startsWith("CACerts.")) {

	                            errorMsg = "Secure Plus Net Map Entry CA Cert Key";

	                            if (name.equals("CACerts.length")) {

	                        		// A blank value gives -1. A non-numeric value makes
	                        		// Integer.parseInt throw, which ends the whole netmap read in
	                        		// the catch below.
	                        		caCertsLength = (value != null && value.length()>0) ? Integer.parseInt(value): -1;

	                            } else {

	                                // This is a CACert name, number.n

	                                caKeyCert.add(value);

	                            }
	                        } else if (name.startsWith("CipherSuites.")) {

	                            // The same layout as the CA records. CipherSuites.length gives the
	                            // expected count, and every other CipherSuites.* record names one
	                            // suite.
	                            errorMsg = "Secure Plus Net Map Entry Cipher Suite Key";

	                            if (name.equals("CipherSuites.length")) {

	                        		// Kept so it can be compared below with the number of suites
	                        		// actually recognised.
	                        		ciphersLength = (value != null && value.length()>0) ? Integer.parseInt(value): -1;

	                            } else {

	                                // This is a cipherSuite value, number.n  

	                                int cipherSuiteId = CipherSuite.getCipherSuiteIdFromDefaultList(value);

	                                // A value not found in the default list gives -1 and is
	                                // dropped. The collected list can then be shorter than
	                                // CipherSuites.length, which the count check below detects.
	                                if (cipherSuiteId > -1) {

	                                    // The library name of the matched suite is stored, not the
	                                    // configured value, so later code and the compliance check
	                                    // see library names.
	                                    cipherSuitesAL.add(CipherSuite.getCipherSuiteFromDefaultList(cipherSuiteId).getLibraryName());

	                                }



	                            }

	                        } else if (name.equals(CDInteropParameter.NETMAP_SUFFIX_CLIENT_AUTH.getValue())) {

	                            errorMsg = "Secure Plus Require Client Auth property";

	                            // The value is true for "Yes" in any case, or for an empty value.
	                            // For example, "YES" and "" give true, while "No" and "Y" give
	                            // false.
	                            requireClientAuth = value.equalsIgnoreCase("Yes")||(value.equals("")); //if blank, use default

	                        } else if (name.equals(CDInteropParameter.NETMAP_SUFFIX_SSL_TLS.getValue())) {

	                            errorMsg = "Net Map Entry SSL, TLS or TLS 1.2 option";

	                            // Only the exact values SSL, TLS and TLSv1_2 are kept. Any other
	                            // value, such as "TLS1.2" or "tls", becomes NONE.
	                            if (value.equals(SSL_PROTOCOL) ||
	                            		value.equals(TLS_PROTOCOL) ||
	                            		value.equals(TLSv1_2_PROTOCOL)) {

	                                protocol = value;

	                            } else {

	                                protocol = NON_SECURE_PROTOCOL;

	                            }

	                        } else if (name.equals(CDInteropParameter.NETMAP_SUFFIX_SYSTEM_CERT.getValue())) {

	                            // This stays null when the node has no such record. The null is
	                            // then stored as the key certificate and passed to the compliance
	                            // check.
	                            errorMsg = "Secure Plus Net Map Entry System Cert Key";

	                            securePlusKeyCert = value;

	                        } else if (name.equals(CDInteropParameter.NETMAP_SUFFIX_COMMON_NAME.getValue())) {

	                            errorMsg = "Secure Plus Net Map Entry Common Name";

	                            // This stays empty when no record is present, because it was reset
	                            // above.
	                            certCommonName = value;
	                        }		        			
		        			
		        		}
	                    
	                    // The list is stored even when empty, replacing the InternalPolicy
	                    // default.
	                    netMapPolicy.setCaCertificates(caKeyCert);
	
                        // Use the cipher suites only when all listed ones were found. Replace
                        // cipher suites incompatible with the protocol and log a warning.
                        if (ciphersLength == cipherSuitesAL.size() && ciphersLength > 0) {
                        	// The substitution applies only when the protocol is not TLSv1_2. For
                        	// example, with protocol TLS and the default-list suite with id 36
                        	// present, that entry is replaced in the same position by the suite
                        	// with id 5, and a warning is logged. The suite with id 37 is handled
                        	// the same way with id 6.
                        	if (!protocol.equals(TLSv1_2_PROTOCOL)) { 
	                            String name1 = CipherSuite.getCipherSuiteFromDefaultList(36).getLibraryName();
	                            int i = cipherSuitesAL.indexOf(name1);
	                            if (i > -1) {
	                                String name2 = CipherSuite.getCipherSuiteFromDefaultList(5).getLibraryName();
	                                LOG.logWarn(CLASS_NAME + ".parseSecurityPolicy() '" 
	                                		+ name1 + "' is incompatible with protocol '" 
	                                		+ protocol + "', '" + name2 + "' will be used instead.");
	                                cipherSuitesAL.set(i, name2);
	                            }
	                            name1 = CipherSuite.getCipherSuiteFromDefaultList(37).getLibraryName();
	                            i = cipherSuitesAL.indexOf(name1);
	                            if (i > -1) {
	                                String name2 = CipherSuite.getCipherSuiteFromDefaultList(6).getLibraryName();
	                                LOG.logWarn(CLASS_NAME + ".parseSecurityPolicy() '" 
	                                		+ name1 + "' is incompatible with protocol '" 
	                                		+ protocol + "', '" + name2 + "' will be used instead.");
	                                cipherSuitesAL.set(i, name2);
	                            }
                        	}
	                        // This runs only when every listed suite was recognised and there was
	                        // at least one. For example, with CipherSuites.length 3 but only 2
	                        // names found, the node keeps the empty default array.
	                        netMapPolicy.setCipherSuites(cipherSuitesAL.toArray(new String[0]));
                         }
                        

	
	                    netMapPolicy.setRequireClientAuth(requireClientAuth);
	
	                    // The protocol is set after the cipher decision, and this also sets the
	                    // node's SSL flag from the final protocol value.
	                    netMapPolicy.setSecurityProtocol(protocol);
	
	                    netMapPolicy.setKeyCertificate(securePlusKeyCert);
	                    
                    netMapPolicy.setCertCommonName(certCommonName);

	                    // Computed from the values just stored. An empty cipher array passes the
	                    // cipher part of the check trivially, so the result then rests on the
	                    // certificates and the protocol.
	                    netMapPolicy.setNISTCompliance(isNISTCompliant(protocol,
	                            securePlusKeyCert, netMapPolicy.getCaCertificates(),
	                            netMapPolicy.getCipherSuites()));
	                }
                    
                    // Disabled nodes are stored too. When override is on, lookups for such a node
                    // return a policy with Secure Plus off, not the adapter's policy.
                    policy.netMapPolicies.put(nodeName.toUpperCase(), netMapPolicy);

                    if (LOG.debug) LOG.logDebug("CDServerSecurePlusPolicy.parseSecurityPolicy() :  netmapId=" + netmapId);
	                
        		}
        		
        	}catch (Exception e){
                // The exception is logged and not rethrown. Nodes already put into the map stay
                // there, the remaining nodes are skipped, and the partly filled policy is still
                // returned.
                LOG.logException("CDServerSecurePlusPolicy.parseSecurityPolicy() - " + errorMsg + " exception ", e);
        	}
        	
        } else {
        
	        // Process the netmap entries from the adapter properties and build
	        // a policy for each node.
	
	        netMapEntries = AdapterConfigurationUtil.parseNetMapValues(NETMAP_PREFIX,
	                NETMAP_DELIMITER, adapterProps);
	
	        // Keys are node names and values are the per-node Properties, read here with the
	        // NETMAP_SUFFIX parameter names instead of the adapter-level ones.
	        Iterator itr = netMapEntries.keySet().iterator();
	
	        String parmType = "";
	
	        Properties netMapEntry = null;
	
	        String value = "";
	
	        boolean nodeOverride = false;
	
	        while (itr.hasNext()) {
	
	            nodeName = (String) itr.next();
	
	            netMapEntry = (Properties) netMapEntries.get(nodeName);
	
	            // Each node gets its own policy, with compliance assumed true until its settings
	            // are checked.
	            netMapPolicy = new InternalPolicy();
	            netMapPolicy.setNISTCompliance(true);	//assume NIST Compliant initially
	
	            securePlusEnabled = AdapterConfigurationUtil.getNamedParameter(className,
	                    CDInteropParameter.NETMAP_SUFFIX_SECUREPLUS_ENABLE_DISABLE,
	                    NETMAP_VALUE_ENABLED,
	                    netMapEntry,
	                    "Secure Plus netmap entry Enabled property",
	                    false,
	                    true);
	            // This branch has no try/catch, so anything the AdapterConfigurationUtil calls
	            // throw leaves parseSecurityPolicy without a returned policy.
	            netMapPolicy.setSecurePlusEnabled(securePlusEnabled);
	
	            // node override is a adapter property.
	            netMapPolicy.setNodeOverrideEnabled(policy.isNodeOverrideEnabled());
	            
	            // The reads mirror the adapter-level parse, with each value taken from the node's
	            // entry properties instead of the adapter properties.
	            if (securePlusEnabled) {
	                securePlusCAKeyCert = AdapterConfigurationUtil.getStringParameter(className,
	                        CDInteropParameter.NETMAP_SUFFIX_CA_CERTS,
	                        netMapEntry,
	                        "Secure Plus Net Map Entry CA Cert Key",
	                        true);
	
	                // The node's CA names use the same comma-separated form as the adapter's, so
	                // "a,b" gives [a, b].
	                netMapPolicy.setCaCertificates(getCACertificateNameArrayListFromUIParameter(securePlusCAKeyCert));
	
	                securePlusKeyCert = AdapterConfigurationUtil.getStringParameter(className,
	                        CDInteropParameter.NETMAP_SUFFIX_SYSTEM_CERT,
	                        netMapEntry,
	                        "Secure Plus Net Map Entry System Cert Key",
	                        true);
	
	                netMapPolicy.setKeyCertificate(securePlusKeyCert);
	
	                protocol = AdapterConfigurationUtil.getStringParameter(className,
	                        CDInteropParameter.NETMAP_SUFFIX_SSL_TLS,
	                        netMapEntry,
	                        "Net Map Entry SSL, TLS or TLS 1.2 option",
	                        true);
	
	                // The protocol string is stored as read and also sets the SSL flag. Unlike the
	                // record branch, unknown values are not mapped to NONE here.
	                netMapPolicy.setSecurityProtocol(protocol);
	
	                requireClientAuth = AdapterConfigurationUtil.getYNParameter(className,
	                        CDInteropParameter.NETMAP_SUFFIX_CLIENT_AUTH,
	                        netMapEntry,
	                        "Secure Plus Require Client Auth property",
	                        true,
	                        false);
	
	                netMapPolicy.setRequireClientAuth(requireClientAuth);
	                
                certCommonName = AdapterConfigurationUtil.getStringParameter(className,
                        CDInteropParameter.NETMAP_SUFFIX_COMMON_NAME,
                        netMapEntry,
                        "Secure Plus Certificate Common Name property",
                        false);

                netMapPolicy.setCertCommonName(certCommonName);
                ciphersLength = AdapterConfigurationUtil.getIntParameter(className,
	                        CDInteropParameter.NETMAP_SUFFIX_CIPHERS_LENGTH,
	                        netMapEntry,
	                        "Number of Secure Plus Net Map Entry Cipher Suite Key",
	                        true);
	
	                // The node's protocol is passed to the cipher utility. The id 36 and 37
	                // substitution done in the record branch is not repeated here.
	                netMapPolicy.setCipherSuites(AdapterConfigurationUtil.getCipherStringArrayFromUIParameter(className,
	                        protocol,
	                        CDInteropParameter.NETMAP_SUFFIX_CIPHERS,
	                        netMapEntry,
	                        ciphersLength));
                                 
	
	                // Like the adapter policy, the node's flag is recomputed only after all of its
	                // Secure Plus values are stored.
	                netMapPolicy.setNISTCompliance(isNISTCompliant(protocol,
	                        securePlusKeyCert, netMapPolicy.getCaCertificates(),
	                        netMapPolicy.getCipherSuites()));
	            }
	            
	            // Node names are keyed in uppercase.
	            policy.netMapPolicies.put(nodeName.toUpperCase(), netMapPolicy);
	        }
        }
        // Returned from both branches, including after a failure caught in the netmap-record
        // branch.
        return policy;
    }

    /**
     * Retrieve the adapter's certificates
     * 
     * @return the ArrayList of certificate names
     */
    public ArrayList getCaCertificates() {

        // This returns the list object held by the local policy, so changes a caller makes to it
        // change the policy itself.
        return localPolicy.getCaCertificates();

    }
    
    /**
     * Retrieve the certificates for a specific node
     * 
     * @param node
     *            is node name
     * @return the ArrayList of certificate names
     */
    public ArrayList getCaCertificates(String node) {
        
        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + ".getCaCertificates(String node) - ENTERING");
        }
        // node must not be null, because the lookup upper-cases it. A node that is unknown or has
        // override off gets the adapter's list.
        return getRelevantSecurityPolicy(node).getCaCertificates();
    }

    /**
     * Returns the array of security suites
     * 
     * @return the array of String security suites
     */
    public String[] getCipherSuites() {

        // Returns the array held by the local policy, which is empty when no cipher suites were
        // set.
        return localPolicy.getCipherSuites();

    }

    /**
     * Get the array of String security suites for a specific node
     * 
     * @param node
     *            is node name
     * @return the array of String security suites
     */
    public String[] getCipherSuites(String node) {

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + ".getCipherSuites(String node) - ENTERING");
        }

        // The chosen policy follows the override rule of getRelevantSecurityPolicy, so a node
        // without its own active policy reports the adapter's suites.
        return getRelevantSecurityPolicy(node).getCipherSuites();

    }

    /**
     * @return boolean true if adapter doing secure plus
     */
    public boolean isSecurePlusEnabled() {

        return localPolicy.isSecurePlusEnabled();

    }

    /**
     * @param node
     *            is node name. Acceptable values are "", a node name or NULL.
     * @return boolean true if adapter doing secure plus
     */
    public boolean isSecurePlusEnabled(String node) {

        boolean result = false;

        // Null and empty names are accepted only here. Every other node-aware method upper-cases
        // the name and so needs a non-null value.
        if (node == null || node.length() < 1) {
            result = isSecurePlusEnabled();
        } else {
            result = getRelevantSecurityPolicy(node).isSecurePlusEnabled();
        }

        return result;
    }

    /**
     * @return boolean true if netmaps override default adapter settings.
     */
    public boolean isNodeOverrideEnabled() {

        return localPolicy.isNodeOverrideEnabled();

    }

    /**
     * Return the override setting of the netmap entry if it exists, otherwise the
     * adapter's setting.
     * 
     * @param node
     *            is node name
     * @return boolean true if netmaps override default adapter settings.
     */
    public boolean isNodeOverrideEnabled(String node) {

        // Uses getNetMapSecurityPolicy, which ignores the override flag when choosing. The node's
        // own flag is returned, and that flag was copied from the adapter setting at parse time.
        return getNetMapSecurityPolicy(node).isNodeOverrideEnabled();

    }

    /**
     * @return boolean true if Secure Plus is enabled and the adapter protocol is SSL.
     */
    private boolean isSSLEnabled() {

        // True only when Secure Plus is enabled and the stored protocol equals "SSL".
        return localPolicy.isSSLEnabled();

    }

    /**
     * @param node
     *            is node name
     * @return boolean true if Secure Plus is enabled and the protocol is SSL.
     */
    private boolean isSSLEnabled(String node) {

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + ".isSSLEnabled(String node) - ENTERING");
        }

        return getRelevantSecurityPolicy(node).isSSLEnabled();

    }

    /**
     * @return boolean true if Secure Plus is enabled and the adapter protocol is not SSL.
     */
    private boolean isTLSEnabled() {

        // True whenever Secure Plus is enabled and the protocol is anything other than "SSL",
        // including NONE.
        return localPolicy.isTLSEnabled();

    }

    /**
     * @param node
     *            is node name
     * @return boolean true if Secure Plus is enabled and the protocol is not SSL.
     */
    private boolean isTLSEnabled(String node) {

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + ".isTLSEnabled(String node) - ENTERING");
        }

        return getRelevantSecurityPolicy(node).isTLSEnabled();

    }

    /**
     * @param caCertNames
     *            ArrayList stored as the adapter's CA certificate names.
     */
    public void setCaCertificates(ArrayList caCertNames) {

        // The list is stored by reference, so later changes the caller makes to it are visible
        // through the policy.
        localPolicy.setCaCertificates(caCertNames);

    }

    /**
     * @param caCertNames
     *            ArrayList stored in the policy for node.
     * @param node
     *            is node name
     */
    public void setCaCertificates(ArrayList caCertNames, String node) {

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME
                    + ".setCaCertificates(ArrayList caCertNames, String node) - ENTERING");
        }

        // This writes to whichever policy getRelevantSecurityPolicy picks. For a node without an
        // active override, it changes the adapter's local policy, and so every node that falls
        // back to it.
        getRelevantSecurityPolicy(node).setCaCertificates(caCertNames);

    }

    /**
     * 
     * @param suites
     *            String array stored as the adapter's cipher suites.
     */
    public void setCipherSuites(String[] suites) {

        localPolicy.setCipherSuites(suites);

    }

    /**
     * 
     * @param suites
     *            String array stored in the policy for node.
     * @param node
     *            is node name
     */
    public void setCipherSuites(String[] suites, String node) {

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + ".setCipherSuites(String[] suites, String node) - ENTERING");
        }

        // This follows the same routing as the other node setters. With override off, the
        // adapter's suites are replaced for every node that falls back.
        getRelevantSecurityPolicy(node).setCipherSuites(suites);

    }

    private void setSecurePlusEnabled(boolean enabled) {

        // Also controls what isClientAuthRequired, getCertCommonName and the SSL/TLS getters
        // report for the local policy.
        localPolicy.setSecurePlusEnabled(enabled);

    }

    private void setSecurePlusEnabled(boolean enabled, String node) {

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME
                    + ".setSecurePlusEnabled(boolean b, String node) - ENTERING");
        }

        getRelevantSecurityPolicy(node).setSecurePlusEnabled(enabled);

    }

    public void setNodeOverrideEnabled(boolean enabled) {

        localPolicy.setNodeOverrideEnabled(enabled);

    }

    public void setNodeOverrideEnabled(boolean enabled, String node) {

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME
                    + ".setNodeOverrideEnabled(boolean b, String node) - ENTERING");
        }

        // This changes the override flag of the policy that was chosen. Setting it to false on a
        // node's own policy makes later lookups for that node fall back to the adapter's policy.
        getRelevantSecurityPolicy(node).setNodeOverrideEnabled(enabled);

    }

    private void setSecurityProtocol(String protocol) {

        // The boolean getters use this value and it is set with the protocol from the UI.

        localPolicy.setSecurityProtocol(protocol);

    }

    private void setSecurityProtocol(String protocol, String node) {

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + ".setSecurityProtocol(String p, String node) - ENTERING");
        }

        // As for the local policy, this also updates the chosen policy's SSL flag from the new
        // value.
        getRelevantSecurityPolicy(node).setSecurityProtocol(protocol);

    }
    
    protected boolean getNISTCompliance(){
    	// Reports only the local policy's flag. Use isNISTCompliant to take node policies and the
    	// security mode into account.
    	return localPolicy.getNISTCompliance();
    }

    private void setNISTCompliance(boolean compliant) {

        // Only parseSecurityPolicy calls this, first to assume compliance and then to store the
        // computed result.
        localPolicy.setNISTCompliance(compliant);

    }


    private void setSSLEnabled(boolean enabled) {

        // The boolean getters use this value and it is set with the enabled values from the
        // UI.

        localPolicy.setSSLEnabled(enabled);

    }

    private void setSSLEnabled(boolean enabled, String node) {

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + ".setSSLEnabled(boolean b, String node) - ENTERING");
        }

        getRelevantSecurityPolicy(node).setSSLEnabled(enabled);

    }

    private void setTLSEnabled(boolean enabled) {

        localPolicy.setSSLEnabled(enabled);

    }

    private void setTLSEnabled(boolean enabled, String node) {

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + ".setTLSEnabled(boolean b, String node) - ENTERING");
        }

        getRelevantSecurityPolicy(node).setSSLEnabled(enabled);

    }

    /**
     * @return boolean true if client auth is required and Secure Plus is on.
     */
    public boolean isClientAuthRequired() {
        // Returns false whenever Secure Plus is off, whatever requireClientAuth holds.
        return localPolicy.isClientAuthRequired();
    }

    /**
     * @param node
     *            is node name.
     * @return boolean true if client auth is required and Secure Plus is on for this node.
     */
    public boolean isClientAuthRequired(String node) {
        // The adapter's setting is used for nodes without their own active policy.
        return getRelevantSecurityPolicy(node).isClientAuthRequired();
    }

    /**
     * @param requireClientAuth
     *            true if Secure Plus requires the client user to authenticate.
     */
    public void setRequireClientAuth(boolean requireClientAuth) {

        localPolicy.setRequireClientAuth(requireClientAuth);
    }

    /**
     * For this node, set the policy to require or not require client auth
     * 
     * @param requireClientAuth
     *            true if Secure Plus requires the client user to authenticate.
     * @param node
     *            is node name.
     */
    public void setRequireClientAuth(boolean requireClientAuth, String node) {

        // With override off or no node entry, this changes the adapter's client auth setting.
        getRelevantSecurityPolicy(node).setRequireClientAuth(requireClientAuth);

    }

    /**
     * @return the adapter's certificate common name
     */
    public String getCertCommonName() {

        return localPolicy.getCertCommonName();

    }

    /**
     * @param node
     *            is node name.
     * @return the certificate common name for this node.
     */
    public String getCertCommonName(String node) {
    	// Returns null when Secure Plus is off in the chosen policy.
    	return getRelevantSecurityPolicy(node).getCertCommonName();
    }

    /**
     * @param cn
     *            String is the common name to use when validating Secure Plus
     *            certificates.
     */
    public void setCertCommonName(String cn) {

        localPolicy.setCertCommonName(cn);

    }

    /**
     * @param cn
     *            String is the common name to use when validating Secure Plus
     *            certificates.
     * @param node
     *            is node name.
     */
    public void setCertCommonName(String cn, String node) {

        // Like the other node setters, this may write the adapter's local policy instead of the
        // node's.
        getRelevantSecurityPolicy(node).setCertCommonName(cn);

    }

    public String toString() {

        // The node entries follow the HashMap's iteration order, which is unspecified.
        String result = "CDServerSecurePlusPolicy: LocalPolicy: " + localPolicy.toString()

                + " NetMapPolicies: ";



        Iterator itr = netMapPolicies.keySet().iterator();

        String key = null;



        while (itr.hasNext()) {

            key = (String) itr.next();

            result += "[ node= " + key + ", Policy=" + ((InternalPolicy) netMapPolicies.get(key)).toString() + "] ";

        }

        return result;



    }

    /**
     * @return Adapter key certificate name.
     */
    public String getKeyCertificate() {

        // Returns the name as stored, "" by default. The record-based node parse can leave it null
        // on a node policy, though not on this local one.
        return localPolicy.getKeyCertificate();
    }

    /**
     * @return Key certificate name for the node.
     */
    public String getKeyCertificate(String node) {

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + ".getKeyCertificate(String node) - ENTERING");
        }

        // Follows the override rule, so a node without an active policy gets the adapter's key
        // certificate name.
        return getRelevantSecurityPolicy(node).getKeyCertificate();

    }

    /**
     * @param keyCert
     *            String name of the adapter's key certificate.
     */
    public void setKeyCertificate(String keyCert) {

        localPolicy.setKeyCertificate(keyCert);

    }

    /**
     * @param keyCert
     *            is key Cert Name
     * @param node
     *            is node name.
     */
    public void setKeyCertificate(String keyCert, String node) {

        if (LOG.debug) {
            LOG.logDebug(CLASS_NAME + ".setKeyCertificate(String string, String node) - ENTERING");
        }

        // The name is written into whichever policy is chosen, so with override off it replaces
        // the adapter's key certificate.
        getRelevantSecurityPolicy(node).setKeyCertificate(keyCert);

    }

    /**
     * 
     * @return String the security protocol value the adapter is using.
     */
    public String getSecurityProtocol() {

        // Returns the raw stored string, NONE until Secure Plus settings have been parsed for the
        // local policy.
        return localPolicy.getSecurityProtocol();

    }
   
    /**
     * Return the security protocol for this node only or the adapter
     * 
     * @param node
     *            is the node name
     * @return security protocol value
     */
    public String getSecurityProtocol(String node) {

        // Returns the protocol of the chosen policy, which is the adapter's unless the node has
        // its own policy with override on.
        return getRelevantSecurityPolicy(node).getSecurityProtocol();
    }   

    /**
     * Splits on commas with StringTokenizer, which skips empty tokens and keeps spaces. For
     * example, "a,,b" gives [a, b], "a, b" gives [a, " b"] and "" gives an empty list. The
     * argument must not be null.
     */
    public static ArrayList getCACertificateNameArrayListFromUIParameter(String uiCACertParm) {

        ArrayList caCerts = new ArrayList();

        StringTokenizer st = new StringTokenizer(uiCACertParm, ",");

        String token = "";

        while (st.hasMoreTokens()) {

            try {

                token = st.nextToken();

                // Tokens are added unchanged and in order, and duplicates are kept.
                caCerts.add(token);

            } catch (Exception e) {
                if (LOG.debug) {
                    LOG.logDebug(CLASS_NAME
                            + ".getCACertificatenameArrayListFromUIParameter() - bad CACertificate name"
                            + token);
                }
            }



        }

        return caCerts;

    }
    

	public void logEffectiveSecurityPolicy(String nodeName) {
		// This resolves the same policy every node-aware getter would use, so the log shows what
		// actually applies to the node.
		InternalPolicy policy = getRelevantSecurityPolicy(nodeName);
		
        if (LOG.debug) {
            LOG.logDebug("Effective Security Policy - Node: " + nodeName);
            LOG.logDebug("Effective Security Policy - Policy: " + policy.toString());
        }
	}
    
	
	private InternalPolicy getRelevantSecurityPolicy(String nodeName) {
		// Names are matched case-insensitively because the map keys are upper-cased at parse time.
		// nodeName must not be null.
		String node = nodeName.toUpperCase();
		InternalPolicy policy = localPolicy;
		
        // A node's policy applies only when it exists and has override enabled. For example, with
        // override on, "nodeA" finds "NODEA"'s policy. With override off, or for an unknown node,
        // the local policy is returned.
        if (netMapPolicies.containsKey(node)) {
            policy = (InternalPolicy) netMapPolicies.get(node);

            if (!policy.isNodeOverrideEnabled()) {
                policy = localPolicy;
            }
        }

        return policy;
	}
	
	/**
	 * Unlike getRelevantSecurityPolicy, this returns the node's own policy whenever one exists,
	 * regardless of its override flag.
	 */
	private InternalPolicy getNetMapSecurityPolicy(String nodeName) {
		String node = nodeName.toUpperCase();
		InternalPolicy policy = localPolicy;
		
        if (netMapPolicies.containsKey(node)) {
            policy = (InternalPolicy) netMapPolicies.get(node);
        }

        return policy;
	}
	
	public boolean isNISTCompliant() {
		// Passing null selects the branch that checks every node policy when override is enabled.
		return isNISTCompliant(null);
	}
	
	public boolean isNISTCompliant(String node){
		boolean compliant = true;
		
		// In security mode 1, which the log message calls DEFAULT, compliance is not checked and
		// the answer is true.
		if (SCISecurityMode.SECURITY_MODE == 1) {
			if (LOG.debug) {
				LOG.logDebug(CDServerSecurePlusPolicy.CLASS_NAME + ".isNISTCompliant(" + node + ") - SCISecurityMode.SECURITY_MODE is DEFAULT; bypassing NIST compliance checks.");
			}
			return compliant;
		}
		
		LOG.logDebug(CDServerSecurePlusPolicy.CLASS_NAME + ".isNISTCompliant(" + node + ") - adapter.isNodeOverrideEnabled=" + (localPolicy.isNodeOverrideEnabled() ? "YES" : "NO"));
		LOG.logDebug(CDServerSecurePlusPolicy.CLASS_NAME + ".isNISTCompliant(" + node + ") - adapter.isSecurePlusEnabled=" + localPolicy.isSecurePlusEnabled());
		
		// Without override, the adapter policy governs all sessions. Its stored flag counts only
		// when Secure Plus is on; a non-secure adapter counts as compliant.
		if (!localPolicy.isNodeOverrideEnabled()) {
			if (localPolicy.isSecurePlusEnabled()) {
				compliant = localPolicy.getNISTCompliance();
				
				LOG.logDebug(CDServerSecurePlusPolicy.CLASS_NAME + ".isNISTCompliant(" + node + ") - adapter defines security policy for ALL sessions and this policy "
						+ (compliant ? "is" : "is NOT") + " NIST compliant");
			} else {
				compliant = true;

				LOG.logDebug(CDServerSecurePlusPolicy.CLASS_NAME + ".isNISTCompliant(" + node + ") - adapter defines a non-secure policy for ALL sessions. NIST compliance does not apply.");
			}
		} else {
			// With override and no node name, all node policies are checked in turn and the loop
			// stops at the first non-compliant one. With an empty map, the result stays true.
			if (node == null || node.length() <= 0) {
				Iterator itr = netMapPolicies.keySet().iterator();
				while (itr.hasNext()) {
					String remote = (String) itr.next();
					// Node policies with Secure Plus off still carry the initial true, so they
					// never make this check fail.
					compliant = ((InternalPolicy)netMapPolicies.get(remote.toUpperCase())).getNISTCompliance();
					LOG.logDebug(CDServerSecurePlusPolicy.CLASS_NAME + ".isNISTCompliant(" + node + ") remote: " + remote
							+ " " + (compliant ? "is" : "is NOT") + " NIST complant.");
					if (compliant == false) {
						break;
					}
				}
				LOG.logDebug(CDServerSecurePlusPolicy.CLASS_NAME + ".isNISTCompliant(" + node
						+ ") - each node defines its own security policy for sessions and all security policies "
						+ (compliant ? "are" : "are NOT") + " NIST compliant");
			}
			else {
				Iterator itr = netMapPolicies.keySet().iterator();
				while (itr.hasNext()) {
					String remote = (String) itr.next();
					LOG.logDebug(CDServerSecurePlusPolicy.CLASS_NAME + ".isNISTCompliant(" + node + ") netmap contains: " + remote);
				}
				// A named node that has no policy is reported as non-compliant, whatever the
				// adapter's own setting is.
				InternalPolicy ip = (InternalPolicy)netMapPolicies.get(node.toUpperCase());
				LOG.logDebug(CDServerSecurePlusPolicy.CLASS_NAME + ".isNISTCompliant(" + node + ") ip is: " + (ip == null ? "null" : "not-null"));
				if (ip == null)
					return false;
					
				compliant = ((InternalPolicy)netMapPolicies.get(node.toUpperCase())).getNISTCompliance();
				LOG.logDebug(CDServerSecurePlusPolicy.CLASS_NAME + ".isNISTCompliant(" + node
						+ ") - this node defines the security policy for its sessions and its policy "
						+ (compliant ? "is" : "is NOT") + " NIST compliant");
			}
		}
		return compliant;
	}
	
	
    /**
     * Returns true in mode 1. Otherwise, in order, the key certificate must be found and
     * compliant, every CA certificate must be found and compliant, every cipher must be known to
     * CipherSuite, and the protocol must satisfy the strict or transition rule. The first failure
     * returns false.
     */
    private static boolean isNISTCompliant(String protocol, String keycert, ArrayList caCerts, String[] ciphers)
	{
		if (SCISecurityMode.SECURITY_MODE == 1) {
			if (LOG.debug) {
				LOG.logDebug(CDServerSecurePlusPolicy.CLASS_NAME + ".isNISTCompliant('" + protocol + "', '" + keycert + "', caCerts, ciphers) - SCISecurityMode.SECURITY_MODE is DEFAULT; bypassing NIST compliance checks.");
			}
			return true;
		}
		
		// If the key certificate cannot be found or is not compliant, the method skips straight to
		// the final false without checking the CA certificates or the ciphers.
		PrivateKeyInfo ki = PrivateKeyInfo.getInstanceByName(null, keycert);
		if (ki != null && ki.isNISTCompliant()) {
        	for (Object name : caCerts) {
                try {
        			// A name that is not found counts the same as a non-compliant certificate. Any
        			// exception during the lookup is logged as a warning and also gives false.
        			CACertificateInfo ci = DigitalCertificateUtil.lookupCACertificateInfoByName((String)name);
        			if (ci != null && ci.isNISTCompliant()) {
        				if (CDServerSecurePlusPolicy.LOG.debug) {
        					CDServerSecurePlusPolicy.LOG.logDebug(CDServerSecurePlusPolicy.CLASS_NAME + ".isNISTCompliant('" + protocol + "', '" + keycert + "', caCerts, ciphers) - CA Certificate '" + ((String)name) + "' is compliant.");
        				}
        			}
        			else {
        				if (CDServerSecurePlusPolicy.LOG.debug) {
        					CDServerSecurePlusPolicy.LOG.logDebug(CDServerSecurePlusPolicy.CLASS_NAME + ".isNISTCompliant('" + protocol + "', '" + keycert + "', caCerts, ciphers) - CA Certificate '" + ((String)name) + "' is NOT compliant.");
        				}
        				return false;
        			}
                }
                catch (Exception e)
                {
    				CDServerSecurePlusPolicy.LOG.logWarn(CDServerSecurePlusPolicy.CLASS_NAME + ".isNISTCompliant('" + protocol + "', '" + keycert + "', caCerts, ciphers) - caught: " + e.getClass().getName() + ": - " + e.getMessage());
        			return false;
                }
        	}
			for (String cipher : ciphers) {
				// A leading "TLS_" or "SSL_" is dropped before the lookup. For example, "SSL_ABC"
				// becomes "ABC", while "ABC" is looked up as is.
				String name = (cipher.startsWith("TLS_") || cipher.startsWith("SSL_")) ? cipher.substring(4) : cipher;
				int id = CipherSuite.getCipherSuiteId(name);
				if (id < 0) {
    				if (CDServerSecurePlusPolicy.LOG.debug) {
    					CDServerSecurePlusPolicy.LOG.logDebug(CDServerSecurePlusPolicy.CLASS_NAME + ".isNISTCompliant('" + protocol + "', '" + keycert + "', caCerts, ciphers) - Cipher suite '" + cipher + "' is NOT compliant.");
    				}
					return false;
				}
			}
			// In strict mode, only protocols that pass isSecurityProtocolNISTStrictCompliant are
			// accepted, which means TLSv1_2 alone.
			if (SCISecurityMode.isNistStrict() && !CDServerSecurePlusPolicy.isSecurityProtocolNISTStrictCompliant(protocol)) {
				if (CDServerSecurePlusPolicy.LOG.debug) {
					CDServerSecurePlusPolicy.LOG.logDebug(CDServerSecurePlusPolicy.CLASS_NAME + ".isNISTCompliant('" + protocol + "', '" + keycert + "', caCerts, ciphers) - Security protocol '" + protocol + "' is NOT compliant (expected " + CDServerSecurePlusPolicy.getAllowedNISTStrictSecurityProtocolsString() + ").");
				}
				return false;
			}
			else if (SCISecurityMode.isNistTransition() && protocol.equals("SSL")) {
				if (CDServerSecurePlusPolicy.LOG.debug) {
					CDServerSecurePlusPolicy.LOG.logDebug(CDServerSecurePlusPolicy.CLASS_NAME + ".isNISTCompliant('" + protocol + "', '" + keycert + "', caCerts, ciphers) - Security protocol '" + protocol + "' is NOT compliant (expected TLS or TLS 1.2).");
				}
				return false;
			}
			return true;
		}
		if (CDServerSecurePlusPolicy.LOG.debug) {
			CDServerSecurePlusPolicy.LOG.logDebug(CDServerSecurePlusPolicy.CLASS_NAME + ".isNISTCompliant('" + protocol + "', '" + keycert + "', caCerts, ciphers) - System Certificate '" + keycert + " is NOT compliant.");
		}
		return false;
	}
    
    /**
     * Holds one policy's settings, either the adapter's or one node's. The defaults are protocol
     * NONE, Secure Plus off, no override, no suites or CA certificates, an empty key certificate,
     * client auth required, and compliance false until set.
     */
    private static class InternalPolicy {

        private String securityProtocol = NON_SECURE_PROTOCOL;

        private boolean isSecurePlusEnabled = false;

        private boolean isNodeOverrideEnabled = false;

        /**
         * Derived from the protocol whenever setSecurityProtocol runs. It is kept separately so
         * the SSL/TLS getters need not compare strings.
         */
        private boolean sslEnabled = false;

        private String[] cipherSuites = new String[0];

        private ArrayList caCertificates = new ArrayList();

        private String keyCertificate = "";

        private boolean requireClientAuth = true;

        private String certCommonName = "";
        
        /**
         * Holds the result of the static compliance check. parseSecurityPolicy sets it to true
         * when it creates each policy.
         */
        private boolean cfgIsNISTCompliant = false;

        public ArrayList getCaCertificates() {

            return caCertificates;

        }

        public String[] getCipherSuites() {

            return cipherSuites;

        }

        public boolean isSecurePlusEnabled() {

            return isSecurePlusEnabled;

        }

        public boolean isNodeOverrideEnabled() {

            return isNodeOverrideEnabled;

        }

        private boolean isSSLEnabled() {

            // For example, with Secure Plus on and protocol "SSL" this gives true. With Secure
            // Plus off it gives false for any protocol.
            return this.isSecurePlusEnabled

                    && (sslEnabled);

        }

        private boolean isTLSEnabled() {


            // For example, with Secure Plus on and protocol "NONE", this gives true, since any
            // non-SSL protocol counts as TLS here.
            return this.isSecurePlusEnabled

                    && (!sslEnabled);

        }

        public void setCaCertificates(ArrayList caCertNames) {

            // The caller's list is kept by reference, not copied.
            caCertificates = caCertNames;

        }

        public void setCipherSuites(String[] suites) {

            cipherSuites = suites;

        }



        public void setSecurePlusEnabled(boolean enabled) {

            this.isSecurePlusEnabled = enabled;

        }



        public void setNodeOverrideEnabled(boolean enabled) {

            this.isNodeOverrideEnabled = enabled;

        }



        public void setSSLEnabled(boolean enabled) {

            sslEnabled = enabled;

        }



        public void setTLSEnabled(boolean enabled) {

            // Stores the inverse, so enabling TLS clears the SSL flag and disabling it sets the
            // flag.
            sslEnabled = !enabled;

        }



        public boolean isClientAuthRequired() {

            // Client auth is reported only while Secure Plus is on. With the default
            // requireClientAuth of true, enabling Secure Plus alone makes it required.
            return isSecurePlusEnabled() && this.requireClientAuth;

        }



        public void setRequireClientAuth(boolean requireClientAuth) {

            this.requireClientAuth = requireClientAuth;

        }



        public String getCertCommonName() {

            // A policy with Secure Plus off reports null, not the stored name.
            return isSecurePlusEnabled() ? this.certCommonName : null;

        }
        
        public void setCertCommonName(String cn) {

            certCommonName = cn;

        }
        
        public String toString() {

            StringBuffer ciphersBuf = new StringBuffer();

            ciphersBuf.append("[");

            // Each element is followed by a comma, so two suites a and b print as "[a,b,]", and an
            // empty array prints as "[]".
            for (int i = 0; i < cipherSuites.length; i++) {

                ciphersBuf.append(cipherSuites[i]).append(",");

            }

            ciphersBuf.append("]");



            StringBuffer caCertsBuf = new StringBuffer();

            caCertsBuf.append("[");

            Iterator itr = caCertificates.iterator();

            while (itr.hasNext()) {

                caCertsBuf.append((String)itr.next()).append(",");

            }

            caCertsBuf.append("]");

            String result = "CDServerSecurePlusPolicy: SecurePlus="

                    + isSecurePlusEnabled + " ,LocalOverride=" + isNodeOverrideEnabled;

            // Protocol, certificates, ciphers and the compliance flag are printed only when Secure
            // Plus is on. A disabled policy shows just the two flags.
            if(isSecurePlusEnabled) {
            result += ", Protocol=" + getSecurityProtocol()

            + ", ClientAuth=" + (requireClientAuth?"Required":"Optional")

                + ", CACertificates=" + caCertsBuf.toString()

                    + ", Certificate=" + this.keyCertificate

                    + ", CommonName=" + this.certCommonName

                    + ", CipherSuites=" + ciphersBuf.toString()

                    + ", NIST Compliant=" + getNISTCompliance();
            }

            return result;

        }

        /**
         * @return Returns the keyCertificate.
         */
        public String getKeyCertificate() {

            return keyCertificate;
        }

        /**
         * @param keyCertificate
         *            The keyCertificate to set.
         */
        public void setKeyCertificate(String keyCertificate) {

            this.keyCertificate = keyCertificate;
        }

        private void setSecurityProtocol(String protocol) {

            // The getter uses the sslEnabled part of this object.

            securityProtocol = protocol;
            // protocol must not be null, because equals is called on it. Only the exact value
            // "SSL" sets the flag.
            setSSLEnabled(protocol.equals(SSL_PROTOCOL));
        }

        public String getSecurityProtocol() {
            return securityProtocol;
        }
        
        protected boolean getNISTCompliance(){
        	return cfgIsNISTCompliant;
        }

        private void setNISTCompliance(boolean compliant) {

            cfgIsNISTCompliant = compliant;

        }

    }

    
	/**
	 * Determine if the security protocol specified in the UI for Secure Plus is NIST strict compliant.
	 * <p>
	 * e.g.
	 * For SSL (i.e. SSLv3) return 'false'.
	 * For TLS (i.e. TLSv1.0) return 'false'.
	 * For TLSv1_2 return 'true'.
	 * </p>
	 * @param uiProtocolValue The security protocol specified in the UI for Secure Plus (typically obtained
	 * from one of the 'NETMAP_VALUE_X' constants in {@link CDServerSecurePlusPolicy}.
	 * @return 'true' if NIST strict compliant, 'false' otherwise.
	 */
    public static boolean isSecurityProtocolNISTStrictCompliant(String uiProtocolValue) {

    	// An unknown value, including NONE or null, is not in the map and gives false. A known
    	// value gives true only for TLSv1_2. For example, "TLS" gives false and "TLSv1_2" gives
    	// true.
    	String theProtocolToken = protocolKwMap.get(uiProtocolValue);
    	
    	if (theProtocolToken == null || theProtocolToken.trim().isEmpty()) {
    		return false;
    	}
    	else {
    		if (uiProtocolValue.equals(CDServerSecurePlusPolicy.TLSv1_2_PROTOCOL)) {
    			return true;
    		}
    		else {
    			return false;
    		}
    	}
    }
    
	/**
	 * Get the allowed NIST strict compliant security protocols for Secure Plus.
	 * @return the allowed NIST strict compliant security protocols for Secure Plus.
	 */
    public static String getAllowedNISTStrictSecurityProtocolsString() {
    	// TLS never passes the strict check, because the map is filled only at class load and the
    	// check accepts TLSv1_2 alone. This method therefore always returns "TLS 1.2".
    	if (isSecurityProtocolNISTStrictCompliant(TLS_PROTOCOL))
    		return "TLS or TLS 1.2";
    	else
    		return "TLS 1.2";
    }
    
    public static String getNISTStrictSecurityProtocolsResourceString() {
    	// For the same reason, this always returns the strict resource key.
    	if (isSecurityProtocolNISTStrictCompliant(TLS_PROTOCOL))
    		return "Error.CDNode.security.transitional";
    	else
    		return "Error.CDNode.security.strict";
    }
}
