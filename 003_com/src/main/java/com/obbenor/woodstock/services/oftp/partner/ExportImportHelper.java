/*
 * Moves Odette FTP partner configuration between the database and an import/export format:
 * physical partners, logical partners, their contracts and CLID records. Each export method looks
 * up the named records for one group and writes one resource per record into an ExportTarget as
 * name/value metadata; partner exports also nest their certificate references as CERT
 * subresources. Each import method rebuilds one record from a flat property map, resolves any
 * certificate and private key references, and inserts or updates it. The contract exports add the
 * names they refer to into the caller's lists, so exporting logical partner contracts, then
 * physical contracts and logical partners, then physical partners writes every referenced record
 * in one run. With dependency export on, the exports also gather process, mailbox, user,
 * certificate and key names into lists kept on the instance across calls.
 */
package com.obbenor.woodstock.services.oftp.partner;

import com.obbenor.security.kcapi.CertificateInfoBase;
import com.obbenor.security.kcapi.PrivateKeyInfo;
import com.obbenor.woodstock.common.Toolkit;
import com.obbenor.woodstock.common.audit.AuditTools;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.mailbox.repository.Extractability;
import com.obbenor.woodstock.mailbox.repository.Extractable;
import com.obbenor.woodstock.mailbox.repository.ExtractableCount;
import com.obbenor.woodstock.mailbox.repository.ExtractableUntil;
import com.obbenor.woodstock.profile.ie.ExportTarget;
import com.obbenor.woodstock.profile.ie.IEException;
import com.obbenor.woodstock.profile.ie.IEReport;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.fsm.usermon.OFTPTransferObjectDescription;
import com.obbenor.woodstock.services.oftp.partner.db.OdetteFtpClid;
import com.obbenor.woodstock.services.oftp.partner.db.PPLogicalPartner;
import com.obbenor.woodstock.services.oftp.partner.db.PPLogicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.db.PPPhysicalPartner;
import com.obbenor.woodstock.services.oftp.partner.db.PPPhysicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.ipvn.IIpCIDR;
import com.obbenor.woodstock.services.oftp.security.CertificateItem;
import com.obbenor.woodstock.services.oftp.security.GenericCertificate;
import com.obbenor.woodstock.services.oftp.security.OftpCertificateType;
import com.obbenor.woodstock.services.oftp.security.Security;

import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Holds one group ID and audit logger, used for every lookup and log call, plus the dependency
 * lists that the export methods fill. Nothing in this class clears those lists, so they keep
 * growing for as long as one instance is reused.
 */
public class ExportImportHelper
{
	/**
	 * The resource PP
	 */
	private static final String PP_RESOURCE_TYPE = "PHYSICAL_PARTNER";
	/**
	 * Resource name written once per physical partner; its value equals PP_RESOURCE_TYPE, which
	 * names the enclosing resource type.
	 */
	public static final String PP_RESOURCE = "PHYSICAL_PARTNER";

	/**
	 * Subresource for communication parameters for PP
	 */
	public static final String PP_COMM_TYPE_KEY = "CommType";
	/**
	 * Subresource name used when the partner's communication subtype equals this value. Import
	 * does not read it; import decides on a CommType property of ISDN or IP instead.
	 */
	public static final String PP_SUBRESOURCE_IP = "IP";
	/**
	 * Subresource name for every partner whose subtype is not IP; the export casts such a partner
	 * to PhysicalCapiPartnerParameter.
	 */
	public static final String PP_SUBRESOURCE_CAPI = "CAPI";

	/**
	 * The resource PPC
	 */
	private static final String PPC_RESOURCE_TYPE = "PHYSICAL_PARTNER_CONTRACT";
	/**
	 * Resource name for each physical partner contract, equal to PPC_RESOURCE_TYPE.
	 */
	public static final String PPC_RESOURCE = "PHYSICAL_PARTNER_CONTRACT";

	/**
	 * Resource for LP
	 */
	private static final String LP_RESOURCE_TYPE = "LOGICAL_PARTNER";
	/**
	 * Resource name for each logical partner, equal to LP_RESOURCE_TYPE.
	 */
	public static final String LP_RESOURCE = "LOGICAL_PARTNER";

	/**
	 * Resource for LPC
	 */
	private static final String LPC_RESOURCE_TYPE = "LOGICAL_PARTNER_CONTRACT";
	/**
	 * Resource name for each logical partner contract, equal to LPC_RESOURCE_TYPE.
	 */
	public static final String LPC_RESOURCE = "LOGICAL_PARTNER_CONTRACT";

	/**
	 * Resource for CLIDINFo
	 */
	private static final String CLID_RESOURCE_TYPE = "CLID_INFO";
	/**
	 * Resource name for each CLID record, also used as the resource label in CLID import failure
	 * reports.
	 */
	public static final String CLID_RESOURCE = "CLID_INFO";
	
	
	/**
	 * Subresource type that wraps all CERT entries of one partner; addCertSubResource and
	 * addLPCertSubResource open and close it.
	 */
	private static final String SUBRESOURCE_TYPE_CERTS = "OFTP_CERTS";
	public static final String SUBRESOURCE_CERT = "CERT";
	/**
	 * Key names written by addCert and read back by the import loops after their CERT_n_ prefix;
	 * changing either string breaks the round trip of certificate references.
	 */
	private static final String SUBRESOURCE_CERT_TOKEN = "CertToken";
	private static final String SUBRESOURCE_CERT_TYPE = "Type";
	
	/**
	 * Namespace entry for different file types
	 */
	public static final String OFTP_PHYSICAL_PARTNER = "Odette FTP Physical Partner";
	/**
	 * Namespace labels used when reporting a load error for a missing name key.
	 */
	public static final String OFTP_LOGICAL_PARTNER = "Odette FTP Logical Partner";
	public static final String OFTP_PHYSICAL_PARTNER_CONTRACT = "Odette FTP Physical Partner Contract";
	public static final String OFTP_LOGICAL_PARTNER_CONTRACT = "Odette FTP Logical Partner Contract";


	/**
	 * The audit instance
	 */
	private IAudit logger;

	/**
	 * The group id
	 */
	private String groupID;

	/**
	 * The BP List that are used as initiator/inbound for this export
	 */
	private ArrayList bpList = new ArrayList();

	/**
	 * The mailbox List that are used as sub-mailboxes
	 */
	private ArrayList mailboxList = new ArrayList();

	/**
	 * The users list that are mapped for BP Users
	 */
	private ArrayList usersList = new ArrayList();

	/**
	 * List of trusted certificates
	 */
	private ArrayList trustedCertList = new ArrayList();

	/**
	 * List of CA certificates
	 */
	private ArrayList caCertList = new ArrayList();

	/**
	 * List of private keys
	 */
	private ArrayList privateKeyList = new ArrayList();

	/**
	 * Boolean to check for dependency for export
	 */
	private boolean exportDepency = false;


	/**
	 * Constructor
	 * @param logger
	 * @param groupID
	 */
	public ExportImportHelper(IAudit logger, String groupID)
	{
		// Both values are handed to every database lookup and log call, so the group ID scopes all
		// records this helper reads or writes. Neither is checked for null.
		this.logger = logger;
		this.groupID = groupID;
	}


	/**
	 * Method to export Physical Partner
	 *
	 * @param target - export instance
	 * @param ppNames - names to be exported
	 */
	public boolean exportPhysicalPartner(ExportTarget target, ArrayList ppNames)
	{
		// Returns true with nothing written when the list is null or empty, so no empty
		// PHYSICAL_PARTNER section is opened. Otherwise it opens one resource type, writes one
		// resource per partner found and closes the type. A DataAccessException or IEException
		// skips the remaining names, is logged at level 2 and makes the result false; the open
		// resource and type are then left unclosed.
		boolean successful = true;
		if ((ppNames == null) || (ppNames.size() < 1))
		{
			return successful;
		}
		try
		{
			target.beginResourceType(PP_RESOURCE_TYPE, false);
			for (Object ppName1 : ppNames)
			{
				
				PhysicalPartner partner = null;
				String ppName = null;
				if (ppName1 != null)
				{
					ppName = (String)ppName1;
					// Partners are loaded with deleted certificates included. Null entries and
					// names that match no partner are skipped without any log entry.
					partner = PPPhysicalPartner.getPhysicalPartnerByName(logger, groupID, ppName, Security.CertificatePurgeStatus.ALL_CERTIFICATES_INCLUDING_DELETED_ONES);
				}
				if (partner == null)
				{
					continue;
				}

				// Each partner becomes one resource. Every addMetaData call between beginResource
				// and endResource belongs to it, and each subresource opened below is closed
				// before endResource.
				target.beginResource(PP_RESOURCE);

				target.addMetaData("PhysicalPartner", partner.getPhysicalPartnerName());
				target.addMetaData("Description", partner.getDescription());
				target.addMetaData("OFTPUserId", partner.getOFTPUserId());
				// The password is exported in its stored encrypted form; import passes this value
				// straight to setOFTPUserPassword.
				target.addMetaData("OFTPUserPassword", partner.getEncryptedOFTPUserPassword());

				target.addMetaData("MailboxUser", partner.getMailboxUser());
				target.addMetaData("SubMailbox", partner.getRemotePartnerSubmailbox());
				// Dependency names are appended without any duplicate check, so a mailbox user
				// shared by two partners appears twice in usersList.
				if (isExportDepency())
				{
					if (partner.getRemotePartnerSubmailbox() != null)
						mailboxList.add(partner.getRemotePartnerSubmailbox());
					if (partner.getMailboxUser() != null)
						usersList.add(partner.getMailboxUser());
				}
				int extType = partner.getExtractabilityType();
				// The extractability type code decides what is written. 66 writes ExtractableUntil
				// with the formatted until date, 44 writes Extractable with a yes/no flag, and 55
				// writes ExtractableCount with the decimal count. For 33, or any code the switch
				// does not list, neither ExtractabilityType nor Extractability is written, and
				// import then leaves the type unset.
				if (extType != 33) //ExtractableNone
				{
					Extractability ext = partner.getExtractability();
					switch (extType)
					{
						case 66:
							target.addMetaData("ExtractabilityType", "ExtractableUntil");
							ExtractableUntil eUntil = (ExtractableUntil)ext;
							Timestamp ts = eUntil.getUntilDate();
							// The until date is formatted with the shared sYYMMddHHmmss formatter
							// from OFTPTransferObjectDescription; import passes the same text back
							// to setExtractability.
							target.addMetaData("Extractability", OFTPTransferObjectDescription.sYYMMddHHmmss.format(ts));
							break;
						case 44:
							target.addMetaData("ExtractabilityType", "Extractable");
							Extractable ex = (Extractable)ext;
							target.addMetaData("Extractability", Toolkit.boolean2YesNo(ex.getState()));
							break;
						case 55:
							target.addMetaData("ExtractabilityType", "ExtractableCount");
							ExtractableCount eCount = (ExtractableCount)ext;
							target.addMetaData("Extractability", Integer.toString(eCount.getCount()));
					}
				}

				// Retry intervals go out through Toolkit.intArray2String and come back in through
				// setSessionRetryIntervals on import.
				target.addMetaData("SessionRetryIntervals", Toolkit.intArray2String(partner.getSessionRetryIntervals()));
				target.addMetaData("SSIDUserField", partner.getSSIDUserField());


				//Get all the certificates info and store all private keys, CA, trusted certs list
				List<GenericCertificate> authCerts = new ArrayList<GenericCertificate>();
				List<GenericCertificate> sslCerts = new ArrayList<GenericCertificate>();


				Set<GenericCertificate> certVec = null;
				GenericCertificate genCert = null;

				//Get the authentication certificate and privatekey (GenericCertificate)
				certVec = partner.getCertificatesOfAuthentication(Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES);
				genCert = partner.getPrivateKeyOfAuthentication();
				if (genCert != null)
					authCerts.add(genCert);

				if ((certVec != null) && (!certVec.isEmpty()))
					authCerts.addAll(certVec);


				//Get Sub Resource for CAPI/IP communication type
				if (partner.getPhysicalCommSubType().equals(PP_SUBRESOURCE_IP))
				{
					//Resource for IP
					target.beginSubResource(PP_SUBRESOURCE_IP);
					// Relies on an IP subtype meaning that the partner object is a
					// PhysicalIPPartnerParameter.
					PhysicalIPPartnerParameter ipPartner = (PhysicalIPPartnerParameter)partner;
					target.addMetaData("Hostname", ipPartner.getHostname());
					target.addMetaData("IPPort", Integer.toString(ipPartner.getIPPort()));


					// Filter entries are joined by commas in iteration order: entries A, B and C
					// give A,B,C. A null or empty filter writes an empty string instead of leaving
					// the key out.
					Vector<IIpCIDR> ipFilter = ipPartner.getIpFilter();
					String tmpStr = "";
					if ((ipFilter != null) && (!ipFilter.isEmpty()))
					{
						boolean first = true;
						for (Iterator<IIpCIDR> iter = ipFilter.iterator(); iter.hasNext();)
						{
							IIpCIDR filter = iter.next();
							if (!first)
								tmpStr = tmpStr + ",";
							tmpStr = tmpStr + filter.getFullNetworkAddress();
							first = false;
						}

					}
					target.addMetaData("IPFilter", tmpStr);


					//Set SSL flag
					target.addMetaData("SSL", (ipPartner.isSSL()) ? "SSL_MUST" : "SSL_NONE");
					// Cipher strength and SSL certificates are exported only for SSL partners,
					// which matches import: it asks for CipherStrength only when SSL_MUST is
					// given.
					if (ipPartner.isSSL())
					{
						//Set cipher strength
						target.addMetaData("CipherStrength", ipPartner.getCipherStrength());

						//Fetch out all the SSL certificates
						genCert = ipPartner.getPrivateKeyOfSSL();
						certVec = ipPartner.getCertificatesOfSSL();
						if (genCert != null)
							sslCerts.add(genCert);
						if ((certVec != null) && (!certVec.isEmpty()))
							sslCerts.addAll(certVec);
					}
					target.endSubResource();

				}
				else //For CAPI
				{
					//Resource for CAPI
					target.beginSubResource(PP_SUBRESOURCE_CAPI);
					PhysicalCapiPartnerParameter capiPartner = (PhysicalCapiPartnerParameter)partner;

					target.addMetaData("Address", capiPartner.getAddress());
					target.addMetaData("SubAddress", capiPartner.getSubAddress());
					target.addMetaData("AlternativeAddresses", Toolkit.stringArray2String(capiPartner.getAlternativeAddresses()));
					target.addMetaData("B3_ChannelConf", Toolkit.intArray2String(capiPartner.getB3_ChannelConf()));
					// The window size is read with getWindowsSize(false) and written as a decimal
					// string; import hands it back through setBWindowSize.
					target.addMetaData("BWindowSize", Integer.toString(capiPartner.getWindowsSize(false)));
					target.addMetaData("CallUserData", capiPartner.getCallUserData());
					target.addMetaData("Facilities", capiPartner.getFacilities());
					target.addMetaData("LocalNUA", capiPartner.getLocalNUA());
					target.addMetaData("RemoteNUA", capiPartner.getRemoteNUA());
					target.addMetaData("Modulo", Integer.toString(capiPartner.getModulo()));
					target.endSubResource();
				}


				//Add the subresources for certificates
				addCertSubResource(target, authCerts, sslCerts);
				target.endResource();

			} // for(ppNames)
			target.endResourceType();
		}
		catch (DataAccessException e)
		{
			logger.log(groupID, 2, e.getMessage());
			successful = false;
		}
		catch (IEException e)
		{
			logger.log(groupID, 2, e.getMessage());
			successful = false;
		}
		return successful;
	}
	
	
	/**
	 * Method to export Logical Partner
	 *
	 * @param target - export instance
	 * @param lpNames - names to be exported
	 */
	public boolean exportLogicalPartner(ExportTarget target, ArrayList<String> lpNames)
	{
		// Follows the same pattern as exportPhysicalPartner. A null or empty list returns true
		// with nothing written, missing partners are skipped, and a DataAccessException or
		// IEException ends the export early with false.
		boolean successful = true;
		if ((lpNames == null) || (lpNames.size() < 1))
			return successful;
		try
		{
			target.beginResourceType(LP_RESOURCE_TYPE, false);
			for (String lpName1 : lpNames)
			{
				
				LogicalPartner partner = null;
				String lpName = null;
				if (lpName1 != null)
				{
					lpName = lpName1;
					partner = PPLogicalPartner.getLogicalPartnerByName(logger, groupID, lpName, Security.CertificatePurgeStatus.ALL_CERTIFICATES_INCLUDING_DELETED_ONES);
				}
				if (partner == null)
					continue;

				// One resource per logical partner; the contact fields and mail server settings
				// are written as returned, and GenerateAlerts is converted to a yes/no flag.
				target.beginResource(LP_RESOURCE);

				target.addMetaData("LogicalPartner", partner.getLogicalPartnerName());
				target.addMetaData("Description", partner.getDescription());
				target.addMetaData("OdetteName", partner.getOdetteName());
				target.addMetaData("ContactPerson", partner.getContactPerson());
				target.addMetaData("ContactEmailID", partner.getContactEmailID());

				target.addMetaData("MailServerHost", partner.getMailServerHost());
				target.addMetaData("MailServerPort", partner.getMailServerPort());

				target.addMetaData("GenerateAlerts", Toolkit.boolean2YesNo(partner.isGenerateAlerts()));

				//Code to get certificates and private keys
				//Get all the certificates info and store all private keys, CA, trusted certs list
				List<GenericCertificate>fileENCCerts = new ArrayList<GenericCertificate>();
				Set<GenericCertificate> certVec = null;
				GenericCertificate genCert = null;

				////getting all file encryption certificates
				certVec = partner.getCertificatesOfFileEncryptionService(Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES);
				genCert = partner.getPrivateKeyOfFileEncryptionService();
				if (genCert != null)
					fileENCCerts.add(genCert);

				if ((certVec != null) && (!certVec.isEmpty()))
					fileENCCerts.addAll(certVec);

				////getting all EERP signing certificates
				List<GenericCertificate> fileEERPCerts = new ArrayList<GenericCertificate>();
				Set<GenericCertificate> certEERPVec = null;
				GenericCertificate genEERPCert = null;

				certEERPVec = partner.getCertificatesOfEerpSigningService(Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES);
				genEERPCert = partner.getPrivateKeyOfEerpSigningService();
				if (genEERPCert != null)
					fileEERPCerts.add(genEERPCert);

				if ((certEERPVec != null) && (!certEERPVec.isEmpty()))
					fileEERPCerts.addAll(certEERPVec);

				////getting all file signing certificates
				List<GenericCertificate> fileSignCerts = new ArrayList<GenericCertificate>();
				Set<GenericCertificate> certSignVec = null;
				GenericCertificate genSignCert = null;

				certSignVec = partner.getCertificatesOfFileSigningService(Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES);
				genSignCert = partner.getPrivateKeyOfFileSigningService();
				if (genSignCert != null)
					fileSignCerts.add(genSignCert);

				if ((certSignVec != null) && (!certSignVec.isEmpty()))
					fileSignCerts.addAll(certSignVec);

				//Add the subresources for certificates
				addLPCertSubResource(target, fileENCCerts, fileSignCerts, fileEERPCerts);

				target.endResource();
			} // for(lpNames)
			target.endResourceType();
		}
		catch (DataAccessException e)
		{
			logger.log(groupID, 2, e.getMessage());
			successful = false;
		}
		catch (IEException e)
		{
			logger.log(groupID, 2, e.getMessage());
			successful = false;
		}
		return successful;
	}


	/**
	 * Method to export PPC
	 *
	 * @param target - export instance
	 * @param ppcNames - names to be exported
	 * @param ppNames - PP's referred in these PPCs - Local/Remote
	 */
	public boolean exportPhysicalPartnerContract(ExportTarget target, ArrayList<String> ppcNames, ArrayList<String> ppNames)
	{
		// Same pattern as the other exports: a null or empty list returns true untouched, a name
		// with no contract is skipped, and data access or export errors stop the loop and return
		// false.
		boolean successful = true;
		if ((ppcNames == null) || (ppcNames.size() < 1))
			return successful;
		try
		{
			target.beginResourceType(PPC_RESOURCE_TYPE, false);
			for (String ppcName1 : ppcNames)
			{
				
				PhysicalPartnerContract contract = null;
				String ppcName = null;
				if (ppcName1 != null)
				{
					ppcName = ppcName1;
					contract = PPPhysicalPartnerContract.getPhysicalPartnerContractByName(logger, groupID, ppcName, false, Security.CertificatePurgeStatus.ALL_CERTIFICATES_INCLUDING_DELETED_ONES);
				}
				if (contract == null)
					continue;

				target.beginResource(PPC_RESOURCE);

				target.addMetaData("PhysicalPartnerContract", 		contract.getPPContractName());
				target.addMetaData("Description", 					contract.getDescription());
				target.addMetaData("LocalPhysicalPartner", 			contract.getLocalPhysicalPartnerName());
				target.addMetaData("RemotePhysicalPartner", 		contract.getRemotePhysicalPartnerName());

				// The local and remote partner names are merged into the caller's ppNames, so a
				// later exportPhysicalPartner call also writes the partners this contract uses. A
				// name already in the list is not added again, and null names are ignored.
				addToMapIfNotExist(contract.getLocalPhysicalPartnerName(), ppNames);
				addToMapIfNotExist(contract.getRemotePhysicalPartnerName(), ppNames);

				target.addMetaData("OdetteFTPAPILevel", 			Integer.toString(contract.getOdetteAPILevel()));
				target.addMetaData("AcceptSFIDsForNonLPC", 			Toolkit.boolean2YesNo(contract.acceptSFIDsForNonExistentLogicalPC()));
				target.addMetaData("RestartOption",            		Toolkit.boolean2YesNo(contract.isRestartOption()));
				// The log level goes out as text from AuditTools.logLevelToString. Booleans go
				// through Toolkit.boolean2YesNo, and numbers through Integer.toString.
				target.addMetaData("SessionLogLevel", 			    AuditTools.logLevelToString(contract.getSessionLogLevel()));
				target.addMetaData("CreditWindowSize",				Integer.toString(contract.getCreditWindowSize()));
				target.addMetaData("DuplicateFileChecking", 		contract.getDuplicateFileCheckingAsString());
				target.addMetaData("DuplicateFilePeriod", 			Integer.toString(contract.getDuplicateFilePeriod()));
				target.addMetaData("ExchangeBufferSize", 			Integer.toString(contract.getExchangeBufferSize()));
				target.addMetaData("GroupNameList", 				Toolkit.stringArray2String(contract.getPPCGroup()));
				target.addMetaData("SendReceiveCapabilities", 		contract.getSendReceiveCapabilities());
				target.addMetaData("CompressionCapabilities", 		Toolkit.boolean2YesNo(contract.hasCompressionCapabilities()));
				target.addMetaData("MultipleLoginSessions", 		Integer.toString(contract.getMultipleLoginSessions()));
				target.addMetaData("InitiatorBusinessProcess", 		contract.getInitiatorBProcess());

				target.addMetaData("BusinessProcessUser", contract.getBusinessProcessUser());

				target.addMetaData("SecureAuthentication", 			Toolkit.boolean2YesNo(contract.hasSecureAuthentication()));
				target.addMetaData("CipherSuite", 					Integer.toString(contract.getCipherSuite()));
				target.addMetaData("DisableOFTPLevelNegotiation", 	Toolkit.boolean2YesNo(contract.hasDisableOFTPLevelNegotiation()));

				// The initiator process and the process user are collected only in dependency
				// mode; bpList and usersList keep duplicates.
				if (isExportDepency())
				{
					if (contract.getInitiatorBProcess() != null)
						bpList.add(contract.getInitiatorBProcess());

					if (contract.getBusinessProcessUser() != null)
						usersList.add(contract.getBusinessProcessUser());
				}

				target.endResource();
			} // for(ppcNames)
			target.endResourceType();
		}
		catch (DataAccessException e)
		{
			logger.log(groupID, 2, e.getMessage());
			successful = false;
		}
		catch (IEException e)
		{
			logger.log(groupID, 2, e.getMessage());
			successful = false;
		}
		return successful;
	}

	/**
	 * Method to export LPC
	 *
	 * @param target - export instance
	 * @param lpcNames - names to be exported
	 * @param lpNames - LP's referred in this in this LPCs
	 * @param ppcNames - PPC's referred in this in this LPCs - Inbound/Outbound
	 */
	public boolean exportLogicalPartnerContract(ExportTarget target, ArrayList<String> lpcNames, ArrayList<String> lpNames, ArrayList<String> ppcNames)
	{
		// Same pattern as the other exports: returns true untouched for a null or empty list,
		// skips unknown names, and returns false after logging a data access or export error.
		boolean successful = true;
		if ((lpcNames == null) || (lpcNames.size() < 1))
			return successful;
		try
		{
			target.beginResourceType(LPC_RESOURCE_TYPE, false);
			for (String lpcName1 : lpcNames)
			{
				
				LogicalPartnerContract contract = null;
				String lpcName = null;
				if (lpcName1 != null)
				{
					lpcName = lpcName1;
					contract = PPLogicalPartnerContract.getLogicalPartnerContractByName(logger, groupID, lpcName, false, Security.CertificatePurgeStatus.ALL_CERTIFICATES_INCLUDING_DELETED_ONES);
				}
				if (contract == null)
					continue;

				target.beginResource(LPC_RESOURCE);

				target.addMetaData("LogicalPartnerContract", contract.getLogicalPartnerContractName());
				target.addMetaData("Description", contract.getDescription());

				target.addMetaData("DestinationLogicalPartner", contract.getDestinationLPName());
				target.addMetaData("OriginatorLogicalPartner", contract.getOriginatorLPName());
				target.addMetaData("InboundPhysicalPartnerContract", contract.getInboundPhysicalPartnerContractName());
				target.addMetaData("OutboundPhysicalPartnerContract", contract.getOutboundPhysicalPartnerContractName());

				// The originator and destination partner names extend lpNames, and the inbound and
				// outbound contract names extend ppcNames. Exporting contracts before partners
				// therefore lets the referenced records follow in the same run.
				addToMapIfNotExist(contract.getDestinationLPName(), lpNames);
				addToMapIfNotExist(contract.getOriginatorLPName(), lpNames);
				addToMapIfNotExist(contract.getInboundPhysicalPartnerContractName(), ppcNames);
				addToMapIfNotExist(contract.getOutboundPhysicalPartnerContractName(), ppcNames);

				target.addMetaData("InboundBusinessProcess", contract.getInboundBusinessProcess());
				target.addMetaData("BusinessProcessUser", contract.getBusinessProcessUser());

				if (isExportDepency())
				{
					if (contract.getInboundBusinessProcess() != null)
						bpList.add(contract.getInboundBusinessProcess());

					if (contract.getBusinessProcessUser() != null)
						usersList.add(contract.getBusinessProcessUser());
				}
				// From here on most values are written as returned, with numbers as decimal
				// strings and flags as yes/no.
				target.addMetaData("CharEncoding", contract.getCharEncoding());
				target.addMetaData("OFTPFileUserField", contract.getOFTPFileUserField());
				target.addMetaData("DefaultOFTPVirtualFilename", contract.getDefaultOFTPVirtualFilename());
				target.addMetaData("ReceiveVirtualFilenamePattern", contract.getReceiveVirtualFilenamePattern());
				target.addMetaData("FileFormat", contract.getFileFormat());
				// The two delimiters are joined with a comma, so delimiters X and Y are written as
				// X,Y. Import hands that single string to setRecordDelimiter.
				target.addMetaData("RecordDelimiter", contract.getRecordDelimiter1()+","+contract.getRecordDelimiter2());
				target.addMetaData("RecordLength", Integer.toString(contract.getRecordLength()));

				// SendEERP is turned into text by string concatenation rather than by a yes/no
				// conversion.
				target.addMetaData("SendEERP", contract.getSendEERP()+"");
				target.addMetaData("EERPTimeout", Integer.toString(contract.getEERPTimeout()));
				target.addMetaData("FileScheduleTimeout", Integer.toString(contract.getFileScheduleTimeout()));
				// The signature checks become Strict only for the value 0x01; every other value, 0
				// included, is written as None.
				target.addMetaData("EERPSignatureCheck", (contract.getEERPSignatureCheck() == 0x01) ? "Strict" : "None");
				target.addMetaData("NERPSignatureCheck", (contract.getNERPSignatureCheck() == 0x01) ? "Strict" : "None");
				target.addMetaData("FileTransmitRetries", Integer.toString(contract.getFileTransmitRetries()));
				target.addMetaData("SignedEERPRequest", Toolkit.boolean2YesNo(contract.hasSignedEERPRequest()));

				target.addMetaData("FileCompression", Integer.toString(contract.getFileCompression()));
				target.addMetaData("FileEncryption", Toolkit.boolean2YesNo(contract.hasFileEncryption()));
				target.addMetaData("FileSigning", Toolkit.boolean2YesNo(contract.hasFileSigning()));
				target.addMetaData("CipherSuite", Integer.toString(contract.getCipherSuite()));

				target.addMetaData("OFTPVirtualFilenameDescription", contract.getVirtFileNameDescription());
				target.addMetaData("FileProcessing", Toolkit.boolean2YesNo(contract.hasFileProcessing()));
				target.addMetaData("FileProcessingMode", contract.getFileProcessingMode());
				target.addMetaData("NerpReasonText", Toolkit.boolean2YesNo(contract.hasNerpReasonText()));
				target.endResource();
			} // for(lpcNames)
			target.endResourceType();
		}
		catch (DataAccessException e)
		{
			logger.log(groupID, 2, e.getMessage());
			successful = false;
		}
		catch (IEException e)
		{
			logger.log(groupID, 2, e.getMessage());
			successful = false;
		}
		return successful;
	}

	/**
	 * Method to export CLID Info
	 *
	 * @param target - export instance
	 * @param clidNames - names to be exported
	 */
	public boolean exportCLIDInfo(ExportTarget target, ArrayList<String> clidNames)
	{

		// Same pattern as the other exports, with a status filter added: a null or empty list
		// returns true, unknown names are skipped, and data access or export errors return false.
		boolean successful = true;
		if ((clidNames == null) || (clidNames.size() < 1))
			return successful;
		try
		{
			target.beginResourceType(CLID_RESOURCE_TYPE, false);
			for (String clid1 : clidNames)
			{
				
				ClidInfo clidInfoObj = null;
				String clid = null;

				if (clid1 != null)
				{
					clid = clid1;
					clidInfoObj = OdetteFtpClid.getClidInfoByName(logger, groupID, clid);
				}
				if (clidInfoObj == null)
					continue;

				String certStatus = clidInfoObj.getCertificateStatus();
				// Only CLIDs whose status is NONE, RECEIVED or SENT, in any letter case, are
				// exported. Any other status is logged at level 4 with the CLID name and skipped,
				// and the method still returns true.
				if ((certStatus.equalsIgnoreCase("NONE"))|| (certStatus.equalsIgnoreCase("RECEIVED"))|| (certStatus.equalsIgnoreCase("SENT")))
				{
					target.beginResource(CLID_RESOURCE);

					target.addMetaData("CLIDInfo", clidInfoObj.getClidName());
					target.addMetaData("Subject", clidInfoObj.getSubject());
					target.addMetaData("Issuer", clidInfoObj.getIssuer());
					target.addMetaData("Fqdhn", clidInfoObj.getFqdhn());
					target.addMetaData("IpAddress", clidInfoObj.getIpAddress());
					target.addMetaData("KeyUsage", Integer.toString(clidInfoObj.getKeyUsage()));
					target.addMetaData("ExtendedKeyUsage", Integer.toString(clidInfoObj.getextendedKeyUsage()));
					target.addMetaData("CertificateRepository", clidInfoObj.getCertificateRepository());
					target.addMetaData("AssociatedClid", clidInfoObj.getAssociatedClid());
					target.addMetaData("TrustedCertificateId", clidInfoObj.getTrustedCertificateId());
					target.addMetaData("CACertificateId", clidInfoObj.getCACertificateId());

					// In dependency mode the CA and trusted certificate IDs are recorded as name
					// (id) strings: a CLID named C with CA ID 7 adds C (7) to caCertList. A null
					// ID gives C (null), by Java string concatenation.
					if (isExportDepency())
					{
						caCertList.add(clidInfoObj.getClidName()+" ("+clidInfoObj.getCACertificateId()+")");
						trustedCertList.add(clidInfoObj.getClidName()+" ("+clidInfoObj.getTrustedCertificateId()+")");
					}

					target.addMetaData("EventId", Integer.toString(clidInfoObj.getEventId()));
					target.addMetaData("CertificateSerialNumber", clidInfoObj.getCertificateSerialNumber());
					target.addMetaData("CertificateOriginator", clidInfoObj.getCertificateOriginator());
					target.addMetaData("CertificateDestination", clidInfoObj.getCertificateDestination());

					target.addMetaData("CertificateStatus", clidInfoObj.getCertificateStatus());

					target.addMetaData("CrlUrl", clidInfoObj.getCrlUrl());
					target.addMetaData("CrlHost", clidInfoObj.getCrlHost());

					target.endResource();
				}
				else
				{
					logger.log(groupID, 4, PartnerMessages.ClidExportWithIncorrectStatus,
						   new Object[]{"ExportImportHelper", "CLIDInfo", clidInfoObj.getClidName()});
				}
			} // for(clidNames)
			// The resource type is closed only when the loop finishes without an exception.
			target.endResourceType();
		}
		catch (DataAccessException e)
		{
			logger.log(groupID, 2, e.getMessage());
			successful = false;
		}
		catch (IEException e)
		{
			logger.log(groupID, 2, e.getMessage());
			successful = false;
		}
		return successful;
	}

	/**
	 * Method to retrieve a list of all physical partners from the DB
	 *
	 * @param whereClause - WhereClause if any
	 * @return - List of Physical Partners
	 */
	public ArrayList<String> getPhysicalPartnerList(String whereClause)
	{
		// Matching is a case-sensitive substring test, not an SQL clause: a filter of ab keeps
		// xaby and ab but not AB. A null or empty filter keeps every name. Names come in the
		// iteration order of the returned Set. If the name lookup throws DataAccessException, the
		// error is logged and an empty list is returned.
		ArrayList<String> pps = new ArrayList<>();
		try
		{
			Set<String> allPPNames = PPPhysicalPartner.getPhysicalPartnerAllNames(logger, groupID);
			if ((whereClause != null) && (whereClause.length() > 0))
			{
				for (String ppName : allPPNames)
				{
					if (ppName.indexOf(whereClause) != -1)
					{
						pps.add(ppName);
					}
				}
			}
			else
			{
				pps.addAll(allPPNames);
			}

		}
		catch (DataAccessException e)
		{
			logger.log(groupID, 2, "Error in retrieving list of all Physical Partners");
			logger.log(groupID, 2, e);
		}
		return pps;
	}

	/**
	 * Method to retrieve a list of all Logical partners from the DB
	 *
	 * @param whereClause - WhereClause if any
	 * @return - List of Logical Partners
	 */
	public ArrayList<String> getLogicalPartnerList(String whereClause)
	{
		// Same substring filter and error handling as getPhysicalPartnerList, applied to logical
		// partner names.
		ArrayList<String> lps = new ArrayList<>();
		try
		{
			Set<String> allLPNames = PPLogicalPartner.getLogicalPartnerAllNames(logger, groupID);
			if ((whereClause != null) && (whereClause.length() > 0))
			{
				for (String lpName : allLPNames)
				{
					if (lpName.indexOf(whereClause) != -1)
					{
						lps.add(lpName);
					}
				}
			}
			else
			{
				lps.addAll(allLPNames);
			}

		}
		catch (DataAccessException e)
		{
			logger.log(groupID, 2, "Error in retrieving list of all Logical Partners");
			logger.log(groupID, 2, e);
		}
		return lps;
	}


	/**
	 * Method to retrieve a list of all physical partner Contracts from the DB
	 *
	 * @param whereClause - WhereClause if any
	 * @return List of PPC
	 */
	public ArrayList<String> getPhysicalPartnerContractList(String whereClause)
	{
		// Same substring filter and error handling as getPhysicalPartnerList, applied to physical
		// partner contract names.
		ArrayList<String> ppcs = new ArrayList<>();
		try
		{
			Set<String> allPPCNames = PPPhysicalPartnerContract.getPhysicalPartnerContractAllNames(logger, groupID);
			if ((whereClause != null) && (whereClause.length() > 0))
			{
				for (String ppcName : allPPCNames)
				{
					if (ppcName.indexOf(whereClause) != -1)
					{
						ppcs.add(ppcName);
					}
				}
			}
			else
			{
				ppcs.addAll(allPPCNames);
			}

		}
		catch (DataAccessException e)
		{
			logger.log(groupID, 2, "Error in retrieving list of all Physical Partner Contracts");
			logger.log(groupID, 2, e);
		}
		return ppcs;
	}

	/**
	 * Method to retrieve a list of all logical partner contracts from the DB
	 *
	 * @param whereClause - WhereClause if any
	 * @return List of LPCs
	 */
	public ArrayList<String> getLogicalPartnerContractList(String whereClause)
	{
		// Same substring filter and error handling as getPhysicalPartnerList, applied to logical
		// partner contract names.
		ArrayList<String> lpcs = new ArrayList<>();
		try
		{
			Set<String> allLPCNames = PPLogicalPartnerContract.getLogicalPartnerContractAllNames(logger, groupID);
			if ((whereClause != null) && (whereClause.length() > 0))
			{
				for (String lpcName : allLPCNames)
				{
					if (lpcName.indexOf(whereClause) != -1)
					{
						lpcs.add(lpcName);
					}
				}
			}
			else
			{
				lpcs.addAll(allLPCNames);
			}
		}
		catch (DataAccessException e)
		{
			logger.log(groupID, 2, "Error in retrieving list of all Logical Partner Contracts");
			logger.log(groupID, 2, e);
		}
		return lpcs;
	}

	/**
	 * Method to retrieve a list of all CLIDInfo Objects from the DB
	 *
	 * @param whereClause - WhereClause if any
	 * @return List of CLIDInfo
	 */
	public ArrayList<String> getCLIDInfoList(String whereClause)
	{
		// Same substring filter and error handling as getPhysicalPartnerList, applied to CLID
		// names; the false flag is passed to the lookup as given.
		ArrayList<String> clids = new ArrayList<>();
		try
		{
			Set<String> allclidNames = OdetteFtpClid.getCLIDInfosALLNames(logger, groupID, false);
			if ((whereClause != null) && (whereClause.length() > 0))
			{
				for (String clidName : allclidNames)
				{
					if (clidName.indexOf(whereClause) != -1)
					{
						clids.add(clidName);
					}
				}
			}
			else
			{
				clids.addAll(allclidNames);
			}
		}
		catch (DataAccessException e)
		{
			logger.log(groupID, 2, "Error in retrieving list of all CLID Info Objects");
			logger.log(groupID, 2, e);
		}
		return clids;
	}



	/**
	 * Helper method to import PP
	 *
	 * @param updateExisting
	 * @param properties
	 * @param report
	 * @return
	 */

	public boolean importPhysicalPartner(boolean updateExisting, HashMap<String, String> properties, IEReport report)
	{
		// Validates the name and CommType, builds an ISDN (CAPI) or IP partner from the property
		// map, resolves its certificate references, then inserts or updates it through
		// PPPhysicalPartner. Each missing mandatory value throws IllegalArgumentException inside
		// the try, and that exception is reported to the IEReport as an import failure. The result
		// is also false, with no report entry, when insert returns zero or less.
		boolean success = true;
		String name = properties.get("PhysicalPartner");
		String commType = properties.get("CommType");
		
		// A blank name, or a CommType other than ISDN or IP, fails before anything is built, as a
		// load error with the missing-name text. A null CommType passes this check and fails later
		// with the Comm Type message.
		if ((name == null) || (name.trim().length() <= 0) || (commType != null && !(commType.equals("ISDN")||commType.equals("IP"))))
		{

			report.reportLoadError(OFTP_PHYSICAL_PARTNER, "Missing", "Missing name key for Physical Partner. Unable to import");
			logger.log(groupID, 64, "");
			return false;
		}
				
		try {
			Object partnerObj;
			PhysicalIPPartnerParameter ipPartner = null;
			PhysicalCapiPartnerParameter capiPartner = null;
			String tmp=null;
			PhysicalPartner partner= null;
			if (commType != null) {
				if(commType.equals("ISDN")) {
					// ISDN maps to the CAPI parameter class. Address is the only mandatory CAPI
					// field; every other one is set only when present.
					capiPartner = new PhysicalCapiPartnerParameter(name, logger, groupID);
					partnerObj = capiPartner;
					
					tmp = properties.get("Address");
					if (tmp != null) {
						capiPartner.setAddress(tmp);
					}
					else {
						throw new IllegalArgumentException("Mandatory parameter Address missing");
					}
					tmp = properties.get("SubAddress"); // sub address is optional
					if (tmp != null) {
						capiPartner.setSubAddress(tmp);
					}
					tmp = properties.get("AlternativeAddresses");
					if (tmp != null) {
						capiPartner.setAlternativeAddresses(tmp);
					}
					tmp = properties.get("B3_ChannelConf");
					if (tmp != null) {
						capiPartner.setB3_ChannelConf(tmp);
					}
					tmp = properties.get("BWindowSize");
					if (tmp != null) {
						capiPartner.setBWindowSize(tmp);
					}
					tmp = properties.get("CallUserData");
					if (tmp != null) {
						capiPartner.setCallUserData(tmp);
					}
					tmp = properties.get("Facilities");
					if (tmp != null) {
						capiPartner.setFacilities(tmp);
					}
					tmp = properties.get("LocalNUA");
					if (tmp != null) {
						capiPartner.setLocalNUA(tmp);
					}
					tmp = properties.get("RemoteNUA");
					if (tmp != null) {
						capiPartner.setRemoteNUA(tmp);
					}
					tmp = properties.get("Modulo");
					if (tmp != null) {
						capiPartner.setModulo(tmp);
					}
				}
				else {
					// Only IP reaches this branch, because of the earlier check. Hostname and
					// IPPort are mandatory, while IPFilter is optional.
					ipPartner = new PhysicalIPPartnerParameter(name, logger, groupID);
					partnerObj= ipPartner;
					
					tmp = properties.get("Hostname");
					if (tmp != null) {
						ipPartner.setHostname(tmp);
					} else {
						throw new IllegalArgumentException("Mandatory parameter Hostname missing");
					}
					tmp = properties.get("IPFilter");
					if (tmp != null) {
						ipPartner.setIPFilter(tmp);
					}
					tmp = properties.get("IPPort");
					if (tmp != null) {
						ipPartner.setIPPort(tmp);
					} else {
						throw new IllegalArgumentException("Mandatory parameter IPPort missing");
					}
					tmp = properties.get("SSL");
					// SSL must be exactly SSL_MUST or SSL_NONE. If setSSL leaves isSSL true,
					// CipherStrength also becomes mandatory.
					if ((tmp != null) && (tmp.equals("SSL_MUST") || tmp.equals("SSL_NONE"))) {
						ipPartner.setSSL(tmp);
						if (ipPartner.isSSL()) {
							tmp = properties.get("CipherStrength");
							if (tmp != null) {
								ipPartner.setCipherStrength(tmp);
							}   else {
								throw new IllegalArgumentException("Mandatory parameter Cipher Strength missing");
							}
						}
					}
					else {
						throw new IllegalArgumentException("Mandatory parameter SSL flag missing or has invalid value");	
					}
				}
				// The fields common to both subtypes are set through the PhysicalPartner type
				// after the subtype-specific ones. OFTPUserId and OFTPUserPassword are mandatory.
				tmp = properties.get("Description");
				if (tmp != null) {
					((PhysicalPartner)partnerObj).setDescription(tmp);
				}
				tmp = properties.get("OFTPUserId");
				if (tmp != null) {
					((PhysicalPartner)partnerObj).setOFTPUserId(tmp);
				}
				else {
					throw new IllegalArgumentException("Mandatory parameter OFTPUserId missing");
				}
				tmp = properties.get("OFTPUserPassword");
				if (tmp != null) {
					((PhysicalPartner)partnerObj).setOFTPUserPassword(tmp);
				}
				else {
					throw new IllegalArgumentException("Mandatory parameter OFTPUserPassword missing");
				}
				((PhysicalPartner)partnerObj).setMailboxUser(properties.get("MailboxUser"));
				((PhysicalPartner)partnerObj).setRemotePartnerSubmailbox(properties.get("SubMailbox"));
				
				
				//Check for Extractability and set it
				tmp = properties.get("ExtractabilityType");
				// ExtractabilityType is honoured only for the three named types. If Extractability
				// is then missing, the type is reset to ExtractableNone. An absent or unknown type
				// leaves extractability untouched.
				if ((tmp != null) && ((tmp.equals("Extractable")) || (tmp.equals("ExtractableCount")) || (tmp.equals("ExtractableUntil")))) {
					((PhysicalPartner)partnerObj).setExtractabilityType(tmp);
					tmp = properties.get("Extractability");
					if (tmp != null) {
						((PhysicalPartner)partnerObj).setExtractability(tmp);
					}
					else {
						((PhysicalPartner)partnerObj).setExtractabilityType("ExtractableNone");
					}
				}
				
				// SessionRetryIntervals is optional. SSIDUserField below, like MailboxUser and
				// SubMailbox above, is set even when absent, which means set to null.
				tmp = properties.get("SessionRetryIntervals");
				if (tmp != null) {
					((PhysicalPartner)partnerObj).setSessionRetryIntervals(tmp);
				}
				((PhysicalPartner)partnerObj).setSSIDUserField(properties.get("SSIDUserField"));
				
				//Get all the different certificates for Authentication and SSL from the properties set
				int count = 1;
				// Certificate references are read as CERT_1_*, CERT_2_* and so on until the first
				// index with no CertToken, so a gap ends the scan: with CERT_1 and CERT_3 present,
				// only CERT_1 is read. Each entry needs Type, Issuer and Subject, while Serial is
				// optional.
				String prefix,certToken,certType,certIssuer,certSubject,certSerial;
				Set<CertificateItem> authCaTrCerts = new HashSet<CertificateItem>();
				Set<CertificateItem> sslCaTrCerts = new HashSet<CertificateItem>();
				while((certToken = properties.get(((prefix = "CERT_"+count+"_")+SUBRESOURCE_CERT_TOKEN))) != null) {
					certType = properties.get(prefix + SUBRESOURCE_CERT_TYPE);
					certIssuer = properties.get(prefix + "Issuer");
					certSubject = properties.get(prefix + "Subject");
					certSerial = properties.get(prefix + "Serial");
					BigInteger serial = null;					
					
					// The serial is parsed as a decimal BigInteger. A malformed value throws
					// NumberFormatException, a subclass of IllegalArgumentException, so the
					// IllegalArgumentException handler reports it.
					if (certSerial != null) {					
						serial = new BigInteger(certSerial);
					}
					
					if (certType == null || certIssuer == null || certSubject == null) {
						throw new IllegalArgumentException("Missing fields for certificate subresource");
					}
					
					OftpCertificateType certificateType = OftpCertificateType.convertCharToOftpCertificateType(certType);
					
					// Private keys are looked up one at a time and set straight away. Other
					// certificate types are collected as CertificateItem entries and resolved
					// together after the loop. Tokens other than AuthenticationCertificate and
					// SSLCertificate are ignored.
					if ("AuthenticationCertificate".equals(certToken)) {
					
						if (OftpCertificateType.PRIVATE.getTypeName().equals(certType)) {
							// A SecurityException from this lookup ends the import and is reported
							// with its own operation label.
							GenericCertificate authPK = Security.getPrivateKeyBySubjectAndIssuer(certSubject, certIssuer, 
									                                  serial, "PhysicalPartner", "PhysicalPartner", "", true, true, Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES);
							((PhysicalPartner)partnerObj).setPrivateKeyOfAuthentication(authPK);							
						}
						else {
								CertificateItem tempItem = new CertificateItem(certSubject, certIssuer, serial, certificateType, null);
								authCaTrCerts.add(tempItem);							
						}
						
					}
					else if ("SSLCertificate".equals(certToken)) {
						// SSL entries are dropped for ISDN partners, since only an IP partner has
						// an SSL slot to receive them.
						if(ipPartner != null) {
						if (OftpCertificateType.PRIVATE.getTypeName().equals(certType)) {
							GenericCertificate sslPK = Security.getPrivateKeyBySubjectAndIssuer(certSubject, certIssuer, 
									                                  serial, "PhysicalPartner", "PhysicalPartner", "", true, true, Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES);
							ipPartner.setPrivateKeyOfSSL(sslPK);
							
						}
						else {
								CertificateItem tempItem = new CertificateItem(certSubject, certIssuer, serial, certificateType, null);
								sslCaTrCerts.add(tempItem);
							
						}
					}
					
				}
				// Moves to the next CERT index; this is the last statement inside the while loop.
				count ++;
			}
			
				// Each set is resolved with one getCertificateList call, and only when it is
				// non-empty. sslCaTrCerts can be non-empty only for an IP partner, so ipPartner is
				// non-null whenever the second call runs.
				if(authCaTrCerts.size()>0) {
					Set<GenericCertificate> certs = Security.getCertificateList(logger, groupID, authCaTrCerts, "PhysicalPartner", "PhysicalPartner", "", true);
					((PhysicalPartner)partnerObj).setCertificatesOfAuthentication(certs);
					
				}
				if(sslCaTrCerts.size()>0) {
					Set<GenericCertificate> certs = Security.getCertificateList(logger, groupID, sslCaTrCerts, "PhysicalPartner", "PhysicalPartner", "", true);				
					ipPartner.setCertificatesOfSSL(certs);					
				}
				
				// count is reused for the insert result. Mode 2 is used for updates and mode 1 for
				// new records, and a result of zero or less fails the import without a report
				// entry.
				count =0;
				// Persistence starts here, after every field and certificate reference has been
				// applied to the in-memory partner.
				PPPhysicalPartner ppPartner = PPPhysicalPartner.createPPPhysicalPartner(logger, groupID, (PhysicalPartner)partnerObj);
			 			
				if(updateExisting) { //for Update
					count = ppPartner.insert(null,2); 
				}
				else {
					count = ppPartner.insert(null,1);//insert
				}
				if (count <= 0)
					success = false;
			}
			else {
				// Reached when CommType is absent; it is reported like any other missing mandatory
				// value.
				throw new IllegalArgumentException("Mandatory parameter Comm Type i.e either IP/CAPI is missing");
			}
						
		}
		catch (DataAccessException dae) {
			// Each caught failure is reported under PP_RESOURCE with the partner name and an
			// IMPORT/UPDATE or IMPORT label. SecurityException from private key lookups gets its
			// own label instead.
			report.reportImportFailure(PP_RESOURCE, name, (updateExisting) ? "IMPORT/UPDATE" : "IMPORT", dae.getMessage());
			logger.log(groupID, 2, dae.getMessage());
			success = false;
		} 
		catch(IllegalArgumentException e) {
			report.reportImportFailure(PP_RESOURCE, name, (updateExisting) ? "IMPORT/UPDATE" : "IMPORT", e.getMessage());
			logger.log(groupID, 2, e.getMessage());
			success = false;
		}
		catch(com.obbenor.woodstock.services.oftp.security.SecurityException e) {
			report.reportImportFailure(PP_RESOURCE, name, "Exception while fetching Private key Info for Certificate", e.getMessage());
			logger.log(groupID, 2, e.getMessage());
			success = false;
		}

		return success;
	}
	
	/**
	 * Helper to import Logical Partner
	 * @param updateExisting
	 * @param properties
	 * @param report
	 * @return
	 */
	
	public boolean importLogicalPartner(boolean updateExisting, HashMap<String, String> properties, IEReport report) {
		// Same flow as importPhysicalPartner, for logical partners. OdetteName is the only
		// mandatory field besides the name, and certificates come from the same CERT_n_ scan using
		// three service tokens.
		boolean success = true;
		String name = properties.get("LogicalPartner");
		if ((name == null) || (name.trim().length() <= 0))
		{
			report.reportLoadError(OFTP_LOGICAL_PARTNER, "Missing", "Missing name key for Logical Partner. Unable to import");
			logger.log(groupID, 64, "");
			return false;
		}
		
		try {
			String tmp = null;
			LogicalPartner lp = new LogicalPartner(name, logger, groupID);
			tmp = properties.get("OdetteName");
			if (tmp != null) {
				lp.setOdetteName(tmp);
			}
			else {
				throw new IllegalArgumentException("Mandatory parameter OdetteName missing");
			}
			tmp = properties.get("Description");
			if (tmp != null) {
				lp.setDescription(tmp);
			}
			tmp = properties.get("ContactEmailID");
			if (tmp != null) {
				lp.setContactEmailID(tmp);
			}
			tmp = properties.get("ContactPerson");
			if (tmp != null) {
				lp.setContactPerson(tmp);
			}
			tmp = properties.get("MailServerHost");
			if (tmp != null) {
				lp.setMailServerHost(tmp);
			}
			tmp = properties.get("MailServerPort");
			if (tmp != null) {
				lp.setMailServerPort(tmp);
			}
			tmp = properties.get("GenerateAlerts");
			if (tmp != null) {
				lp.setGenerateAlerts(tmp);
			}
			//Get all the different certificates for file encryption, file signing and EERP signing from the properties set
			int count = 1;
			String prefix,certToken,certType,certIssuer,certSubject,certSerial;
			Set<CertificateItem> fileEncCerts = new HashSet<CertificateItem>();
			Set<CertificateItem> fileSignCerts = new HashSet<CertificateItem>();
			Set<CertificateItem> fileEERPCerts = new HashSet<CertificateItem>();
			// The scan stops at the first missing CERT_n_CertToken. Each reference is routed by
			// its token to file encryption, file signing or EERP signing, and unknown tokens are
			// skipped. As above, a malformed serial is reported through the
			// IllegalArgumentException handler.
			while((certToken = properties.get(((prefix = "CERT_"+count+"_")+SUBRESOURCE_CERT_TOKEN))) != null) {
				certType = properties.get(prefix + SUBRESOURCE_CERT_TYPE);
				certIssuer = properties.get(prefix + "Issuer");
				certSubject = properties.get(prefix + "Subject");
				certSerial = properties.get(prefix + "Serial");
				BigInteger serial = null;
				
				
				if (certSerial != null) {
					
					serial = new BigInteger(certSerial);
				}
				
				if (certType == null || certIssuer == null || certSubject == null) {
					throw new IllegalArgumentException("Missing fields for certificate subresource");
				}
				
				OftpCertificateType certificateType = OftpCertificateType.convertCharToOftpCertificateType(certType);
				
				if ("FileEncryptionCertificate".equals(certToken)) {				
					if (OftpCertificateType.PRIVATE.getTypeName().equals(certType)) {
						GenericCertificate fileEncPK = Security.getPrivateKeyBySubjectAndIssuer(certSubject, certIssuer, 
								                                  serial, "LogicalPartner", "LogicalPartner", "", true, true, Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES);
						lp.setPrivateKeyOfFileEncryptionService(fileEncPK);					
					}
					else {
						CertificateItem tempItem = new CertificateItem(certSubject, certIssuer, serial, certificateType, null);
						fileEncCerts.add(tempItem);
					}					
				}
				else if ("FileSigningCertificate".equals(certToken)) {				
					if (OftpCertificateType.PRIVATE.getTypeName().equals(certType)) {
						GenericCertificate fileSignPK = Security.getPrivateKeyBySubjectAndIssuer(certSubject, certIssuer, 
								                                  serial, "LogicalPartner", "LogicalPartner", "", true, true, Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES);
						lp.setPrivateKeyOfFileSigningService(fileSignPK);						
					}
					else {
						CertificateItem tempItem = new CertificateItem(certSubject, certIssuer, serial, certificateType, null);
						fileSignCerts.add(tempItem);
					}
				}
				else if ("EerpSigningCertificate".equals(certToken)) {				
					if (OftpCertificateType.PRIVATE.getTypeName().equals(certType)) {
						GenericCertificate fileEERPPK = Security.getPrivateKeyBySubjectAndIssuer(certSubject, certIssuer, 
								                                  serial, "LogicalPartner", "LogicalPartner", "", true, true, Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES);
						lp.setPrivateKeyOfEerpService(fileEERPPK);	
					}
					else {
						CertificateItem tempItem = new CertificateItem(certSubject, certIssuer, serial, certificateType, null);
						fileEERPCerts.add(tempItem);
					}
				}
				count ++;
			}			
				// The non-private references of each service are resolved with one lookup each,
				// and only for non-empty sets.
				if(fileEncCerts.size()>0) {
					Set<GenericCertificate> certs = Security.getCertificateList(logger, groupID, fileEncCerts, "LogicalPartner", "LogicalPartner", "", true);
					lp.setCertificatesOfFileEncryptionService(certs);
					
				}
				if(fileSignCerts.size()>0) {
					Set<GenericCertificate> certs = Security.getCertificateList(logger, groupID, fileSignCerts, "LogicalPartner", "LogicalPartner", "", true);				
					lp.setCertificatesOfFileSigningService(certs);
					
				}
				
				if(fileEERPCerts.size()>0) {
					Set<GenericCertificate> certs = Security.getCertificateList(logger, groupID, fileEERPCerts, "LogicalPartner", "LogicalPartner", "", true);				
					lp.setCertificatesOfEerpSigningService(certs);
					
				}
				// Mode 2 updates and mode 1 inserts. A row count of zero or less returns false
				// without a report entry.
				count =0;				
				PPLogicalPartner lpPartner = PPLogicalPartner.createPPLogicalPartner(logger, groupID, lp);
			
			 			
				if(updateExisting) { //for Update
					count = lpPartner.insert(null,2);
				}
				else {
					count = lpPartner.insert(null,1);//insert
				}
				if (count <= 0)
					success = false;
			
			   
		}
		catch (DataAccessException dae) {
			report.reportImportFailure(LP_RESOURCE, name, (updateExisting) ? "IMPORT/UPDATE" : "IMPORT", dae.getMessage());
			logger.log(groupID, 2, dae.getMessage());
			success = false;
		} 
		catch(IllegalArgumentException e) {
			report.reportImportFailure(LP_RESOURCE, name, (updateExisting) ? "IMPORT/UPDATE" : "IMPORT", e.getMessage());
			logger.log(groupID, 2, e.getMessage());
			success = false;
		}
		catch(com.obbenor.woodstock.services.oftp.security.SecurityException e) {
			report.reportImportFailure(LP_RESOURCE, name, "Exception while fetching Private key Info for Certificate", e.getMessage());
			logger.log(groupID, 2, e.getMessage());
			success = false;
		}
		return success;
	}
	
	
	/**
	 * Helper method to import PPC
	 *
	 * @param updateExisting
	 * @param properties
	 * @param report
	 * @return
	 */
	public boolean importPhysicalPartnerContract(boolean updateExisting, HashMap<String, String> properties, IEReport report)
	{
		// Builds a physical partner contract from the properties and inserts or updates it.
		// Besides the name, only the local and remote partner names are mandatory, and the other
		// fields are set only when present. Missing values and data access errors are reported as
		// import failures.
		boolean success = true;
		String name = properties.get("PhysicalPartnerContract");
		if ((name == null) || (name.trim().length() <= 0))
		{
			report.reportLoadError(OFTP_PHYSICAL_PARTNER_CONTRACT, "Missing", "Missing name key for Physical Partner Contract. Unable to import");
			logger.log(groupID, 64, "");
			return false;
		}
		try {
			String tmp = null;
			PhysicalPartnerContract ppc = new PhysicalPartnerContract(name, logger, groupID);
			// Description is set unconditionally, so a missing key sets null.
			ppc.setDescription(properties.get("Description"));
			
			// The partner names are stored as given; this method does not check them against
			// existing partners.
			tmp = properties.get("LocalPhysicalPartner");
			if (tmp != null) {
				ppc.setLocalPhysicalPartnerName(tmp);
			}
			else {
				throw new IllegalArgumentException("Mandatory parameter Local Physical Partner missing");
			}
			
			
			tmp = properties.get("RemotePhysicalPartner");
			if (tmp != null) {
				ppc.setRemotePhysicalPartnerName(tmp);
			}
			else {
				throw new IllegalArgumentException("Mandatory parameter Remote Physical Partner missing");
			}
			tmp = properties.get("OdetteFTPAPILevel");
			if (tmp != null) {
				ppc.setOdetteFTPAPILevel(tmp);
			}			
			tmp = properties.get("AcceptSFIDsForNonLPC");
			if (tmp != null) {
				ppc.setAcceptSFIDsForNonLPC(tmp);
			}
			tmp = properties.get("RestartOption");
			if (tmp != null) {
				ppc.setRestartOption(tmp);
			}
			tmp = properties.get("SessionLogLevel");
			if (tmp != null) {
				ppc.setSessionLogLevel(tmp);
			}
			tmp = properties.get("CreditWindowSize");
			if (tmp != null) {
				ppc.setCreditWindowSize(tmp);
			}
			tmp = properties.get("DuplicateFileChecking");
			if (tmp != null) {
				ppc.setDuplicateFileChecking(tmp);
			}
			tmp = properties.get("DuplicateFilePeriod");
			if (tmp != null) {
				ppc.setDuplicateFilePeriod(tmp);
			}
			tmp = properties.get("ExchangeBufferSize");
			if (tmp != null) {
				ppc.setExchangeBufferSize(tmp);
			}
			tmp = properties.get("GroupNameList");
			if (tmp != null) {
				ppc.setPPCGroup(tmp);
			}
			tmp = properties.get("SendReceiveCapabilities");
			if (tmp != null) {
				ppc.setSendReceiveCapabilities(tmp);
			}
			tmp = properties.get("CompressionCapabilities");
			if (tmp != null) {
				ppc.setCompressionCapabilities(tmp);
			}
			tmp = properties.get("MultipleLoginSessions");
			if (tmp != null) {
				ppc.setMultipleLoginSessions(tmp);
			}
			tmp = properties.get("InitiatorBusinessProcess");
			if (tmp != null) {
				ppc.setInitiatorBProcess(tmp);
			}
			
			
			tmp = properties.get("BusinessProcessUser");
			if (tmp != null) {
				ppc.setBusinessProcessUser(tmp);
			}
			tmp = properties.get("SecureAuthentication");
			if (tmp != null) {
				ppc.setSecureAuthentication(tmp);
			}
			
			tmp = properties.get("CipherSuite");
			if (tmp != null) {
				ppc.setCipherSuite(tmp);
			}
			
			tmp = properties.get("DisableOFTPLevelNegotiation");
			if (tmp != null) {
				ppc.setDisableOFTPLevelNegotiation(tmp);
			}
			
			// The create flag depends on the mode, false for update and true for insert, and is
			// followed by insert mode 2 or 1 as in the partner imports.
			int count = 0;
			//Now do the create and insert/update
			if(updateExisting) { //for Update
				
				PPPhysicalPartnerContract ppcPartner = PPPhysicalPartnerContract.createPPPhysicalPartnerContract(logger, groupID, ppc, false);
				count = ppcPartner.insert(null,2); 
				
			}
			else { //for inserting
				
				PPPhysicalPartnerContract ppcPartner = PPPhysicalPartnerContract.createPPPhysicalPartnerContract(logger, groupID, ppc, true);
				count = ppcPartner.insert(null,1);
			}
			
			if (count <= 0)
				success = false;
		} catch (DataAccessException dae) {
			report.reportImportFailure(PPC_RESOURCE, name, (updateExisting) ? "IMPORT/UPDATE" : "IMPORT", dae.getMessage());
			logger.log(groupID, 2, dae.getMessage());
			// Unlike the other imports, failures here also print a stack trace in addition to the
			// report and the log entry.
			dae.printStackTrace();
			success = false;
		} 
		catch(IllegalArgumentException e) {
			report.reportImportFailure(PPC_RESOURCE, name, (updateExisting) ? "IMPORT/UPDATE" : "IMPORT", e.getMessage());
			logger.log(groupID, 2, e.getMessage());			
			e.printStackTrace();
			success = false;
		}

		return success;
	}
	
	
	/**
	 * Helper method to import LPC
	 *
	 * @param updateExisting
	 * @param properties
	 * @param report
	 * @return
	 */
	public boolean importLogicalPartnerContract(boolean updateExisting, HashMap<String, String> properties, IEReport report) {
		// Builds a logical partner contract from the properties and inserts or updates it. The
		// destination and originator partner names are mandatory. The contract names, process,
		// user and transfer settings are optional and set only when present.
		boolean success = true;
		String name = properties.get("LogicalPartnerContract");
		if ((name == null) || (name.trim().length() <= 0)) {
			report.reportLoadError(OFTP_LOGICAL_PARTNER_CONTRACT, "Missing", "Missing name key for Logical Partner Contract. Unable to import");
			logger.log(groupID, 64, "");
			return false;
		}
		try {
			String tmp = null;
			LogicalPartnerContract lpc = new LogicalPartnerContract(name, logger, groupID);
			tmp = properties.get("Description");
			if (tmp != null) {
				lpc.setDescription(tmp);
			}
			
			tmp = properties.get("DestinationLogicalPartner");
			if (tmp != null) {
				lpc.setDestinationLogicalPartnerName(tmp);
			}
			else {
				throw new IllegalArgumentException("Mandatory parameter Destination Logical Partner missing");
			}
			tmp = properties.get("OriginatorLogicalPartner");
			if (tmp != null) {
				lpc.setOriginatorLogicalPartnerName(tmp);
			}
			else {
				throw new IllegalArgumentException("Mandatory parameter Originator Logical Partner missing");
			}
			tmp = properties.get("InboundPhysicalPartnerContract");
			if (tmp != null) {
				lpc.setInboundPhysicalPartnerContractName(tmp);
			}			
			tmp = properties.get("OutboundPhysicalPartnerContract");
			if (tmp != null) {
				lpc.setOutboundPhysicalPartnerContractName(tmp);
			}
			tmp = properties.get("InboundBusinessProcess");
			if (tmp != null) {
				lpc.setInboundBusinessProcess(tmp);
			}
			tmp = properties.get("BusinessProcessUser");
			if (tmp != null) {
				lpc.setBusinessProcessUser(tmp);
			}
			tmp = properties.get("CharEncoding");
			if (tmp != null) {
				lpc.setCharEncoding(tmp);
			}
			tmp = properties.get("OFTPFileUserField");
			if (tmp != null) {
				lpc.setOFTPFileUserField(tmp);
			}
			tmp = properties.get("DefaultOFTPVirtualFilename");
			if (tmp != null) {
				lpc.setDefaultOFTPVirtualFilename(tmp);
			}
			tmp = properties.get("ReceiveVirtualFilenamePattern");
			if (tmp != null) {
				lpc.setReceiveVirtualFilenamePattern(tmp);
			}
			tmp = properties.get("FileFormat");
			if (tmp != null) {
				lpc.setFileFormat(tmp);
			}
			tmp = properties.get("RecordDelimiter");
			if (tmp != null) {
				lpc.setRecordDelimiter(tmp);
			}
			tmp = properties.get("RecordLength");
			if (tmp != null) {
				lpc.setRecordLength(tmp);
			}
			tmp = properties.get("SendEERP");
			if (tmp != null) {
				lpc.setSendEERP(tmp);
			}
			tmp = properties.get("EERPTimeout");
			if (tmp != null) {
				lpc.setEERPTimeout(tmp);
			}
			tmp = properties.get("FileScheduleTimeout");
			if (tmp != null) {
				lpc.setFileScheduleTimeout(tmp);
			}			
			tmp = properties.get("EERPSignatureCheck");
			if (tmp != null) {
				lpc.setEERPSignatureCheck(tmp);
			}
			tmp = properties.get("NERPSignatureCheck");
			if (tmp != null) {				
				lpc.setNERPSignatureCheck(tmp);
			}
			
			tmp = properties.get("FileTransmitRetries");
			if (tmp != null) {
				lpc.setFileTransmitRetries(tmp);
			}
			
			tmp = properties.get("SignedEERPRequest");
			if (tmp != null) {
				lpc.setSignedEERPRequest(tmp);
			}
			
			tmp = properties.get("FileCompression");
			if (tmp != null) {
				lpc.setFileCompression(tmp);
			}
			
			tmp = properties.get("FileEncryption"); 
			if (tmp != null) {				
				lpc.setFileEncryption(tmp);
			}
			
			tmp = properties.get("FileSigning");
			if (tmp != null) {
				lpc.setFileSigning(tmp);
			}
			
			tmp = properties.get("CipherSuite");
			if (tmp != null) {
				lpc.setCipherSuite(tmp);
			}
			
			tmp = properties.get("OFTPVirtualFilenameDescription");
			if (tmp != null) {				
				lpc.setVirtFileNameDescription(tmp);
			}
			
			tmp = properties.get("FileProcessing");
			if (tmp != null) {
				lpc.setFileProcessing(tmp);
			}
			
			tmp = properties.get("FileProcessingMode");
			if (tmp != null) {
				lpc.setFileProcessingMode(tmp);
			}
			
			tmp = properties.get("NerpReasonText");
			if (tmp != null) {
				lpc.setNerpReasonText(tmp);
			}
			
			int count = 0;
			//Now do the create and insert/update
			if(updateExisting) { //for Update
				
				// Update builds the contract wrapper with false and insert mode 2; new records use
				// true and mode 1.
				PPLogicalPartnerContract lpPartnerContract = PPLogicalPartnerContract.createPPLogicalPartnerContract(logger, groupID, lpc, false);
				count = lpPartnerContract.insert(null,2); 
				
			}
			else { //for inserting
				PPLogicalPartnerContract lpPartnerContract = PPLogicalPartnerContract.createPPLogicalPartnerContract(logger, groupID, lpc, true);
				count = lpPartnerContract.insert(null,1);
			}
			
			if (count <= 0)
				success = false;
			
		} catch (DataAccessException dae) {
			report.reportImportFailure(LPC_RESOURCE, name, (updateExisting) ? "IMPORT/UPDATE" : "IMPORT", dae.getMessage());
			logger.log(groupID, 2, dae.getMessage());
			success = false;
		} catch(IllegalArgumentException e) {
			report.reportImportFailure(LPC_RESOURCE, name, (updateExisting) ? "IMPORT/UPDATE" : "IMPORT", e.getMessage());
			logger.log(groupID, 2, e.getMessage());			
			success = false;
		}
		return success;
	}
	
	/**
	 * Helper method to import CLIDInfo
	 *
	 * @param updateExisting
	 * @param properties
	 * @param report
	 * @return
	 */
	public boolean importCLIDInfo(boolean updateExisting, HashMap<String, String> properties, IEReport report)
	{
		// Builds a ClidInfo from optional string properties, with only the CLIDInfo name required,
		// and inserts or updates it through OdetteFtpClid.
		boolean success = true;
		String name = properties.get("CLIDInfo");
		if ((name == null) || (name.trim().length() <= 0))
		{
			// A blank name returns false before any database work.
			report.reportLoadError(OFTP_LOGICAL_PARTNER, "Missing", "Missing name key for Logical Partner. Unable to import");
			logger.log(groupID, 64, "");
			return false;
		}

		try {
			String tmp= null;
			ClidInfo clid = new ClidInfo(logger, groupID, name);

			tmp = properties.get("Subject");
			if (tmp != null) {
				clid.setSubject(tmp);
			}
			tmp = properties.get("Issuer");
			if (tmp != null) {
				clid.setIssuer(tmp);
			}
			tmp = properties.get("Fqdhn");
			if (tmp != null) {
				clid.setFqdhn(tmp);
			}
			tmp = properties.get("IpAddress");
			if (tmp != null) {			
				clid.setIpAddress(tmp);
			}
			tmp = properties.get("KeyUsage");
			if (tmp != null) {
				clid.setKeyUsage(tmp);
			}
			tmp = properties.get("ExtendedKeyUsage");
			if (tmp != null) {
				// ExtendedKeyUsage is parsed here with Integer.parseInt, whereas KeyUsage is
				// passed as text. A non-numeric value throws NumberFormatException, which the
				// general Exception handler below catches.
				clid.setextendedKeyUsage(Integer.parseInt(tmp));
			}
			tmp = properties.get("CertificateRepository");
			if (tmp != null) {
				clid.setCertificateRepository(tmp);
			}
			tmp = properties.get("AssociatedClid");
			if (tmp != null) {
				clid.setAssociatedClid(tmp);
			}
			tmp = properties.get("TrustedCertificateId");
			if (tmp != null) {
				clid.setTrustedCertificateId(tmp);
			}
			tmp = properties.get("CACertificateId");
			if (tmp != null) {
				clid.setCACertificateId(tmp);
			}
			tmp = properties.get("EventId");
			if (tmp != null) {
				clid.setEventId(tmp);
			}
			
			tmp = properties.get("CertificateSerialNumber");
			if (tmp != null) {
				clid.setCertificateSerialNumber(tmp);
			}
			tmp = properties.get("CertificateOriginator");
			if (tmp != null) {			
				clid.setCertificateOriginator(tmp);
			}
			tmp = properties.get("CertificateDestination");
			if (tmp != null) {
				clid.setCertificateDestination(tmp);
			}
			// CertificateStatus is copied as given; the NONE, RECEIVED and SENT filter applies
			// only on export.
			tmp = properties.get("CertificateStatus");
			if (tmp != null) {
				clid.setCertificateStatus(tmp);
			}
			tmp = properties.get("CrlUrl");
			if (tmp != null) {
				clid.setCrlUrl(tmp);
			}
			tmp = properties.get("CrlHost");
			if (tmp != null) {
				clid.setCrlHost(tmp);
			}
			
			// Insert mode 2 updates and mode 1 inserts. A count of zero or less returns false
			// without a report entry.
			int count = 0;
			OdetteFtpClid clidObj = OdetteFtpClid.createOdetteFtpClid(logger, groupID, clid);

			if(updateExisting) { //for Update
				count = clidObj.insert(null, 2);
			}
			else {
				count = clidObj.insert(null, 1);
			}
			
			if (count <= 0)
				success = false;
			
		}
		catch(DataAccessException dae) {
			report.reportImportFailure(CLID_RESOURCE, name, (updateExisting) ? "IMPORT/UPDATE" : "IMPORT", dae.getMessage());
			logger.log(groupID, 2, dae.getMessage());
			success = false;
		}
		catch(Exception e) {
			report.reportImportFailure(CLID_RESOURCE, name, (updateExisting) ? "IMPORT/UPDATE" : "IMPORT", e.getMessage());
			logger.log(groupID, 2, e.getMessage());
			success = false;
		}		
		return success;
	}
	

	/**
	 * Helper to add certificate subresources for LP
	 * @param target
	 * @param fileENCCerts
	 * @param fileSignCerts
	 * @param fileEERPCerts
	 * @throws IEException
	 */
	private void addLPCertSubResource(ExportTarget target, List<GenericCertificate> fileENCCerts, List<GenericCertificate> fileSignCerts, List<GenericCertificate> fileEERPCerts) throws IEException {
		// Writes one OFTP_CERTS subresource type holding one CERT entry per certificate, in the
		// order encryption, signing, EERP. Null or empty lists add nothing, but the type is still
		// opened and closed.
		target.beginSubResourceType(SUBRESOURCE_TYPE_CERTS, false);
		if ((fileENCCerts != null) && (fileENCCerts.size() > 0)) {
			for (GenericCertificate genCert : fileENCCerts)
				addCert(target, "FileEncryptionCertificate", genCert);
		}
		if ((fileSignCerts != null) && (fileSignCerts.size() > 0)) {
			for (GenericCertificate genCert : fileSignCerts)
				addCert(target, "FileSigningCertificate", genCert);
		}
		if ((fileEERPCerts != null) && (fileEERPCerts.size() > 0)) {
			for (GenericCertificate genCert : fileEERPCerts)
				addCert(target, "EerpSigningCertificate", genCert);
		}
		target.endSubResourceType();
	}
	/**
	 * Helper to add certificate subresources
	 *
	 * @param target
	 * @param authCerts
	 * @param sslCerts
	 * @throws IEException
	 */
	private void addCertSubResource(ExportTarget target, List<GenericCertificate> authCerts, List<GenericCertificate> sslCerts) throws IEException
	{
		// Writes the authentication entries, then the SSL entries, into one OFTP_CERTS subresource
		// type; empty lists still produce an empty type.
		target.beginSubResourceType(SUBRESOURCE_TYPE_CERTS, false);

		//Authentication certs
		if ((authCerts != null) && (authCerts.size() > 0))
		{
			for (GenericCertificate genCert : authCerts)
				addCert(target, "AuthenticationCertificate", genCert);
		}

		//SSL certs
		if ((sslCerts != null) && (sslCerts.size() > 0))
		{
			for (GenericCertificate genCert : sslCerts)
				addCert(target, "SSLCertificate", genCert);
		}
		target.endSubResourceType();
	}

	/**
	 * Helper method to add an certificate
	 *
	 * @param target
	 * @param certToken
	 * @param genCert
	 * @throws IEException
	 */
	private void addCert(ExportTarget target, String certToken, GenericCertificate genCert) throws IEException
	{
		// Writes one CERT subresource: the token naming the certificate's role, its type name,
		// issuer, subject and, when present, its serial. These are the keys the import loops read
		// back.
		target.beginSubResource(SUBRESOURCE_CERT);
		target.addMetaData("CertToken", certToken);
		target.addMetaData("Type", genCert.getCertificateType().getTypeName());
		target.addMetaData("Issuer", genCert.getIssuer());
		target.addMetaData("Subject", genCert.getSubject());
		if(genCert.getSerial() != null)
			target.addMetaData("Serial", genCert.getSerial().toString());
		
		target.endSubResource();

		// In dependency mode the certificate's store entry is recorded as name (object ID) in the
		// list for its type, whether CA, trusted or private key. A type matching none of these
		// adds nothing. The lists keep duplicates, so a certificate used by two partners appears
		// twice.
		if (isExportDepency())
		{
			CertificateInfoBase ci;
			PrivateKeyInfo pki;
			OftpCertificateType certType = genCert.getCertificateType();
			if (certType.equals(OftpCertificateType.CA))
			{
				ci = genCert.getCACertificate();
				caCertList.add(ci.getName()+" ("+ci.getObjectID()+")");
			}
			if (certType.equals(OftpCertificateType.TRUSTED))
			{
				ci = genCert.getTrustedCertificate();
				trustedCertList.add(ci.getName()+" ("+ci.getObjectID()+")");
			}
			if (certType.equals(OftpCertificateType.PRIVATE))
			{
				pki = genCert.getPrivateKeyInfo();
				privateKeyList.add(pki.getName()+" ("+pki.getObjectID()+")");
			}
		}
	}


	/**
	 * Helper method to add a given string to the list if it doesn't exist
	 *
	 * @param val
	 * @param list
	 */
	private void addToMapIfNotExist(String val, ArrayList<String> list)
	{
		// A null list or value is a no-op. Otherwise the method scans the list with equals: adding
		// B to [A, B] leaves it unchanged, while adding C gives [A, B, C]. The list is changed in
		// place, which is how the contract exports hand names back to their caller.
		if ((list == null) || (val == null))
		{
			return;
		}

		boolean found = false;
		for (Iterator iterator = list.iterator(); iterator.hasNext();)
		{
			Object item = iterator.next();
			String listVal = (String)item;
			if (listVal.equals(val))
			{
				found = true;
				break;
			}
		} //for

		if (!found)
		{
			list.add(val);
		}
	}

	/**
	 * The getters return the live lists, not copies. They are filled only while dependency export
	 * is on.
	 */
	public ArrayList<String> getBpList()
	{
		return bpList;
	}

	public ArrayList<String> getMailboxList()
	{
		return mailboxList;
	}

	public ArrayList getUsersList()
	{
		return usersList;
	}

	public ArrayList getTrustedCertList()
	{
		return trustedCertList;
	}

	public ArrayList getCaCertList()
	{
		return caCertList;
	}

	public ArrayList getPrivateKeyList()
	{
		return privateKeyList;
	}

	/**
	 * Checked by every export method and by addCert before any dependency list is appended to.
	 */
	public boolean isExportDepency()
	{
		return exportDepency;
	}


	/**
	 * Must be set to true before the export methods run for any dependency list to be filled; a
	 * change affects only later calls.
	 */
	public void setExportDepency(boolean exportDepency)
	{
		this.exportDepency = exportDepency;
	}


	
}
