package com.obbenor.woodstock.services.EDIINT.EDIINTPipelineService;

import com.obbenor.woodstock.packager.EDIINT.EDIINTLogger;
import com.obbenor.woodstock.packager.EDIINT.MessageInfo;
import com.obbenor.woodstock.packager.EDIINT.MessageMDNCorrelationTable;
import com.obbenor.woodstock.packager.EDIINT.MessageMDNDocTable;
import com.obbenor.woodstock.packager.EDIINT.MessageMDNDupTable;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.util.frame.jdbc.Conn;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.InitialWorkFlowContext;
import com.obbenor.woodstock.workflow.InitialWorkFlowContextException;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.LinkedList;

public class EDIINTPipelineServiceImpl implements IService
{
    public String m_ssContractID = null;
    /**
     * Set to true only after an MDN workflow has started in SendDuplicateReciept2.
     */
    public boolean m_bHTTPResponseSent = false;
    String m_ssSMTPMDNWorkflow = null;
    String m_ssHTTPSYNCMDNWorkflow = null;
    String m_ssHTTPASYNCMDNWorkflow = null;
    /**
     * When true, a duplicate's MDN is placed in the current workflow context instead of being sent
     * through a new MDN workflow.
     */
    public boolean m_bPutMDNsInWFC = false;
    private WorkFlowContext wfc = null;
    private boolean debug = EDIINTLogger.LogOn(LogService.LOG_DEBUG);
    
    /**
     * Finds the profile for a MAILTO MDN by following SCI_TRANSPORT (by MAIL_ID), then
     * SCI_DELIV_CHAN, then SCI_PROFILE. Only the first row at each step is used. Returns null if
     * any step finds no row or throws.
     */
    private String findProfileForMailToMDN(String ssAddress, EDIINTLogger m_Logger)
    {
        String ssOutput = null;
        String ssProfileObjectID = null;
        String ssTransportObjectID = null;
        String ssDeliveryChannelID = null;
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        
        try
        {
            // The address is lower-cased before the lookup, so it only matches MAIL_ID values
            // stored in lower case.
            if (ssAddress != null)
                ssAddress = ssAddress.toLowerCase();
                
            conn = Conn.getConnection();
            if (conn != null)
            {
                stmt = conn.prepareStatement("SELECT OBJECT_ID FROM SCI_TRANSPORT WHERE MAIL_ID = ?");
                stmt.setString(1, ssAddress);
                m_Logger.LogTrace("Trying to find match in the profile tables for the address '" + ssAddress + "'.");
                rs = stmt.executeQuery();
                if (rs.next())
                {
                    m_Logger.LogTrace("Found a matching record in SCI_TRANSPORT.  Now looking for a matching record in SCI_DELIV_CHAN.");
                    ssTransportObjectID = rs.getString("OBJECT_ID");
                    rs.close();
                    
                    stmt.close();
                    stmt = conn.prepareStatement("SELECT OBJECT_ID FROM SCI_DELIV_CHAN WHERE TRANSPORT_ID = ?");
                    stmt.clearParameters();
                    stmt.setString(1, ssTransportObjectID);
                    rs = stmt.executeQuery();
                    if (rs.next())
                    {
                        m_Logger.LogTrace("Found a matching record in SCI_DELIV_CHAN.  Now looking for a matching record in SCI_PROFILE.");
                        ssDeliveryChannelID = rs.getString("OBJECT_ID");
                        rs.close();
                        
                        stmt.close();
                        stmt = conn.prepareStatement("SELECT OBJECT_ID FROM SCI_PROFILE WHERE DELIV_CHANNEL_ID = ?");
                        stmt.clearParameters();
                        stmt.setString(1, ssDeliveryChannelID);
                        rs = stmt.executeQuery();
                        if (rs.next())
                        {
                            m_Logger.LogTrace("Found a matching record in SCI_PROFILE.");
                            ssProfileObjectID = rs.getString("OBJECT_ID");
                            ssOutput = ssProfileObjectID;
                            
                            // These are set to null after closing, so the finally block does not
                            // touch them again. The connection is always released there.
                            rs.close();
                            rs = null;
                            stmt.close();
                            stmt = null;
                        }
                        else
                        {
                            m_Logger.LogTrace("Failed to find a matching record in SCI_PROFILE.  Giving up.");
                        }
                        
                    }
                    else
                    {
                        m_Logger.LogTrace("Failed to find a matching record in SCI_DELIV_CHAN.  Giving up.");
                    }
                    
                }
                else
                {
                    m_Logger.LogTrace("Failed to find a matching record in SCI_TRANSPORT.  Giving up.");
                
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, including one midway through the chain, is reported to the caller as
            // null, the same as "no profile found".
            m_Logger.LogException("Failed to find profile for MAILTO MDN", e);
            ssOutput = null;
        }
        finally
        {
            try
            {
                if (rs != null)
                    rs.close();
                if (stmt != null)
                    stmt.close();
                if (conn != null)
                    Conn.freeConnection(conn);
            }
            catch (SQLException sqle)
            {
                LogService.logException(sqle);
            }
        }
        
        return ssOutput;
    }
    
    /**
     * Finds the profile for an asynchronous HTTP(S) MDN destination. It matches the URL against
     * SCI_TRANSPORT end points, then follows transport to delivery channel to profile. Returns
     * null when any step finds nothing or fails.
     */
    private String findProfileForAsyncHTTPMDN(String ssURL, EDIINTLogger m_Logger)
    {
        String ssOutput = null;
        String ssProfileObjectID = null;
        String ssTransportObjectID = null;
        String ssDeliveryChannelID = null;
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        
        try
        {                 
            conn = Conn.getConnection();
            if (conn != null)
            {
                m_Logger.LogTrace("Trying to find match in the profile tables for the url '" + ssURL + "'.");
                
                // if necessary, change from https to http so the URL can be parsed; the https protocol is restored below.
                String ssTempURL = ssURL.trim();
                boolean bIsHTTPS = false;
                if (ssTempURL.startsWith("https"))
                {
                    bIsHTTPS = true;
                    ssTempURL = ssTempURL.substring(5);
                    ssTempURL = "http" + ssTempURL;
                } 
                    
                // parse the URL
                URL url = new URL(ssTempURL);
                String ssProtocol = null;
                if (bIsHTTPS)
                    ssProtocol = "https";
                else
                    ssProtocol = url.getProtocol();
                    
                String ssHost = url.getHost();
                int iPort = url.getPort();
                String ssPath = url.getPath();

                // ensure all parts of the URL appear as lower case.
                // this is important for the joins
                // which follow
                if (ssProtocol != null)
                    ssProtocol = ssProtocol.toLowerCase();
                if (ssHost != null)
                    ssHost = ssHost.toLowerCase();
                if (ssPath == null)
                    ssPath = "";
                
                // reconstruct the URL from the protocol, host, and port.  Later, we'll have to adjust for missing :80
                // and :443, but we'll save that until later.  We'll need everything right up to the start of the path for
                // our search.
                StringBuffer ssURLPrefixBuf = new StringBuffer();
                if (ssProtocol != null)
                {
                    ssURLPrefixBuf.append(ssProtocol.toLowerCase()).append("://");
                }
                if (ssHost != null)
                {
                    ssURLPrefixBuf.append(ssHost.toLowerCase());
                }
                // Default ports (80 for http, 443 for https) are left out of the prefix. This lets
                // it match end points stored without a port. End points that spell out the default
                // port are accepted later in findBestFitURL.
                if (iPort != -1)
                {
                    if ( (ssProtocol != null && ssProtocol.equalsIgnoreCase("http") && iPort != 80)  || 
                         (ssProtocol.equalsIgnoreCase("https") && iPort != 443) )
                    {
                        ssURLPrefixBuf.append(':').append(iPort);
                    }
                }
                String ssURLPrefix = ssURLPrefixBuf.toString();
                
                stmt = conn.prepareStatement("SELECT END_POINT, OBJECT_ID FROM SCI_TRANSPORT WHERE END_POINT LIKE ?");
                // The trailing '%' makes this a prefix search. All end points that start with the
                // scheme, host and non-default port come back, and findBestFitURL picks among
                // them.
                stmt.setString(1, ssURLPrefix + '%');  // Note well the '%' just after the ssURLPrefix above!
                rs = stmt.executeQuery();
                
                ssTransportObjectID = findBestFitURL(ssURL, rs, ssURLPrefix, ssProtocol, iPort, ssPath, m_Logger);
                
                if (ssTransportObjectID != null)
                {
                    m_Logger.LogTrace("Found a matching record in SCI_TRANSPORT.  Now looking for a matching record in SCI_DELIV_CHAN.");
                    
                    rs.close();
                    stmt.close();
                    stmt = conn.prepareStatement("SELECT OBJECT_ID FROM SCI_DELIV_CHAN WHERE TRANSPORT_ID = ?");
                    stmt.clearParameters();
                    stmt.setString(1, ssTransportObjectID);
                    rs = stmt.executeQuery();
                    if (rs.next())
                    {
                        m_Logger.LogTrace("Found a matching record in SCI_DELIV_CHAN.  Now looking for a matching record in SCI_PROFILE.");
                        ssDeliveryChannelID = rs.getString("OBJECT_ID");
                        rs.close();
                        
                        stmt.close();
                        stmt = conn.prepareStatement("SELECT OBJECT_ID FROM SCI_PROFILE WHERE DELIV_CHANNEL_ID = ?");
                        stmt.clearParameters();
                        stmt.setString(1, ssDeliveryChannelID);
                        rs = stmt.executeQuery();
                        if (rs.next())
                        {
                            m_Logger.LogTrace("Found a matching record in SCI_PROFILE.");
                            ssProfileObjectID = rs.getString("OBJECT_ID");
                            ssOutput = ssProfileObjectID;
                            
                            rs.close();
                            rs = null;
                            stmt.close();
                            stmt = null;
                        }
                        else
                        {
                            m_Logger.LogTrace("Failed to find a matching record in SCI_PROFILE.  Giving up.");
                        }
                        
                    }
                    else
                    {
                        m_Logger.LogTrace("Failed to find a matching record in SCI_DELIV_CHAN.  Giving up.");
                    }
                    
                }
                else
                {
                    m_Logger.LogTrace("Failed to find a matching record in SCI_TRANSPORT.  Giving up.");
                
                }
            }
        }
        catch (Exception e)
        {
            m_Logger.LogException("Failed to find profile for async HTTP MDN", e);
            ssOutput = null;
        }
        finally
        {
            try 
            {
                if (rs != null)
                    rs.close();
                if (stmt != null)
                    stmt.close();
                if (conn != null)
                    Conn.freeConnection(conn);
            }
            catch (SQLException sqle)
            {
                LogService.logException(sqle);
            }
        }
        return ssOutput;
    }
    
    /**
     * Picks the SCI_TRANSPORT OBJECT_ID whose END_POINT best fits the supplied URL, from rows that
     * already share the URL prefix. An exact URL or path match wins at once; otherwise the closest
     * prefix match is used. Returns null if no row fits.
     */
    private String findBestFitURL(String ssURL, ResultSet rs, String ssURLPrefix, String ssProtocol, 
                                  int iPort, String ssPath, EDIINTLogger m_Logger) throws SQLException
    {
        String ssTransportObjectID = null;
        String ssPartialMatchTransportObjectID = null;
        // This is a large starting value, so the first prefix match always becomes the initial
        // fallback.
        int iURLLengthDifference = 100000000;
        
        
        // Scan the candidates until an exact match is found. A candidate whose path only extends
        // the supplied path is kept as a fallback, and only when it adds fewer characters than the
        // best fallback so far. For example, with a supplied path of "/as2", "/as2/in" adds 3
        // characters and beats "/as2/inbound", which adds 8.
        while (rs.next() && ssTransportObjectID == null)
        {
            // once we reach this point, we know the end point URL from this row of the results set
            // starts with the supplied URL prefix, because we executed the query using the LIKE operator.
            
            String ssCandidateEndPoint = rs.getString("END_POINT");
            String ssPortionAfterMatch = ssCandidateEndPoint.substring(ssURLPrefix.length());
            
            m_Logger.LogTrace("Trying END_POINT '" + ssCandidateEndPoint + "'.  The portion of END_POINT after the match is '" + 
                               ssPortionAfterMatch + "'.");
            
            // At this point, we've found a candidate for one of the EndPoints in our set of results.
            // However, we haven't determined whether we have a match, since the ssURLPrefix leaves out
            // a default port of :80 or :443, which may still be present in the EndPoint.
            
            // Determine whether the next portion of the end point matches the supplied URL.
            if (ssProtocol != null && ssProtocol.equalsIgnoreCase("http"))
            {
                // An explicit non-default port is already part of the prefix, so the port check is
                // only needed when the supplied port was absent or default.
                if (iPort == 80 || iPort == -1)
                {
                    // the port is absent or default in the supplied URL.  The rest of the end point must
                    // either start with a / or with the default port; anything else is a mismatch.
                    
                    if (ssPortionAfterMatch.length() > 0 && !(ssPortionAfterMatch.length() > 0 && ssPortionAfterMatch.charAt(0) == '/'))
                    {
                        if (!ssPortionAfterMatch.startsWith(":80"))
                        {
                            //  Not a valid match.
                            continue;
                        }
                    }
                }
            }
            else
            {
                if (ssProtocol != null && ssProtocol.equalsIgnoreCase("https"))
                {
                    if (iPort == 443 || iPort == -1)
                    {
                        // the port is absent or default in the supplied URL.  The rest of the end point must
                        // either start with a / or with the default port; anything else is a mismatch.
                        
                        if (ssPortionAfterMatch.length() > 0 && !(ssPortionAfterMatch.length() > 0 && ssPortionAfterMatch.charAt(0) == '/'))
                        {
                            if (!ssPortionAfterMatch.startsWith(":443"))
                            {
                                //  Not a valid match.
                                continue;
                            }
                        }
                    }
                }
                
            }
            
            // At this point, we've got a potential matching URL.  Next, we'll parse the path portion
            // out of the EndPoint, compare it with the path from the URL supplied, 
            // then choose the one which is the closest match.
            
            String ssCandidatePath = "";
            // The path is everything from the first '/'. For example, ":80/as2" gives "/as2", and
            // ":80" gives the empty path.
            int iStartOfPath = ssPortionAfterMatch.indexOf('/');
            if (iStartOfPath >= 0)
                ssCandidatePath = ssPortionAfterMatch.substring(iStartOfPath);
                
            m_Logger.LogTrace("Now comparing the paths between the supplied url and the candidate url.  " + 
                               "The supplied path is '" + ssPath + "' and the candidate path is '" + ssCandidatePath + "'");
            
            // This compares against the supplied URL exactly as given (before trimming and
            // lower-casing), so a difference in case falls through to the path comparisons below.
            if (ssCandidateEndPoint.equals(ssURL))
            {
                // if the entire EndPoint matches the entire supplied URL exactly, select this immediately
                // and get out of this loop.
                ssTransportObjectID = rs.getString("OBJECT_ID");
            }
            else 
            {
                if (ssCandidatePath.equals(ssPath))
                {
                    // if the path exactly matches, then select this immediately
                    // and get out of this loop.
                    ssTransportObjectID = rs.getString("OBJECT_ID");
                }
                else 
                {
                    // An empty supplied path is a prefix of every candidate path. In that case the
                    // candidate with the shortest path becomes the fallback.
                    if (ssCandidatePath.startsWith(ssPath))
                    {
                        // if the current EndPoint's path starts with the supplied path, then we've got a
                        // potential match.  However, we should prefer the EndPoint with the 
                        // fewest additional characters beyond the path which we see in the supplied URL.
                        int currentLengthDifference = ssCandidatePath.length() - ssPath.length();
                        if (currentLengthDifference < iURLLengthDifference)
                        {
                            iURLLengthDifference = currentLengthDifference;
                            ssPartialMatchTransportObjectID = rs.getString("OBJECT_ID");
                            m_Logger.LogTrace("This match is closer than the previous closest and will be used if an exact match can't be found.");
                        }
                    }
                }
            }
        }
        
        // The fallback is used only when no exact match ended the loop.
        if (ssTransportObjectID == null && ssPartialMatchTransportObjectID != null)
        {
            // we were unable to find an exact match, but we at least found one which was a good partial match.
            ssTransportObjectID = ssPartialMatchTransportObjectID;
            m_Logger.LogTrace("Could not find an exact match, hence using the closest match found.");
        }
        
        return ssTransportObjectID;
    }
    
    /**
     * Resends the existing MDN of an already received message and records the duplicate.
     */
    private boolean SendDuplicateReciept2(String ssMessageID,  MessageInfo aMessageInfo, EDIINTLogger aLogger)
    {
        boolean bReturn = true;
        Connection dbConnection = null;

        try
        {
            if (debug)
                aLogger.LogInfo("EDIINTPipelineService.SendDuplicateReceipt2()... starting");
            dbConnection = Conn.getConnection();
            MessageMDNCorrelationTable aTable = new MessageMDNCorrelationTable(dbConnection);
            Document MDNDocument = null;

            bReturn = aTable.getByMessageID(ssMessageID);
            if (bReturn)
            {   
                if (aTable.m_MDN_WFC_INFO != null)
                {   
                    try
                    {
                        // load the MDN stored for the original message so it can be reused.
                        if (debug)
                            aLogger.LogInfo("EDIINTPipelineService: Searching for existing MDN for duplicate message");
                        Document document = new Document(aTable.m_MDN_WFC_INFO);
                        byte[] bMDN = document.getBody();
                        // A reference to an MDN with no body is treated as a missing MDN. bReturn
                        // is set to false, and no duplicate record is written.
                        if (bMDN == null)
                        {
                            throw new Exception("Unable to locate existing MDN for duplicate message");
                        }
                        else
                        {
                            if (debug)
                                aLogger.LogInfo("EDIINTPipelineService: Existing MDN found for duplicate message, reusing...");
                            MDNDocument = document;
                        }


                    }
                    catch (Exception e)
                    {
                        aLogger.LogException("Error getting old MDN for duplicate message", e);
                        bReturn = false;
                    }

                    if (bReturn)
                    {
                        // send the duplicate receipt back!!
                        MessageMDNDupTable aDupTable = new MessageMDNDupTable(aTable, dbConnection);
                        // The duplicate record is created first because its id becomes the new
                        // parent of the original message's documents in the loop below.
                        String ssID = aDupTable.add();

                        // now find any documents for this message and attach them
                        // to the duplicate record
                        LinkedList aList = MessageMDNDocTable.getAllByParentID(dbConnection, aTable.m_OBJECT_ID, -1);
                        Iterator anIterator = aList.iterator();
                        while (anIterator.hasNext())
                        {
                            MessageMDNDocTable temp = (MessageMDNDocTable) anIterator.next();
                            // Each document is re-parented to the duplicate record and given the
                            // duplicate's workflow id, then saved by its own OBJECT_ID.
                            temp.m_PRNT_OBJECT_ID = ssID;
                            temp.m_WF_ID = aDupTable.m_WF_ID;
                            temp.updateByOID(temp.m_OBJECT_ID);
                        }
                        
                        // now prepare to send the receipt to the same route as before
                        if (m_bPutMDNsInWFC)
                        {
                            wfc.putPrimaryDocument(MDNDocument);
                        }
                        else
                        {
                            InitialWorkFlowContext iwfc = new InitialWorkFlowContext();
                            // The child workflow receives the current ProcessData under
                            // parent_ProcessData.
                            iwfc.addContentElement("parent_ProcessData", wfc.getWFContent("/ProcessData"));
                            iwfc.putPrimaryDocument(MDNDocument);
                            
                            if (m_ssContractID != null)
                            {
                                if (debug)
                                    aLogger.LogInfo("EDIINTPipelineService: setting b2b-contract-id to " + m_ssContractID);
                                iwfc.addContentElement("b2b-contract-id", m_ssContractID);
                                iwfc.addContentElement("b2b-contract-id", m_ssContractID);
                            }
                            iwfc.addContentElement("b2b-raw-message", "true");
                            iwfc.addContentElement("xport-b2b-mode", "on");
                    
                            // An AS1 record is always answered over SMTP, with the profile looked
                            // up from the contract id. Without a profile this fails before
                            // anything is started.
                            if (aTable.m_TYPE.compareToIgnoreCase("AS1") == 0)
                            {
                                // we only support receipts of AS1 over email
                                iwfc.addContentElement("b2b-protocol", "smtp");
                                iwfc.setWorkFlowName (m_ssSMTPMDNWorkflow );
                                
                                String ssProfileID = this.lookupProfileForResponse(m_ssContractID, aLogger);
                                
                                if (debug)
                                {
                                    aLogger.LogInfo("EDIINTPipelineService: Sending SMPT MDN");
                                    aLogger.LogInfo("EDIINTPipelineService: Using MDN workflow " + m_ssSMTPMDNWorkflow );
                                    aLogger.LogInfo("EDIINTPipelineService:  Looking up production profile for response using contract ID " + m_ssContractID);
                                    aLogger.LogInfo("Response profile ID is " + ssProfileID);
                                }
                                
                                if (ssProfileID == null)
                                {
                                    throw new Exception("Unable to look up profile for MDN");
                                }
                                else
                                {
                                    iwfc.addContentElement("b2b-profile-id", ssProfileID);
                                }
                            }
                            else
                            {
                                // A null receipt delivery option means a synchronous MDN. That
                                // reply has to go back over the same HTTP connection, so both
                                // transport ids from the current context are required.
                                if (aMessageInfo.m_ssReceiptDeliveryOption == null)
                                {
                                    // synchronous receipt over http
                                    if (debug)
                                    {
                                        aLogger.LogInfo("EDIINTPipelineService: Sending synchronous HTTP MDN");
                                        aLogger.LogInfo("EDIINTPipelineService: Using MDN workflow " + m_ssHTTPSYNCMDNWorkflow );
                                    }
                                    iwfc.setWorkFlowName(m_ssHTTPSYNCMDNWorkflow );
                                    iwfc.addContentElement("b2b-protocol", "http");
                                    // now make sure the transport session and instance ids are copied over
                                    String ssSessionID = (String) wfc.getWFContent("transport-session-id");
                                    if (ssSessionID == null)
                                    {
                                        throw new Exception("Required parameter transport-session-id not found");
                                    }
                                    else
                                    {
                                        iwfc.addContentElement("transport-session-id", ssSessionID);
                                    }
                                    String ssInstanceID = (String) wfc.getWFContent("transport-instance-id");
                                    if (ssInstanceID == null)
                                    {
                                        throw new Exception("Required parameter transport-instance-id not found");
                                    }
                                    else
                                    {
                                        iwfc.addContentElement("transport-instance-id", ssInstanceID);
                                    }
                                    
                                    iwfc.addContentElement("b2b-message-mode", "request-response");
                                    
                                }
                                else
                                {
                                    // With an asynchronous option, the protocol chooses the route:
                                    // http or https look the profile up by URL, mailto looks it up
                                    // by address, and any other protocol is rejected.
                                    if (aMessageInfo.m_ssRecieptDeliveryProtocol.compareToIgnoreCase("http") == 0 ||
                                        aMessageInfo.m_ssRecieptDeliveryProtocol.compareToIgnoreCase("https") == 0)
                                    {
                                        // asynchronous receipt over http
                                        if (debug)
                                        {
                                            aLogger.LogInfo("EDIINTPipelineService: Sending asynchronous HTTP MDN");
                                            aLogger.LogInfo("EDIINTPipelineService: Using MDN workflow " + m_ssHTTPASYNCMDNWorkflow);
                                        }
                                        iwfc.addContentElement("b2b-message-mode", "send");
                                        iwfc.setWorkFlowName(m_ssHTTPASYNCMDNWorkflow);
                                        iwfc.addContentElement("b2b-protocol", "http");
                                        if (debug)
                                            aLogger.LogInfo("EDIINTPipelineService: Looking up profile for Async HTTP MDN to " + aMessageInfo.m_ssReceiptDeliveryOption);
                                        String ssProfileID = findProfileForAsyncHTTPMDN(aMessageInfo.m_ssReceiptDeliveryOption, aLogger);
                                        if (ssProfileID == null)
                                        {
                                            throw new Exception("Unable to locate profile for asynchronous MDN to " + aMessageInfo.m_ssReceiptDeliveryOption);
                                        }
                                        else
                                        {
                                            iwfc.addContentElement("b2b-profile-id", ssProfileID);
                                            
                                        }
                                        
                                    }
                                    else
                                    {
                                        if (aMessageInfo.m_ssRecieptDeliveryProtocol.compareToIgnoreCase("mailto") == 0)
                                        {
                                            iwfc.addContentElement("b2b-message-mode", "send");
                                            
                                            iwfc.setWorkFlowName(m_ssSMTPMDNWorkflow);
                                            iwfc.addContentElement("b2b-protocol", "smtp");
                                            if (debug)
                                            {
                                                aLogger.LogInfo("EDIINTPipelineService: Sending mailto MDN");
                                                aLogger.LogInfo("EDIINTPipelineService: Using MDN workflow " + m_ssSMTPMDNWorkflow);
                                                aLogger.LogInfo("EDIINTPipelineService: Looking up profile for MailTo MDN to " + aMessageInfo.m_ssRecieptDeliveryAddress);
                                            }
                                            String ssProfileID = findProfileForMailToMDN(aMessageInfo.m_ssRecieptDeliveryAddress, aLogger);
                                            if (ssProfileID == null)
                                            {
                                                throw new Exception("Unable to locate profile for MAILTO MDN to " + aMessageInfo.m_ssRecieptDeliveryAddress);
                                            }
                                            else
                                            {
                                                iwfc.addContentElement("b2b-profile-id", ssProfileID);
                                                
                                            }       
                                        }
                                        else
                                        {
                                            throw new Exception("Unknown or unsupported receipt delivery protocol " + aMessageInfo.m_ssRecieptDeliveryProtocol);
                                        }
                                    
                                    }
                                            
                                }
        
                                
                            }
                            
                            
                            if (debug)
                                aLogger.LogInfo("EDIINTMNessageService: Calling InitialWorkFlowContext.start() for MDN");
                            // The acknowledge date is set before updatebyMessageID so that it is
                            // saved together with the current workflow id.
                            aTable.m_ACKNOWLEDGE_DATE = new Timestamp(System.currentTimeMillis());
                            
                            // update the correlation table with the current workflow id
                            aTable.updatebyMessageID(ssMessageID, wfc.getWorkFlowId());
                        
                            if (aTable.m_TRANSACTION_STATUS != null)
                            {
                                wfc.addWFContent("EDIINT-Transaction-Status", aTable.m_TRANSACTION_STATUS);
                                // The status is compared without regard to case. The disposition
                                // modifier, when present, becomes both the error content and the
                                // advanced status text.
                                if (aTable.m_TRANSACTION_STATUS.compareToIgnoreCase("processedwitherrors") == 0)
                                {
                                    if (aTable.m_DISPOSITION_MOD != null)
                                    {
                                        wfc.addWFContent("EDIINT-Transaction-Error", aTable.m_DISPOSITION_MOD);
                                        wfc.setAdvancedStatus("EDIINT-Transaction-Status: " + aTable.m_DISPOSITION_MOD);
                                    }
                                    else
                                    {
                                        wfc.setAdvancedStatus("EDIINT-Transaction-Status: processedwitherrors");
                                    }
                                }
                            }

                            try
                            {
                                // The parent workflow id is set before start() so the MDN workflow
                                // is linked to this one.
                                iwfc.setParentWFId(wfc.getWorkFlowId());
                                iwfc.start(wfc);
                                // This is set only after start() returns. Any earlier exception
                                // leaves it false.
                                m_bHTTPResponseSent = true;
                            }
                            catch (InitialWorkFlowContextException iwfce)
                            {   
                                aLogger.LogException("Exception on InitialWorkFlowContext.start", iwfce);
                                bReturn = false;
                                // This is rethrown as a plain Exception, so the outer catch logs
                                // it again and the method returns false.
                                throw new Exception("Unable to start MDN workflow " + iwfce.toString());
                            }
                        }
                    }
                }
            }
            
        }
        catch (Exception e)
        {
            aLogger.LogException("Exception in SendDuplicateReceipt2", e);
            bReturn = false;
        }
        finally
        {
            // The connection is released on every path, including failures before the correlation
            // lookup.
            Conn.freeConnection(dbConnection);
        }

        if (debug)
            aLogger.LogInfo("EDIINTPipelineService SendDuplicateReceipt2 finished");
        return bReturn;
    }
    
}
