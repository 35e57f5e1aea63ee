package com.obbenor.woodstock.services.EDIINT.EDIINTPipelineService;

import com.obbenor.woodstock.packager.EDIINT.EDIINTLogger;
import com.obbenor.woodstock.packager.EDIINT.IdentityInfo;
import com.obbenor.woodstock.packager.EDIINT.MessageInfo;
import com.obbenor.woodstock.packager.EDIINT.MessageMDNCorrelationTable;
import com.obbenor.woodstock.packager.EDIINT.MessageMDNDocTable;
import com.obbenor.woodstock.packager.EDIINT.MessageMDNDupTable;
import com.obbenor.woodstock.packager.EDIINT.TableBase;
import com.obbenor.woodstock.packager.EDIINT.TradingPartnerInfo;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.util.frame.jdbc.Conn;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.LinkedList;

public class EDIINTPipelineServiceImpl implements IService {
	public String m_ssContractID = null;

	public boolean m_bNeedsHTTPResponse = false;

	public boolean m_bHTTPResponseSent = false;

	private WorkFlowContext wfc = null;
	private boolean debug = EDIINTLogger.LogOn(LogService.LOG_DEBUG);

    /**
     *  Puts the stored receipt (MDN) data of an already received message into the
     *  workflow context so the receipt can be sent again for the duplicate.
     *
     *@return  false if no stored data was found or an error occurred
     */
    private boolean OutputDuplicateReceiptData(Document documentRef, String ssMessageID, MessageInfo aMessageInfo, IdentityInfo anIdentity, TradingPartnerInfo aPartner, boolean bIsHTTP, EDIINTLogger aLogger) {
        // Starts true, but the lookup result below overwrites it right away. From then on, false
        // means no context content has been added past the point of failure.
        boolean bReturn = true;
        Connection dbConnection = null;

        try {
            if (debug) aLogger.LogInfo("EDIINTMessageService.OutputDuplicateReceiptData()... starting");
            // One connection is shared by the correlation, duplicate and document tables below. It
            // is released in the finally block on every path, including the early false return.
            dbConnection = Conn.getConnection();

            MessageMDNCorrelationTable aTable = new MessageMDNCorrelationTable(dbConnection);
            Document MDNDocument = null;
            String ssID;

            if (debug) aLogger.LogInfo("EDIINTMessageService: Searching for existing MDN data for duplicate message");

            // If there is no correlation row for this message ID, the method returns false without
            // writing anything to the workflow context.
            bReturn = aTable.getByMessageID(ssMessageID);
            if (bReturn) {
                // A failure while rebuilding the stored MDN document makes the whole method return
                // false, so no partial receipt data is written.
                try {
                    if (debug) aLogger.LogInfo("EDIINTMessageService: Found existing MDN data for duplicate message");
                    if (aTable.m_MDN_WFC_INFO != null) {
                        Document document;
                        document = new Document(aTable.m_MDN_WFC_INFO);
                        byte[] bMDN = document.getBody();
                        // A stored document without a body is not reused. The receipt fields are
                        // still written from the table row.
                        if (bMDN != null) {
                            if (debug) aLogger.LogInfo("EDIINTMessageService: Existing MDN found for duplicate message, reusing...");
                            MDNDocument = document;
                        }
                    } else {
                        if (debug) aLogger.LogInfo("EDIINTMessageService: No existing MDN data for duplicate message");
                    }
                } catch (Exception e) {
                    aLogger.LogException("Error getting old MDN for duplicate message", e);
                    bReturn = false;
                }

                if (debug) aLogger.LogInfo("EDIINTMessageService: bReturn is " + bReturn);

                if (bReturn) {
                    String ssMDNSender = aMessageInfo.m_ssTo;
                    String ssMDNRecipient = aMessageInfo.m_ssMDNRecipient;

                    //create a new entry and link all MDN docs
                    MessageMDNDupTable aDupTable = new MessageMDNDupTable(aTable, dbConnection);
                    ssID = aDupTable.add();

                    LinkedList aList = MessageMDNDocTable.getAllByParentID(dbConnection, aTable.m_OBJECT_ID, -1);
                    MessageMDNDocTable temp;
                    Iterator anIterator = aList.iterator();
                    // Moves every stored MDN document under the new duplicate row and the
                    // duplicate's workflow ID. Updates are done one document at a time by object
                    // ID.
                    while (anIterator.hasNext()) {
                        temp = (MessageMDNDocTable) anIterator.next();
                        temp.m_PRNT_OBJECT_ID = ssID;
                        temp.m_WF_ID = aDupTable.m_WF_ID;
                        temp.updateByOID(temp.m_OBJECT_ID);
                    }

                    if (debug) aLogger.LogInfo("EDIINTMessageService: Checking for mailto MDN " + bReturn);

					boolean bIsMailToMDN = false;
                    if (aMessageInfo.m_ssRecieptDeliveryProtocol != null) {
                        if (aMessageInfo.m_ssRecieptDeliveryProtocol.compareToIgnoreCase("mailto") == 0) {
                            // A mailto receipt needs a sender with an "@". The fallback order is
                            // the identity's email address, then the identifier if it contains an
                            // "@". If neither works, the exception below makes the method return
                            // false.
                            if (ssMDNSender.indexOf("@") == -1) { //need to get our email address
                                if (anIdentity.m_ssEmailAddress != null) {
                                    ssMDNSender = anIdentity.m_ssEmailAddress;
                                } else if (anIdentity.m_ssIdentifier.indexOf("@") != -1) {
                                    ssMDNSender = anIdentity.m_ssIdentifier;
                                } else {
                                    throw new Exception("No email address configured to send mailto MDN from");
                                }
                            }
                        } else {
                            // For other protocols the sender is filled in only when the message
                            // gave none. HTTP uses the identity identifier and anything else uses
                            // the email address. When no delivery protocol is set, the sender is
                            // left as received.
                            if (ssMDNSender == null) {
                                if (bIsHTTP) {
                                    ssMDNSender = anIdentity.m_ssIdentifier;
                                } else {
                                    ssMDNSender = anIdentity.m_ssEmailAddress;
                                }
                            }
                        }
                    }

                    if (debug) aLogger.LogInfo("EDIINTMessageService: Done checking for mailto MDN " + bReturn);

                    // For HTTP the recipient is always set to the partner identifier, even when
                    // the message named a recipient.
                    if ((ssMDNRecipient == null) || (bIsHTTP)) {
                        if (bIsHTTP) {
                            if (! bIsMailToMDN) {
								ssMDNRecipient = aPartner.m_ssIdentifier;
							}
                        }
                    };

                    if (debug) aLogger.LogInfo("EDIINTMessageService: Adding content " + bReturn);

                    if (MDNDocument != null) {
                        // The reused MDN is put into the context under this fixed name and,
                        // further down, under a name derived from the duplicate ID.
                        wfc.putDocument("Previous-MDN-From-Database", MDNDocument);
                    }

                    wfc.addWFContent("EDIINT-MDN-Recipient", ssMDNRecipient);
                    wfc.addWFContent("EDIINT-MDN-Sender", ssMDNSender);
                    wfc.addWFContent("EDIINT-MDN-Disposition", aTable.m_DISPOSITION);
                    if (aTable.m_DISPOSITION_MOD != null) {
                        wfc.addWFContent("EDIINT-MDN-Disposition-Modifier", aTable.m_DISPOSITION_MOD);
                    }
                    wfc.addWFContent("EDIINT-MDN-Original-Message-Document-ID", documentRef.getDocumentId());
                    wfc.addWFContent("EDIINT-MDN-Transaction-Type", aTable.m_TYPE);
                    
                    wfc.addWFContent("EDIINT-Receipt-Delivery-Protocol", aMessageInfo.m_ssRecieptDeliveryProtocol);
                    wfc.addWFContent("EDIINT-Receipt-Delivery-Host", aMessageInfo.m_ssRecieptDeliveryHost);
                    try {
                        wfc.addWFContent("EDIINT-Receipt-Delivery-Port", new Integer(aMessageInfo.m_iRecieptDeliveryPort).toString());
                    } catch (NumberFormatException e) {
                        String errMsg = "NumberFormatException: ";
                        aLogger.LogException(errMsg, e);
                    }
                    wfc.addWFContent("EDIINT-Receipt-Delivery-Path", aMessageInfo.m_ssRecieptDeliveryAddress);

                    String micAlg = "";
                    byte[] micContent = null;

					// Algorithm names are matched ignoring case, and "rsa-md5" is treated as md5.
					// Any other value, including an unknown name, selects sha512. The algorithm is
					// always written, but the MIC only when the table holds a value for that
					// algorithm.
					if (aMessageInfo.m_ssMDNMICAlg != null) {
                            if (aMessageInfo.m_ssMDNMICAlg.compareToIgnoreCase("md5") == 0 || aMessageInfo.m_ssMDNMICAlg.compareToIgnoreCase("rsa-md5") == 0) {
                                micAlg = "md5";
                                micContent = aTable.m_MD5_MIC;
                            } else if (aMessageInfo.m_ssMDNMICAlg.compareToIgnoreCase("sha1") == 0) {
                                micAlg = "sha1";
                                micContent = aTable.m_SHA1_MIC;
                            } else if (aMessageInfo.m_ssMDNMICAlg.compareToIgnoreCase("sha256") == 0) {
                                micAlg = "sha256";
                                micContent = aTable.m_SHA256_MIC;
                            } else if (aMessageInfo.m_ssMDNMICAlg.compareToIgnoreCase("sha384") == 0) {
                                micAlg = "sha384";
                                micContent = aTable.m_SHA384_MIC;
                            } else {
                                micAlg = "sha512";
                                micContent = aTable.m_SHA512_MIC;
                            }

                            wfc.addWFContent("EDIINT-MIC-Alg", micAlg);
                            if (micContent != null) {
                                // The stored MIC bytes are turned into text by TableBase before
                                // they go into the context.
                                wfc.addWFContent("EDIINT-Received-Content-MIC", TableBase.encodeToString(micContent));
                                if (debug) aLogger.LogInfo("EDIINTMessageService " + micAlg + " MIC: " + TableBase.encodeToString(micContent));
                            }
                    }
					
                    if (MDNDocument != null) {
                        if (debug) aLogger.LogInfo("EDIINTMessageService: adding existing MDN to current context as document " + ssID);
                        // The name carries the absolute hash of the new duplicate ID. For example,
                        // a hash of -42 gives "MDNFromDatabase42".
                        wfc.putDocument("MDNFromDatabase" + Math.abs(ssID.hashCode()), MDNDocument);
                    };
                    if (m_ssContractID != null) {
                        if (debug) aLogger.LogInfo("EDIINTMessageService: setting b2b-contract-id to " + m_ssContractID);
                        wfc.addWFContent("b2b-contract-id", m_ssContractID);
                        wfc.addWFContent("b2b-contract-id", m_ssContractID);
                    };

                    wfc.addWFContent("b2b-raw-message", "true");
                    wfc.addWFContent("xport-b2b-mode", "on");
                    // AS1 is checked first, so the delivery option is ignored for AS1 receipts. A
                    // null type throws here, is caught below, and makes the method return false.
                    if (aTable.m_TYPE.compareToIgnoreCase("AS1") == 0) {
                        //need to disposition the MDN via SMTP
                        if (debug) aLogger.LogInfo("EDIINTMessageService: Message requires SMTP MDN");
                        wfc.addWFContent("b2b-protocol", "smtp");

                        //look up the profile to mail the MDN out with, based on the contract
                        String ssProfileID = lookupProfileForResponse(m_ssContractID,aLogger);
                        if (ssProfileID == null) {
                            throw new Exception("Unable to look up profile for MDN");
                        }
                        wfc.addWFContent("b2b-profile-id", ssProfileID);

                        wfc.addWFContent("EDIINT-MDN-B2B-Profile",ssProfileID);
                        wfc.addWFContent("EDIINT-Receipt-Delivery-Mode","async-smtp");

                    } else if (aMessageInfo.m_ssReceiptDeliveryOption == null) {
                        if (debug) aLogger.LogInfo("EDIINTMessageService: Message requires synchronous HTTP MDN");
                        //the MDN goes back on the HTTP response

                        wfc.addWFContent("b2b-protocol", "http");
                        wfc.addWFContent("b2b-message-mode", "request-response");
                        m_bNeedsHTTPResponse = false;
                        m_bHTTPResponseSent = true;
                        wfc.addWFContent("EDIINT-Receipt-Delivery-Mode","sync-http");
                    } else {
                        //choose the asynchronous delivery by the receipt delivery protocol
                        if ((aMessageInfo.m_ssRecieptDeliveryProtocol.compareToIgnoreCase("http") == 0) || (aMessageInfo.m_ssRecieptDeliveryProtocol.compareToIgnoreCase("https") == 0)) {
                            if (debug) aLogger.LogInfo("EDIINTMessageService: Message requires asynchronous HTTP MDN");

                            wfc.addWFContent("b2b-message-mode", "send");
                            wfc.addWFContent("b2b-protocol", "http");
                            if (debug) aLogger.LogInfo("EDIINTMessageService: Looking up profile for Async HTTP MDN to " + aMessageInfo.m_ssReceiptDeliveryOption);

                            // The async HTTP profile is looked up by the delivery option value,
                            // not by the contract.
                            String ssProfileID = findProfileForAsyncHTTPMDN(aMessageInfo.m_ssReceiptDeliveryOption, aLogger);
                            if (ssProfileID == null) {
                                throw new Exception("Unable to locate profile for asynchronous MDN to " + aMessageInfo.m_ssReceiptDeliveryOption);
                            }

                            wfc.addWFContent("b2b-profile-id", ssProfileID);
                            wfc.addWFContent("EDIINT-MDN-B2B-Profile", ssProfileID);

                            if (aMessageInfo.m_ssRecieptDeliveryProtocol.compareToIgnoreCase("https") == 0) {
                                wfc.addWFContent("EDIINT-Receipt-Delivery-Mode", "async-https");
                            } else {
                                wfc.addWFContent("EDIINT-Receipt-Delivery-Mode", "async-http");
                            }

                        } else if (aMessageInfo.m_ssRecieptDeliveryProtocol.compareToIgnoreCase("mailto") == 0) {
                            wfc.addWFContent("b2b-message-mode", "send");
                            wfc.addWFContent("b2b-protocol", "smtp");

                            if (debug) aLogger.LogInfo("EDIINTMessageService: Message requires mailto MDN");

                            if (debug) aLogger.LogInfo("EDIINTMessageService: Looking up profile for MailTo MDN to " + aMessageInfo.m_ssRecieptDeliveryAddress);
                            // The mailto profile is looked up by the delivery address.
                            String ssProfileID = findProfileForMailToMDN(aMessageInfo.m_ssRecieptDeliveryAddress,aLogger);
                            if (ssProfileID == null) {
                                throw new Exception("Unable to locate profile for MAILTO MDN to " + aMessageInfo.m_ssRecieptDeliveryAddress);
                            }
                            wfc.addWFContent("b2b-profile-id", ssProfileID);
                            wfc.addWFContent("EDIINT-MDN-B2B-Profile", ssProfileID);
                            wfc.addWFContent("EDIINT-Receipt-Delivery-Mode", "async-smtp");
                        } else {
                            throw new Exception("Unknown or unsupported receipt delivery protocol " + aMessageInfo.m_ssRecieptDeliveryProtocol);
                        }
                    }

                    // The acknowledge date and current workflow ID are written to the row only
                    // after all context content has been added. A failed profile lookup therefore
                    // leaves the row unchanged.
                    aTable.m_ACKNOWLEDGE_DATE = new Timestamp(System.currentTimeMillis());
                    aTable.updatebyMessageID(ssMessageID, wfc.getWorkFlowId());

                    if (aTable.m_TRANSACTION_STATUS != null) {
                        wfc.addWFContent("EDIINT-Transaction-Status", aTable.m_TRANSACTION_STATUS);
                        // Only a status of "processedwitherrors", matched ignoring case, sets the
                        // advanced status. The disposition modifier is used as the error text when
                        // present.
                        if (aTable.m_TRANSACTION_STATUS.compareToIgnoreCase("processedwitherrors") == 0) {
                            if (aTable.m_DISPOSITION_MOD != null) {
                                wfc.addWFContent("EDIINT-Transaction-Error", aTable.m_DISPOSITION_MOD);
                                wfc.setAdvancedStatus("EDIINT-Transaction-Status: " + aTable.m_DISPOSITION_MOD);
                            } else {
                                wfc.setAdvancedStatus("EDIINT-Transaction-Status: processedwitherrors");
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any failure on the way, including the thrown profile and protocol errors, is logged
            // and reported as false. Context entries added before the failure stay in place.
            aLogger.LogException("Exception in OutputDuplicateReceiptData", e);
            bReturn = false;
        }
        finally {
            Conn.freeConnection(dbConnection);
        }

        if (debug) aLogger.LogInfo("EDIINTMessageService OutputDuplicateReceiptData finished");
        return bReturn;
    }


}
