package com.obbenor.woodstock.services.EDIINT.EDIINTPipelineService;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedLong;
import com.obbenor.woodstock.packager.EDIINT.EDIINTLogger;
import com.obbenor.woodstock.packager.EDIINT.IdentityInfo;
import com.obbenor.woodstock.packager.EDIINT.InboundDataStore;
import com.obbenor.woodstock.packager.EDIINT.MessageInfo;
import com.obbenor.woodstock.packager.EDIINT.TradingPartnerInfo;
import com.obbenor.woodstock.packager.MIME.EncoderDecoder;
import com.obbenor.woodstock.profile.ContractProxy;
import com.obbenor.woodstock.profile.DocExchangeProxy;
import com.obbenor.woodstock.profile.PackagingProxy;
import com.obbenor.woodstock.profile.ProfileException;
import com.obbenor.woodstock.profile.ProfileProxy;
import com.obbenor.woodstock.profile.TransportProxy;
import com.obbenor.woodstock.security.Permission;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.as2.AS2DBProxy;
import com.obbenor.woodstock.services.as2.AS2ProfileProxy;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.LogService;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Resolves the AS2/AS1 contract for an inbound EDIINT message and records the contract, profile
 * and entity names in public fields that later steps read, such as getVerifiedUser. Instances hold
 * per-message state, so one instance should serve one message at a time.
 */
public class EDIINTPipelineServiceImpl implements IService {

    public String m_ssContractID = null;
    public String m_ssContractName = null;
    public String m_ssB2BProfileID = null;
    public String m_ssB2BProfileEntityName = null;
    public int m_iMDNTimeoutInterval = 0;
    public String m_ssTradingPartnerProfileEntityName = null;

    private boolean debug = EDIINTLogger.LogOn(LogService.LOG_DEBUG);

    private static SynchronizedLong lastIssuedId = new SynchronizedLong(0L);
    private String sessionId = null;
    private int transferNum = 0;
    private String m_ssOrgProfileEntityName;
    private boolean isDefaultOrg;

    /**
     * Tries up to five strategies in order, stopping at the first that does not throw: identifier
     * pair, AS2 trading-partner table, email pair (with leftover identifier keys), identity email
     * plus partner identifier, then identity identifier plus partner email. m_ssTo is always
     * treated as our identity and m_ssFrom as the partner. Returns null when none succeeds or any
     * unexpected exception occurs.
     */
    private ContractProxy AS2lookupContractFromMessageData(MessageInfo anInfo, EDIINTLogger aLogger) {
        String ssContractID = null;
        boolean bFoundContract = false;
        ContractProxy contract = null;
        try {
            if (this.debug) {
                aLogger.LogInfo("EDIINTPipelineService: Attempting AS2 contract lookup...");
            }
            contract = new ContractProxy();
            Map attributes = new HashMap();

            if (!bFoundContract) {
                try {
                    attributes.clear();
                    if (this.debug) {
                        aLogger.Log("EDIINTPipelineService: Attempting to look up contract using IdentityIdentifier: " + anInfo.m_ssTo
                                + " and PartnerIdentifier: " + anInfo.m_ssFrom);
                    }
                    attributes.put("IdentityIdentifier", anInfo.m_ssTo);
                    attributes.put("PartnerIdentifier", anInfo.m_ssFrom);
                    ssContractID = contract.findByExtendedAttributes(attributes, true);
                    if (this.debug) {
                        aLogger.Log("EDIINTPipelineService: AS2lookupContractFromMessageData(): contractID = " + ssContractID);
                    }
                    // Success here means only that findByExtendedAttributes did not throw; the
                    // returned ID is logged but not checked for null. The later attempts run only
                    // when a ProfileException was thrown.
                    bFoundContract = true;
                } catch (ProfileException e1) {
                    aLogger.LogWarning("First attempt at AS2 contract lookup failed " + e1.toString());
                }
            }

            // Database fallback, tried only when the first profile lookup threw. A null contract
            // ID leaves bFoundContract false and falls through to the email-based attempts. A
            // SQLException is logged and lookup continues.
            if (!bFoundContract) {
                try {
                    ssContractID = AS2DBProxy.getInboundContractId(anInfo.m_ssFrom, anInfo.m_ssTo);
                    if (ssContractID != null) {
                        contract.findByContractID(ssContractID);
                        bFoundContract = true;
                    }
                } catch (SQLException sqe) {
                    aLogger.LogWarning("Attempt to get AS2 Contract from AS2_Tradepart_info failed " + sqe.getMessage());
                }
            }

            if (!bFoundContract) {
                try {
                    // The attributes from the first attempt are not cleared here, so this lookup
                    // also carries IdentityIdentifier and PartnerIdentifier alongside the two
                    // email keys. Clearing the map first would change which contracts match.
                    attributes.put("IdentityEmailAddress", anInfo.m_ssTo);
                    attributes.put("PartnerEmailAddress", anInfo.m_ssFrom);
                    if (this.debug) {
                        aLogger.Log("EDIINTPipelineService: Attempting to look up contract using IdentityEmailAddress: "
                                + anInfo.m_ssTo + " and PartnerEmailAddress: " + anInfo.m_ssFrom);
                    }
                    ssContractID = contract.findByExtendedAttributes(attributes, true);
                    if (this.debug) {
                        aLogger.Log("EDIINTPipelineService: AS2lookupContractFromMessageData(): contractID = " + ssContractID);
                    }
                    bFoundContract = true;
                } catch (ProfileException e1) {
                    aLogger.LogWarning("Second attempt at AS2 contract lookup failed " + e1.toString());
                }
            }
            if (!bFoundContract) {
                try {
                    attributes.clear();
                    attributes.put("IdentityEmailAddress", anInfo.m_ssTo);
                    attributes.put("PartnerIdentifier", anInfo.m_ssFrom);
                    if (this.debug) {
                        aLogger.Log("EDIINTPipelineService: Attempting to look up contract using IdentityEmailAddress: " + anInfo.m_ssTo
                                + " and PartnerIdentifier: " + anInfo.m_ssFrom);
                    }
                    ssContractID = contract.findByExtendedAttributes(attributes, true);
                    if (this.debug) {
                        aLogger.Log("EDIINTPipelineService: AS2lookupContractFromMessageData(): ssContractID = " + ssContractID);
                    }
                    bFoundContract = true;
                } catch (ProfileException e1) {
                    aLogger.LogWarning("Third attempt at AS2 contract lookup failed " + e1.toString());
                }
            }
            if (!bFoundContract) {
                try {
                    attributes.clear();
                    attributes.put("IdentityIdentifier", anInfo.m_ssTo);
                    attributes.put("PartnerEmailAddress", anInfo.m_ssFrom);
                    if (this.debug) {
                        aLogger.Log("EDIINTPipelineService: Attempting to look up contract using IdentityIdentifier: " + anInfo.m_ssTo
                                + " and PartnerEmailAddress: " + anInfo.m_ssFrom);
                    }
                    ssContractID = contract.findByExtendedAttributes(attributes, true);

                    if (this.debug) {
                        aLogger.Log("EDIINTPipelineService: AS2lookupContractFromMessageData(): ssContractID = " + ssContractID);
                    }
                    bFoundContract = true;
                } catch (ProfileException e1) {
                    aLogger.LogException("Final attempt at AS2 contract lookup failed. Contract not found", e1);
                }
            }
        } catch (Exception e) {
            aLogger.LogException("Error looking up contract by meta data", e);
            contract = null;
            bFoundContract = false;
        }

        if (this.debug) {
            aLogger.LogInfo("EDIINTPipelineService: Finished AS2 contract lookup");
        }

        if (bFoundContract == true) {
            return contract;
        } else {
            return null;
        }

    }

    /**
     * AS1 path has a single attempt by email pair. Both addresses are lowercased, so stored
     * contract attributes must be lowercase to match. A null m_ssTo or m_ssFrom causes a
     * NullPointerException, which is caught by the outer handler and yields null.
     */
    private ContractProxy AS1lookupContractFromMessageData(MessageInfo anInfo, EDIINTLogger aLogger) {
        boolean bFoundContract = false;
        ContractProxy contract = null;
        try {
            if (this.debug) {
                aLogger.LogInfo("EDIINTPipelineService: Attempting AS1 contract lookup...");
            }

            contract = new ContractProxy();
            Map attributes = new HashMap();
            if (!bFoundContract) {
                try {
                    if (this.debug) {
                        aLogger.Log("EDIINTPipelineService: Attempting to look up contract using IdentityEmailAddress"
                                + anInfo.m_ssTo.toLowerCase() + " and PartnerEmailAddress: " + anInfo.m_ssFrom.toLowerCase());
                    }
                    attributes.put("IdentityEmailAddress", anInfo.m_ssTo.toLowerCase());
                    attributes.put("PartnerEmailAddress", anInfo.m_ssFrom.toLowerCase());
                    String contractID = contract.findByExtendedAttributes(attributes, true);
                    if (this.debug) {
                        aLogger.Log("EDIINTPipelineService: AS1lookupContractFromMessageData(): contractID = " + contractID);
                    }
                    bFoundContract = true;
                } catch (ProfileException e1) {
                    aLogger.LogException("Error looking up contract by meta data", e1);
                }
            }
        } catch (Exception e) {
            aLogger.LogException("Error looking up contract by meta data", e);
            contract = null;
            bFoundContract = false;
        }

        if (this.debug) {
            aLogger.LogInfo("EDIINTPipelineService: Finished AS1 contract lookup");
        }

        if (bFoundContract == true) {
            return contract;
        } else {
            return null;
        }
    }

    /**
     * Returns the production profile's object ID for the contract, or null if the contract or
     * profile cannot be loaded.
     */
    private String lookupProfileForResponse(String ssContractID, EDIINTLogger aLogger) {
        String ssProfileID = null;
        boolean bFoundContract = false;
        try {
            try {
                ContractProxy contract = new ContractProxy();
                contract.findByContractID(ssContractID);
                ProfileProxy consProfile = new ProfileProxy();
                consProfile = contract.getProductionProfile();
                ssProfileID = consProfile.getObjectID();
                bFoundContract = true;
            } catch (ProfileException e1) {
                aLogger.LogException("Error looking up profile for response", e1);
            }
        } catch (Exception e) {
            aLogger.LogException("Error looking up profile for response", e);
            ssProfileID = null;
            bFoundContract = false;
        }

        if (bFoundContract == true) {
            return ssProfileID;
        } else {
            return null;
        }
    }

    /**
     * Builds a human-readable summary of the profile's transport, doc exchange and packaging
     * settings, used only for debug logging. Missing sub-proxies are noted instead of failing.
     */
    String dumpProfileDebugInfo(ProfileProxy consProfile, EDIINTLogger aLogger) throws Exception {
        StringBuffer sb = new StringBuffer();
        sb.append("Profile \r\nObjectID: ");
        sb.append(consProfile.getObjectID());
        sb.append("\r\nType: ");
        sb.append(consProfile.getProfileType());
        if (consProfile.getTransportProxy() == null) {
            sb.append("TransportProxy is null");
        } else {
            TransportProxy tp = consProfile.getTransportProxy();
            sb.append("\r\nTransport\r\nExchange key: ");
            sb.append(tp.getKeycertID());
            sb.append("\r\nExchange cert: ");
            sb.append(tp.getUsercertID());
            sb.append("\r\nSending protocol: ");
            sb.append(tp.getSendingProtocol());
            sb.append("\r\nReceiving protocol: ");
            sb.append(tp.getReceivingProtocol());
            sb.append("\r\nMailbox: ");
            sb.append(tp.getMailBox());
            sb.append("\r\nMail from: ");
            sb.append(tp.getMailFrom());
            sb.append("\r\nMail ID: ");
            sb.append(tp.getMailID());
        }
        if (consProfile.getDocExchangeProxy() == null) {
            sb.append("DocExchangeProxy is null");
        } else {
            DocExchangeProxy de = consProfile.getDocExchangeProxy();
            sb.append("\r\nDocExchange\r\nSigning key: ");
            sb.append(de.getSigningKeycertID());
            sb.append("\r\nSigning cert: ");
            sb.append(de.getSigningUsercertID());
        }
        if (consProfile.getPackagingProxy() == null) {
            sb.append("PackagingProxy is null");
        } else {
            PackagingProxy pc = consProfile.getPackagingProxy();
            sb.append("\r\nPackaging\r\nPayload Type: ");
            sb.append(pc.getPayloadType());
            sb.append("\r\nCompression: ");
            sb.append(pc.getCompressData());
        }
        return sb.toString();
    }

    /*****************************************************************************************
     * This method takes the contract ID and looks up the partner profile and identity profile.
     * @param ssContractID
     * @param anIdentity
     * @param aPartner
     * @param aLogger
     * @return true if the contract is active and the partner profile was loaded
     */
    private boolean lookupPartnerAndIdentityByContractID(String ssContractID, IdentityInfo anIdentity, TradingPartnerInfo aPartner,
            EDIINTLogger aLogger) {
        boolean bReturn = false;
        try {
            ContractProxy contract = new ContractProxy();
            contract.findByContractID(ssContractID);

            // An inactive contract returns false without loading any profiles, so the instance
            // fields keep their earlier values.
            if (!contract.isActive())
                bReturn = false;
            else {
                anIdentity.loadProductionFromContractProxy(contract, null, true);
                // The result of the partner load decides the return value; the identity load
                // result is not checked.
                bReturn = aPartner.loadConsumptionFromContractProxy(contract);
                if (bReturn) {
                    ProfileProxy consProfile = new ProfileProxy();
                    consProfile = contract.getConsumptionProfile();
                    m_ssB2BProfileID = consProfile.getObjectID();
                    m_iMDNTimeoutInterval = aPartner.m_iMDNTimeoutInterval;
                    if (this.debug) {
                        String ssProfileInfo = dumpProfileDebugInfo(consProfile, aLogger);
                        aLogger.LogInfo("lookupPartnerAndIdentityByContractID returns the following consumption profile " + ssProfileInfo);
                    }
                    ProfileProxy prodProfile = new ProfileProxy();
                    prodProfile = contract.getProductionProfile();
                    if (this.debug) {
                        String ssProfileInfo = dumpProfileDebugInfo(prodProfile, aLogger);
                        aLogger.LogInfo("lookupPartnerAndIdentityByContractID returns the following production profile " + ssProfileInfo);
                    }
                }
            }
        } catch (Exception e) {
            aLogger.LogException("Error loading profiles from contract " + ssContractID, e);
            bReturn = false;
        }
        return bReturn;
    }

    /**
     * Inbound direction: our identity comes from the consumption side and the partner from the
     * production side, the reverse of lookupPartnerAndIdentityByContractID. Sets isDefaultOrg and
     * m_ssOrgProfileEntityName as side effects.
     */
    private boolean getPartnerAndIdentityFromContractProxy(ContractProxy contract, IdentityInfo anIdentity,
            TradingPartnerInfo aPartner, EDIINTLogger aLogger) {
        boolean bReturn = false;
        try {
            bReturn = anIdentity.loadConsumptionFromContractProxy(contract, null);
            if (bReturn) {
                m_ssB2BProfileID = anIdentity.getObjectID();
                // The return value reflects only the partner load from this point on, yet the
                // profile fields below are still set even when it returns false.
                bReturn = aPartner.loadProductionFromContractProxy(contract);
                ProfileProxy consProfile = new ProfileProxy();
                consProfile = contract.getConsumptionProfile();
                // The following block determines if the consumption profile is the default Organisation.
                AS2ProfileProxy as2ProxyObj = new AS2ProfileProxy();
                String profileId = as2ProxyObj.getDefaultOrganisationProfileId();
                // isDefaultOrg is only ever set to true here, never reset, so a reused instance
                // keeps true from an earlier default-organisation message.
                if ((consProfile.getObjectID()).equals(profileId)) {
                    isDefaultOrg = true;
                }
                m_ssOrgProfileEntityName = consProfile.getEntityName();
                if (this.debug) {
                    String ssProfileInfo = dumpProfileDebugInfo(consProfile, aLogger);
                    aLogger.LogInfo("getPartnerAndIdentityFromContractProxy returns the following consumption profile " + ssProfileInfo);
                }
                ProfileProxy prodProfile = new ProfileProxy();
                prodProfile = contract.getProductionProfile();
                if (this.debug) {
                    String ssProfileInfo = dumpProfileDebugInfo(prodProfile, aLogger);
                    aLogger.Log("getPartnerAndIdentityFromContractProxy returns the following production profile " + ssProfileInfo);
                }
            }
        } catch (Exception e) {
            aLogger.LogException("Error loading profiles from contract proxy", e);
            bReturn = false;
        }
        return bReturn;
    }

    /**
     * bIsHTTP selects AS2 lookup (HTTP transport) versus AS1 lookup. Returns true only when an
     * active contract is found and the partner load succeeded; only then are the contract ID, name
     * and entity-name fields populated.
     */
    private boolean lookupPartnerAndIdentity(MessageInfo anInfo, IdentityInfo anIdentity, TradingPartnerInfo aPartner, boolean bIsHTTP,
            EDIINTLogger aLogger) throws Exception {
        boolean bReturn = false;

        if (this.debug) {
            aLogger.LogInfo("EDIINTPipelineService: Looking up partner and identity from profile database");
        }
        ContractProxy contract = null;

        if (!bIsHTTP) {
            if (this.debug) {
                aLogger.LogInfo("EDIINTPipelineService: Performing AS1 contract lookup");
            }
            contract = AS1lookupContractFromMessageData(anInfo, aLogger);
            if (contract == null) {
                aLogger.LogError("EDIINTPipelineService: AS1 contract lookup failed");
            } else {
                if (this.debug) {
                    aLogger.LogInfo("EDIINTPipelineService: Contract is: " + contract.getObjectID());
                }
            }

        } else {
            if (this.debug) {
                aLogger.LogInfo("EDIINTPipelineService: Performing AS2 contract lookup");
            }
            contract = AS2lookupContractFromMessageData(anInfo, aLogger);
            if (contract == null) {
                aLogger.LogError("AS2 contract lookup failed");
            } else {
                if (this.debug) {
                    aLogger.LogInfo("EDIINTPipelineService: Contract is: " + contract.getObjectID());
                }
            }
        }

        if (contract != null) {
            if (contract.isActive() == false) {
                bReturn = false;
                aLogger.LogError("EDIINTPipelineService: Contract is inactive");
            } else {
                if (this.debug) {
                    aLogger.LogInfo("EDIINTPipelineService: Getting profile and identity from contract");
                }
                bReturn = getPartnerAndIdentityFromContractProxy(contract, anIdentity, aPartner, aLogger);
                if (bReturn == true) {
                    m_ssContractID = contract.getObjectID();
                    m_ssContractName = contract.getContractName();
                    if (this.debug) {
                        aLogger.LogInfo("EDIINTPipelineService: Got profile and identity from contract");
                    }
                    m_ssB2BProfileEntityName = anIdentity.m_ssName;
                    if (this.debug) {
                        aLogger.LogInfo("The Entity Name corresponding to the consumption profile is: " + m_ssB2BProfileEntityName);
                    }
                    m_ssTradingPartnerProfileEntityName = aPartner.m_ssName;
                    if (this.debug) {
                        aLogger.LogInfo("The Entity Name corresponding to the production profile is: "
                                + m_ssTradingPartnerProfileEntityName);
                    }

                } else {
                    aLogger.LogError("EDIINTPipelineService: Error getting profile and identity from contract");
                }
            }
        }

        return bReturn;
    }

    /*
     * This method basically tries to find a valid user token, that will allow the pipeline to run.
     *  If the message data was secure, we need to assign a valid team member to allow execution.
     */
    public String getVerifiedUser(InboundDataStore securityMetaData, String iwfcName, EDIINTLogger aLogger) {
        String returnedUser = null;
        Properties props = Manager.getProperties("ediint");
        if (this.debug) {
            aLogger.LogInfo("EDIINTPipelineService.getVerifiedUser: Attempting to assign user token if message was signed.");
        }

        // This candidate is only logged; it is replaced below before any permission check.
        String potentialUser = m_ssTradingPartnerProfileEntityName + "_B2B";
        if (this.debug) {
            aLogger.LogInfo("EDIINTPipelineService.getVerifiedUser: Attempting to determine if '" + (potentialUser)
                    + "' is valid before assigning user token.");
        }

        // The "maxUserIdLength" property in the ediint properties overrides the default of 8. A
        // non-numeric value throws NumberFormatException out of this method.
        int max_userid = 8;
        String max_user_id_length = props.getProperty("maxUserIdLength");
        if (max_user_id_length != null) {
            max_userid = Integer.parseInt(max_user_id_length);
        }

        // Truncates the partner entity name to the limit before adding the suffix. For example,
        // "ACMETRADING" with the default of 8 becomes "ACMETRAD".
        if (m_ssTradingPartnerProfileEntityName.length() > max_userid) {
            potentialUser = m_ssTradingPartnerProfileEntityName.substring(0, max_userid);
        } else {
            potentialUser = m_ssTradingPartnerProfileEntityName;
        }

        // The suffix depends on whether the consumption profile is the default organisation. For
        // example, "ACMETRAD" becomes "ACMETRAD_B2B" for the default organisation and
        // "ACMETRAD_nB2B" otherwise.
        potentialUser = potentialUser + (isDefaultOrg ? "_B2B" : "_nB2B");

        if (this.debug) {
            aLogger.LogInfo("EDIINTPipelineService.getVerifiedUser: Attempting to determine if '" + (potentialUser)
                    + "' is valid before assigning user token.");
        }
        if (Permission.canExecute(potentialUser, iwfcName)) {
            if (this.debug) {
                aLogger.LogInfo("EDIINTPipelineService.getVerifiedUser: '" + potentialUser + "' looks valid.");
            }

            returnedUser = potentialUser;
        } else {
            if (this.debug) {
                aLogger.LogInfo("EDIINTPipelineService.getVerifiedUser: '" + (potentialUser)
                        + "' looks invalid. Either no user exists with the name '" + (potentialUser)
                        + "' or this user does not have permissions to execute a BP.");
            }
            // Fallback runs only for names longer than 8 characters, and always tries the
            // 8-character prefix with "_B2B", regardless of the configured limit or isDefaultOrg.
            if (m_ssTradingPartnerProfileEntityName.length() > 8) {
                potentialUser = m_ssTradingPartnerProfileEntityName.substring(0, 8) + "_B2B";
                if (Permission.canExecute(potentialUser, iwfcName)) {
                    if (this.debug) {
                        aLogger.LogInfo("EDIINTPipelineService.getVerifiedUser: '" + potentialUser + "' looks valid.");
                    }
                    returnedUser = potentialUser;
                }
            }
        }
        return returnedUser;
    }

    /**
     * Base64-decodes a single line of US-ASCII text. The temporary buffer is sized to the input
     * length, which is always at least the decoded size, and is then trimmed to the count actually
     * decoded. Returns null on any decoding error.
     */
    private byte[] decodeToBytes(String ssInput, EDIINTLogger aLogger) {
        byte[] bOutput = null;
        try {
            byte[] bInput = ssInput.getBytes("US-ASCII");
            EncoderDecoder ecdc = new EncoderDecoder();
            byte[] bTemp = new byte[ssInput.length()];
            int iDecoded = ecdc.base64DecodeLine(bInput, bTemp, bInput.length);
            bOutput = new byte[iDecoded];
            System.arraycopy(bTemp, 0, bOutput, 0, iDecoded);
        } catch (Exception e) {
            aLogger.LogException("Exception decoding to bytes", e);
            bOutput = null;
        }
        return bOutput;
    }

    /**
     * Concatenates the current time in milliseconds with a process-wide counter, so two calls in
     * the same millisecond still differ. The two numbers are joined with no separator, for example
     * 1000 and 12 give "100012".
     */
    private static String getNextUniqueSessionID() {
        return Long.toString(System.currentTimeMillis()) + Long.toString(lastIssuedId.increment());
    }

    /**
     * Synchronized so concurrent callers on one instance get distinct, increasing numbers. For
     * example, session "S" gives "S-1", then "S-2". The session ID is whatever sessionId holds at
     * the time, which may be null.
     */
    private synchronized String getNextTransferId() {
        ++transferNum;
        return sessionId + "-" + transferNum;
    }

}
