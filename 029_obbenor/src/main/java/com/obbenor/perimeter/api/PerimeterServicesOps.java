package com.obbenor.perimeter.api;

import com.obbenor.perimeter.util.DumpTools;

/**
 * Administrative Perimeter Services operations.
 *
 */

public class PerimeterServicesOps {

    /**
     * List all of the configuration entries for Perimeter Clients.
     *
     * @param	perimeterClient the Perimeter Client to request to list, if null,
     *		list all known Perimeter Clients.
     *
     * @param perimeterHost the host the Perimeter Client must also match when
     * 		a client name is given
     *
     */
    public static String listPerimeterClients(
            String perimeterClient, String perimeterHost) {

        StringBuffer	info = new StringBuffer();


        // Building the listing also starts a connection attempt for each client. The result is
        // never null, but the check is harmless.
        PsClientInfo[]	psci = PerimeterServicesFactory.getClientStatus();
        if (psci != null) {
            StringBuffer	tmpInfo;

            for (int i=0; i<psci.length; ++i) {
                tmpInfo = new StringBuffer();

                tmpInfo.append("   <ENTRY>\n");

                tmpInfo.append("      <NODE>");
                tmpInfo.append(psci[i].getNode());
                tmpInfo.append("</NODE>\n");

                tmpInfo.append("      <NAME>");
                tmpInfo.append(psci[i].getName());
                tmpInfo.append("</NAME>\n");

                tmpInfo.append("      <HOST>");
                tmpInfo.append(psci[i].getHost());
                tmpInfo.append("</HOST>\n");

                tmpInfo.append("      <PORT>");
                tmpInfo.append(psci[i].getPort());
                tmpInfo.append("</PORT>\n");

                tmpInfo.append("      <ISCONNECTED>");
                tmpInfo.append(psci[i].getStatus());
                tmpInfo.append("</ISCONNECTED>\n");

                tmpInfo.append("      <ISENABLED>");
                tmpInfo.append(psci[i].getFlag());
                tmpInfo.append("</ISENABLED>\n");

                tmpInfo.append("      <LASTCOMMUNICATION>");
                tmpInfo.append(psci[i].getTime());
                tmpInfo.append("</LASTCOMMUNICATION>\n");

                // This element is written only when a mismatch was recorded.
                if (psci[i].getPeerVersionMismatch() != null) {
                    tmpInfo.append("      <PEERVERSIONMISMATCH>");
                    tmpInfo.append(psci[i].getPeerVersionMismatch());
                    tmpInfo.append("</PEERVERSIONMISMATCH>\n");
                }

                tmpInfo.append("   </ENTRY>\n");
                // With a client name, an entry is included only when both name and host match.
                // perimeterHost must then be non-null. getHost returns " " for a null host, so a
                // null host never matches.
                if (perimeterClient == null) {
                    info.append(tmpInfo.toString());

                } else if (perimeterClient.equals(psci[i].getName()) &&
                        perimeterHost.equals(psci[i].getHost())){
                    info.append(tmpInfo.toString());
                }
            }
        }
        return (info.toString());
    }



    /**
     * Request a full PerimeterServer dump; the client name does not narrow it.
     */
    public static void requestPerimeterDump(String perimeterClient) {
        // Both branches make the same full-dump call, so the argument does not change the result.
        if (perimeterClient == null || perimeterClient.length() == 0) {
            DumpTools.fullDump(null);
        }
        else {
            DumpTools.fullDump(null);
        }
    }
}
