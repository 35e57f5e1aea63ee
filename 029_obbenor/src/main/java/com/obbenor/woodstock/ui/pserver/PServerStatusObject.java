/*
 * Holds the parsed state of one perimeter server entry from the Ops reply. PServerMonitor creates
 * an empty instance for each ENTRY element and calls parseStatus, which copies the text of the
 * child elements into public fields. POpsBean then reads those fields directly, and toString gives
 * a multi-line dump for debugging.
 */
package com.obbenor.woodstock.ui.pserver;

import com.obbenor.woodstock.ui.UIGlobals;
import com.obbenor.woodstock.util.xml.XMLUtil;

import java.sql.Timestamp;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is a container object to hold the status of the Perimeter Servers
 */
public class PServerStatusObject {
    /**
     * Text of the NAME, HOST and NODE elements; each stays null if its element is absent.
     */
    public String pServerName;
    public String hostName;
    public String nodeName;

    /**
     * True only when ISENABLED reads exactly true; the status page uses it to choose between the
     * enable and disable link.
     */
    public boolean status;
    /**
     * True only when ISCONNECTED reads exactly true.
     */
    public boolean connection;
    /**
     * LASTCOMMUNICATION read as milliseconds since the epoch; null when the element is missing.
     */
    public Timestamp lastActivity;

    public PServerStatusObject() {
    }

    /*
    Node Sample:
    <NAME><![CDATA[local2]]></NAME>
	<ISCONNECTED><![CDATA[true]]></ISCONNECTED>
	<ISENABLED><![CDATA[true]]></ISENABLED>
	<LASTCOMMUNICATION><![CDATA[1158425219933]]></LASTCOMMUNICATION> */
    /**
     * This method parses the status and assigns the values to the values
     * its parsing from the status(XML Document) passed in to the object.
     *
     * @param pServerStatus Node
     */
    public void parseStatus(Node pServerStatus) {
        String text;
        Node child;

        // Element names match in any case; unknown elements and non-element children such as
        // whitespace text are skipped, and a repeated element overwrites the earlier value.
        NodeList childNodes = pServerStatus.getChildNodes();
        // The try wraps the whole loop, so one failure, such as a LASTCOMMUNICATION that is not a
        // number, stops parsing and leaves every later child at its default.
        try {
            for (int i = 0; i < childNodes.getLength(); i++) {
                child = childNodes.item(i);
                int type = child.getNodeType();
                if (type == Node.ELEMENT_NODE) {
                    if (child.getNodeName().equalsIgnoreCase("NAME")) {
                        this.pServerName = XMLUtil.getText(child);
                    } else if (child.getNodeName().equalsIgnoreCase("NODE")) {
                        this.nodeName = XMLUtil.getText(child);
                    } else if (child.getNodeName().equalsIgnoreCase("HOST")) {
                        this.hostName = XMLUtil.getText(child);
                    } else if (child.getNodeName().equalsIgnoreCase("LASTCOMMUNICATION")) {
                        text = XMLUtil.getText(child);
                        this.lastActivity = new Timestamp(Long.parseLong(text));
                    } else if (child.getNodeName().equalsIgnoreCase("ISCONNECTED")) {
                        text = XMLUtil.getText(child);
                        // The value comparison is case sensitive, so True or TRUE leaves the flag
                        // false.
                        this.connection = text.equals("true");
                    } else if (child.getNodeName().equalsIgnoreCase("ISENABLED")) {
                        text = XMLUtil.getText(child);
                        this.status = text.equals("true");
                    }
                }
            }
        } catch (Exception e) {
            UIGlobals.out.logException("[PServerStatusObject.parseStatus()] - Exception while parsing service status", e);
        }
    }

    /**
     * Returns a String representation of the object
     *
     * @return String
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(" =================== SERVICE STATUS OBJECT =================== \n");
        sb.append("name:                  " + this.pServerName + "\n");
        sb.append("node name:             " + this.nodeName + "\n");
        sb.append("host:                  " + this.hostName + "\n");

        sb.append("status:                " + this.status + "\n");
        sb.append("connection:            " + this.connection + "\n");
        sb.append("lastActivity:          " + this.lastActivity + "\n");

        sb.append(" ===================----------------=================== \n");
        return sb.toString();
    }
}
