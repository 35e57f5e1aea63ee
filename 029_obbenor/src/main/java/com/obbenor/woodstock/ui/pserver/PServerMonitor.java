/*
 * Queries the Ops command interface about perimeter servers and turns its XML reply into status
 * objects. getPServerStats sends LISTPERIMETERCLIENTS for a node through getDataFromOps.
 * filterPServerData then parses the reply with getXMLAsDocument, selects each ENTRY under
 * PERIMETER_SERVICES and has PServerStatusObject.parseStatus fill one object per entry.
 * setPSStatus sends SETPERIMETERCLIENTSTATUS to change one server and returns the raw reply. The
 * class keeps no state; its methods are static, and the listing path logs failures instead of
 * throwing them.
 */
package com.obbenor.woodstock.ui.pserver;

import com.obbenor.woodstock.ui.UIGlobals;
import com.obbenor.woodstock.util.xml.XMLUtil;
import com.obbenor.woodstock.xpathutil.XPathHelper;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.Vector;

import org.apache.xpath.objects.XObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The PServerMonitor class, it uses the standard operation command
 * interface to get the status of all connections for Perimeter
 * Servers.
 */
public class PServerMonitor {

    /**
     * Values sent as perimeterstatus; the status page puts them in its toggle links.
     */
    public static final String PSERVER_ENABLE = "enable";
    public static final String PSERVER_DISABLE = "disable";


    public PServerMonitor() {

    }

    /**
     * Gets the status of the Perimeter Servers known to the given node
     *
     * @param nodeName String
     * @return Vector of PServerStatusObject
     */
    public static Vector getPServerStats(String nodeName) {
        // Starts empty and is replaced only once filtering returns, so a failure anywhere yields
        // an empty vector, never null.
        Vector currPServers = new Vector();
        try {
            String opsResponse;

            // Selects ENTRY children of PERIMETER_SERVICES elements at any depth of the reply.
            String xpathStr = "//PERIMETER_SERVICES/" + "ENTRY";
            if (UIGlobals.out.debug) {
                UIGlobals.out.logDebug("[PServerMonitor.getPServerStats()] - xpathStr: " + xpathStr);
            }

            opsResponse = PServerMonitor.getDataFromOps(nodeName);

            if (UIGlobals.out.debug) {
                UIGlobals.out.logDebug("[PServerMonitor.getPServerStats()] - opsResponse: " + opsResponse);
            }
            currPServers = PServerMonitor.filterPServerData(opsResponse, xpathStr);

        } catch (Exception e) {
            UIGlobals.out.logException("[PServerMonitor.getPServerStats()] - Caught Exception while retrieving status from Ops", e);
        }
        return currPServers;
    }


    /**
     * Sends the LISTPERIMETERCLIENTS command to Ops
     *
     * @param nodeName node to query, may be null
     * @return the Ops response
     */
    private static String getDataFromOps(String nodeName) {
        // A null node sends the bare command with no query string; a node named a b is sent as
        // LISTPERIMETERCLIENTS?name=a+b.
        StringBuffer opsCommand = new StringBuffer("LISTPERIMETERCLIENTS");
        //Build the query string
        if (nodeName != null) {
            opsCommand.append("?");
            opsCommand.append("name=").append(URLEncoder.encode(nodeName));
        }
        //get the data from ops
        return UIGlobals.command(UIGlobals.getOpsUrl(null, null), opsCommand.toString());
    }


    /**
     * Sends an enable or disable request for one server and returns the Ops reply unparsed. A null
     * host is sent as unknown, so setPSStatus("n1", "ps1", null, "disable") builds
     * SETPERIMETERCLIENTSTATUS?name=n1&perimeterclient=ps1&perimeterhost=unknown&perimeterstatus=disable.
     * If the node, server name or status is null, the command goes out with no parameters at all.
     */
    public static String setPSStatus(String nodeName, String psName, String host, String status) {
        StringBuffer opsCommand = new StringBuffer("SETPERIMETERCLIENTSTATUS");
        String workingHost = host == null ? "unknown" : host;
        if (nodeName != null && psName != null && status != null) {
            opsCommand.append("?");
            opsCommand.append("name=").append(URLEncoder.encode(nodeName)).append("&");
            opsCommand.append("perimeterclient=").append(URLEncoder.encode(psName));
            opsCommand.append("&").append("perimeterhost=").append(URLEncoder.encode(workingHost));
            opsCommand.append("&").append("perimeterstatus=").append(URLEncoder.encode(status));
        }
        String opsResponse = UIGlobals.command(UIGlobals.getOpsUrl(null, null), opsCommand.toString());
        if (UIGlobals.out.debug) {
            UIGlobals.out.logDebug("[PServerMonitor.setPSStatus() opsCommand = [" + opsCommand.toString() + "]");
            UIGlobals.out.logDebug("[PServerMonitor.setPSStatus() opsResponse = [" + opsResponse + "]");
        }
        return opsResponse;
    }


    /**
     * Parses the Ops response and builds a status object for every
     * ENTRY node selected by the XPath expression
     *
     * @param opsResponse String
     * @param xpathStr    String
     * @return Vector
     */
    private static Vector filterPServerData(String opsResponse, String xpathStr) {
        Vector currPServers = new Vector();
        try {
            // The null check is needed because getXMLAsDocument calls getBytes on the string.
            if (opsResponse != null) {
                Document document = PServerMonitor.getXMLAsDocument(opsResponse);
                if (document != null) {
                    Node elem = document.getDocumentElement();
                    if (elem != null) {
                        XObject xObj = XPathHelper.executeXPath(xpathStr, elem);
                        //get node list
                        NodeList nodeList = null;
                        //valid xobject returned
                        if (xObj != null && xObj.getType() == XObject.CLASS_NODESET) {
                            nodeList = xObj.nodelist();
                            if (UIGlobals.out.debug && nodeList != null) {
                                UIGlobals.out.logDebug("[PServerMonitor.filterThreadData()] - nodeList length:" + nodeList.getLength());
                            }
                        }
                        //build a status object per entry
                        if (nodeList != null && nodeList.getLength() > 0) {
                            for (int i = 0; i < nodeList.getLength(); i++) {
                                Node entryNode = nodeList.item(i);
                                PServerStatusObject psObj = new PServerStatusObject();
                                psObj.parseStatus(entryNode);
                                currPServers.add(psObj);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Objects added before an exception stay in the returned vector, so the page may show
            // a partial list.
            UIGlobals.out.logException("[PServerMonitor.filterThreadData()] - Caught Exception while retrieving live status from Ops", e);
        }
        return currPServers;
    }

    /**
     * Converts the reply to bytes with the platform default charset and parses it with the shared
     * UIGlobals parser and features; xmlStr must not be null.
     */
    public static Document getXMLAsDocument(String xmlStr) {

        byte[] bArray = xmlStr.getBytes();

        if (UIGlobals.out.debug) {
            UIGlobals.out.log("[PServerMonitor.getXMLAsDocument] response = " + xmlStr);
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(bArray);

        return (XMLUtil.getDocument(bais, UIGlobals.xmlParser, UIGlobals.xmlFeatures));
    }
}
