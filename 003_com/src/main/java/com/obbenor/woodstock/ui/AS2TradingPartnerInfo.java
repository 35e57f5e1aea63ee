/*
 * Loads, saves and deletes one AS2 relationship between an organization profile and a partner
 * profile. The relationship is a row of AS2_TRADEPART_INFO plus the contracts, routing rule,
 * mailboxes, inbound mailbox user and file system adapter instance it drives. The
 * single-relationship loaders and the static finders end in populateTradePartInfoAttributes, which
 * resolves the profile proxies, collection type, rule, schedule and mailbox mode. saveRelationship
 * writes in this order: contracts, mailbox artifacts, the row, then directories and the file
 * system instance, then it removes artifacts of other collection types. It reads the proxies and
 * collectionType, so these must be set first.
 */
package com.obbenor.woodstock.ui;

import com.obbenor.refactor.ui.IAS2TradingPartnerInfo;
import com.obbenor.security.lc.LM;
import com.obbenor.woodstock.mailbox.MailboxFactory;
import com.obbenor.woodstock.mailbox.impl.routerImpl.RouterImpl;
import com.obbenor.woodstock.mailbox.repository.IRepository;
import com.obbenor.woodstock.mailbox.repository.IVirtualRootManager;
import com.obbenor.woodstock.mailbox.repository.Mailbox;
import com.obbenor.woodstock.mailbox.repository.MailboxRepositoryException;
import com.obbenor.woodstock.mailbox.router.ActionFactory;
import com.obbenor.woodstock.mailbox.router.Evaluation;
import com.obbenor.woodstock.mailbox.router.IRouter;
import com.obbenor.woodstock.mailbox.router.MailboxRouterException;
import com.obbenor.woodstock.mailbox.router.Pattern;
import com.obbenor.woodstock.mailbox.router.Rule;
import com.obbenor.woodstock.mailbox.router.RuleDescription;
import com.obbenor.woodstock.mailbox.ui.MailboxUtil;
import com.obbenor.woodstock.profile.ContractExtnProxy;
import com.obbenor.woodstock.profile.ContractProxy;
import com.obbenor.woodstock.profile.EntityProxy;
import com.obbenor.woodstock.profile.ProfileException;
import com.obbenor.woodstock.profile.ProfileFinderException;
import com.obbenor.woodstock.profile.ProfileProxy;
import com.obbenor.woodstock.profile.TPObjectListEntry;
import com.obbenor.woodstock.security.PermissionException;
import com.obbenor.woodstock.security.User;
import com.obbenor.woodstock.security.UserXPerm;
import com.obbenor.woodstock.services.SDI;
import com.obbenor.woodstock.services.SII;
import com.obbenor.woodstock.services.SIIException;
import com.obbenor.woodstock.services.as2.AS2ProfileProxy;
import com.obbenor.woodstock.util.FlatUtil;
import com.obbenor.woodstock.util.NameValuePairs;
import com.obbenor.woodstock.util.Util;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.delete.DeleteLog;
import com.obbenor.woodstock.util.frame.jdbc.Conn;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.util.frame.schedule.Schedule;
import com.obbenor.woodstock.util.frame.schedule.ScheduleException;
import com.obbenor.woodstock.workflow.InvalidWorkFlowDefException;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.Vector;

public class AS2TradingPartnerInfo implements IAS2TradingPartnerInfo {

	/**
	 * Column names in the order used for export and import. getTagsAndValues writes entry i from a
	 * fixed field and setTagsAndValues maps entry i back to that same field, so reordering or
	 * inserting entries changes which field each tag carries. The values equal the column
	 * constants below, so each tag is also a column name.
	 */
	public static final String[] IE_TAGS = new String[] { "PARTNER_PROFILE_ID",
			"IN_CONTRACT_ID", "OUT_CONTRACT_ID", "PART_AS2_ID",
			"COLLECTION_DIR", "EXTRACTION_DIR", "ERROR_DIR", "EXTRA_DATA",
			"RECEIPT_TIMEOUT", "RETRY_INTERVAL", "RULE_ID", "KEEP_FILENAME",
			"MAX_RETRIES", "NOTI_FIN_FL", "NOTI_IN_FL", "WAIT_FOR_MDN",
			"ORG_PROFILE_ID", "ORG_AS2_ID", "PARENT_MBX", "COLLECTION_TYPE",
			"IN_SUCCESS_BP", "IN_ERROR_BP" };

	/**
	 * Table holding the relationship rows, one per organization and partner pair in practice;
	 * save() looks the pair up before choosing between UPDATE and INSERT.
	 */
	public static final String m_ssTableName = "AS2_TRADEPART_INFO";
	/**
	 * Pool used whenever no shared connection is held; connections taken from it are returned in
	 * finally blocks through Conn.freeConnection under this same name.
	 */
	public static final String m_ssPOOL_NAME = "dbNoTransPool";
	public static final String ORGANIZATION_PROFILE_ID = "ORG_PROFILE_ID";
	public static final String PARTNER_PROFILE_ID = "PARTNER_PROFILE_ID";
	public static final String IN_CONTRACT_ID = "IN_CONTRACT_ID";
	public static final String OUT_CONTRACT_ID = "OUT_CONTRACT_ID";
	public static final String ORG_AS2_ID = "ORG_AS2_ID";
	public static final String PART_AS2_ID = "PART_AS2_ID";
	public static final String COLLECTION_DIR = "COLLECTION_DIR";
	public static final String EXTRACTION_DIR = "EXTRACTION_DIR";
	public static final String ERROR_DIR = "ERROR_DIR";
	public static final String EXTRA_DATA = "EXTRA_DATA";
	public static final String RECEIPT_TIMEOUT = "RECEIPT_TIMEOUT";
	public static final String RETRY_INTERVAL = "RETRY_INTERVAL";
	public static final String RULE_ID = "RULE_ID";
	public static final String KEEP_FILENAME = "KEEP_FILENAME";
	public static final String MAX_RETRIES = "MAX_RETRIES";
	/**
	 * The column names are shorter than the constant names, so SQL built from these constants
	 * refers to NOTI_FIN_FL, NOTI_IN_FL and PARENT_MBX rather than to the Java names.
	 */
	public static final String NOTIFY_ON_FINAL_FAILURE = "NOTI_FIN_FL";
	public static final String NOTIFY_ON_INTERMEDIATE_FAILURE = "NOTI_IN_FL";
	public static final String WAIT_FOR_MDN = "WAIT_FOR_MDN";
	public static final String PARENT_MAILBOX = "PARENT_MBX";
	/**
	 * This column stores a numeric code, COLLECTION_TYPE_1_FS to COLLECTION_TYPE_3_DP, held in
	 * m_ssRelationshipType. It does not store the word form kept in collectionType.
	 */
	public static final String COLLECTION_TYPE = "COLLECTION_TYPE";
	public static final String IN_SUCCESS_BP = "IN_SUCCESS_BP";
	public static final String IN_ERROR_BP = "IN_ERROR_BP";
	public static final String FILESYS_ADPT = "AS2FileSystem";
	public static final String PRODUCE_CONTRACT = "_TO_ORG_CONTRACT";
	public static final String CONSUME_CONTRACT = "_FROM_ORG_CONTRACT";
	/**
	 * Word forms held in collectionType and compared throughout saveRelationship.
	 * populateTradePartInfoAttributes maps the stored code to one of these and saveRelationship
	 * maps back; for example, mailbox becomes 2 and 1 becomes filesystem.
	 */
	public static final String COLLECTION_TYPE_FS = "filesystem";
	public static final String COLLECTION_TYPE_MBX = "mailbox";
	public static final String COLLECTION_TYPE_DP = "directprocess";

	public static final String COLLECTION_TYPE_1_FS = "1";
	public static final String COLLECTION_TYPE_2_MBX = "2";
	public static final String COLLECTION_TYPE_3_DP = "3";

	/**
	 * Values of defaultOrVirtual. With DEFAULT_MBOX, mailbox paths are built from entity names
	 * under AS2_MAILBOX_PREFIX; with VIRTUAL_MBOX, they are built from virtualMailbox.
	 */
	public static final String DEFAULT_MBOX = "defaultMbox";
	public static final String VIRTUAL_MBOX = "virtualMbox";

	/**
	 * Parts of the default mailbox paths. For partner entity PartnerA under the default
	 * organization the inbound mailbox is /AS2/PartnerA/Inbound. Under a non-default organization
	 * OrgB it is /AS2/OrgB/PartnerA/Inbound. The outbound paths end in /Outbound instead.
	 */
	public static final String AS2_MAILBOX_PREFIX = "/AS2/";
	public static final String INBOUND_MAILBOX_SUFFIX = "/Inbound";
	public static final String OUTBOUND_MAILBOX_SUFFIX = "/Outbound";

	/**
	 * User granted the outbound mailbox and set as the user of the routing rule action that
	 * createRule builds.
	 */
	public static final String OUTBOUND_MAILBOX_USER = "MBX_daemon";

	/**
	 * Suffix appended to the partner entity name, possibly shortened, to form the inbound mailbox
	 * user for relationships with the default organization; other organizations use
	 * INBOUND_MAILBOX_USER_2_SUFFIX.
	 */
	public static final String INBOUND_MAILBOX_USER_SUFFIX = "_B2B";

	public static final String INBOUND_MAILBOX_USER_2_SUFFIX = "_nB2B";
	/**
	 * Virtual root given to inbound users of non-default organizations. getVirtualRoot also falls
	 * back to it when the stored parent mailbox no longer exists. The mailbox getters treat it
	 * specially so the path becomes /Inbound rather than //Inbound.
	 */
	public static final String INBOUND_MAILBOX_USER_2_VIRTUAL_ROOT = "/";

	public static final String INBOUND_MAILBOX_USER_PASSWORD = "password";

	/**
	 * Prefix of each routing rule description written by the static createRule. saveRelationship
	 * finds rules made earlier by this prefix plus the partner_org entity names, so changing the
	 * text stops those rules from being found.
	 */
	public static final String DEFAULT_ROUTING_RULE_DESCRIPTION = "Created automatically by the AS2 Wizard for Trading Partner: ";
	public static final String DEFAULT_MBOX_DESCRIPTION = "Created automatically by the AS2 Wizard";
	public static final String DEFAULT_INBOUND_MBOX_DESCRIPTION = "Inbound mailbox created automatically by the AS2 Wizard";
	public static final String DEFAULT_OUTBOUND_MBOX_DESCRIPTION = "Outbound mailbox created automatically by the AS2 Wizard";

	// default length the partner name is cut to when deriving the inbound user id
	private static final int MAX_USER_ID_LENGTH = 8;

	/**
	 * Return codes of saveRelationship, where 0 means success. AS2_FAILURE is returned when
	 * writing the row fails, DIR_FAILURE and FS_FAILURE come from directory and file system
	 * instance creation, CONTRACT_FAILURE from the contract step, and MAILBOX_FAILURE from the
	 * mailbox, rule and user step.
	 */
	public static final int AS2_FAILURE = 10;

	public static final int DIR_FAILURE = 9;

	public static final int FS_FAILURE = 8;

	public static final int CONTRACT_FAILURE = 7;

	public static final int MAILBOX_FAILURE = 6;

	public static final int AS2INFO_FAILED = 20;

	/**
	 * Mailbox mode read by getInboundMailbox and getOutboundMailbox;
	 * setDefaultOrVirtualIfNameChange recomputes it at the end of each load.
	 */
	private String defaultOrVirtual = DEFAULT_MBOX;
	private String virtualMailbox;
	private String mailboxFilter;
	/**
	 * Maximum files per collection, passed to the file system instance as maxCollect. -1 is the
	 * unlimited value, and setMaxCollect also maps 99999999 onto it.
	 */
	private String maxCollect = "-1";
	private String hours;
	private String mins;
	/**
	 * Schedule read from the existing file system instance. With the -1 start values,
	 * createFSInstance treats the schedule as changed, and writes timing XML, unless both new
	 * values also parse to -1.
	 */
	private String old_hours = "-1";
	private String old_mins = "-1";
	private String userName;
	private String inboundMailboxUser;
	/**
	 * File system adapter instance named after the entities. It is looked up during load for
	 * filesystem collection and created or edited by createFSInstance. delete() and
	 * saveRelationship remove it when it is loaded and no longer wanted.
	 */
	private SII fs_sii;
	/**
	 * Routing rule of a mailbox relationship. It is loaded by id during load and is created,
	 * updated or replaced during saveRelationship; its id is written to RULE_ID.
	 */
	public Rule rule;
	public ContractProxy contractPrx;
	public ContractProxy contractListPrx;
	public ContractExtnProxy contractExtPrx;

	private String m_ssOrganizationProfileID = null;
	private String m_ssPartnerProfileID = null;
	private String m_ssInboundContractID = null;
	private String m_ssOutboundContractID = null;
	private String m_ssOrganizationAS2Identifier = null;
	private String m_ssPartnerAS2Identifier = null;
	private String m_ssCollectionDir = null;
	private String m_ssExtractionDir = null;
	private String m_ssErrorDir = null;
	private String m_ssExtraData = null;
	private String m_ssReceiptTimeout = null;
	private String m_ssRetryInterval = null;
	private String m_ssRuleID = null;
	private String m_ssKeepFileName = null;
	private String m_ssMaxRetries = "5";
	private String m_ssNotifyOnFinalFailure = "true";
	private String m_ssNotifyOnIntermediateFailure = "false";
	private String m_ssWaitForMDN = "false";
	private String m_ssParentMailbox = null;
	private String m_ssRelationshipType = null;
	private String m_ssInboundSuccessBP = null;
	private String m_ssInboundErrorBP = null;
	private String m_ssOldOrganizationProfileId = null;
	/**
	 * True when the row's organization profile is not the single organization (without the
	 * MultiOrg licence) or cannot be found. save() then locates the row by
	 * m_ssOldOrganizationProfileId.
	 */
	private boolean isBrokenRelationship = false;
	/**
	 * Optional shared connection. When it is set, save, delete(String, String),
	 * getByPartnerProfileID, getAllPartnerInfo, getProfileIdFromAS2Rel and updateAS2Id use it and
	 * leave it open; the other queries still use the pool.
	 */
	private Connection glblConn = null;
	private String oldOrgName = null;
	private String oldPartnerName = null;
	private ProfileProxy partnerProxy = null;
	private ProfileProxy orgProxy = null;
	private AS2ProfileProxy as2ProfilePrx = null;
	private String outBoundContractName;
	private String collectionType;
	/**
	 * When true, setContractAndExtensions replaces the contract workflow even when it is a custom
	 * one.
	 */
	private boolean collectionTypeChanged = false;
	private boolean isMultiOrg = false;
	private boolean stepSuccess;
	/**
	 * Status code built up by saveRelationship; the directory, file system and clean-up steps run
	 * only while it is still 0.
	 */
	private int retValue;
	private boolean newRelationship;
	/**
	 * True when the organization profile is the configured default organization. It selects the
	 * _B2B user suffix, the shorter /AS2/<partner> paths, the way the user's virtual root is set
	 * and the file system instance name. populateTradePartInfoAttributes and saveRelationship only
	 * ever set it to true.
	 */
	private boolean isDefaultOrgRelationship;
	/**
	 * hasNameChanged decides whether contract names, the routing rule and the inbound mailbox are
	 * recomputed from old and new entity names; either of the two flags renames the file system
	 * instance.
	 */
	private boolean hasNameChanged;
	private boolean hasProfileNameChanged;

	
	public boolean isBrokenOrg() {
		return this.isBrokenRelationship;
	}

	public void setIsBrokeOrg(boolean val) {
		this.isBrokenRelationship = val;
	}

	public String getMailboxFilter() {
		return mailboxFilter;
	}

	public void setMailboxFilter(String fill) {
		this.mailboxFilter = fill;
	}

	/**
	 * Organization id that the stored row is filed under when the relationship is broken; save()
	 * uses it in its WHERE clauses.
	 */
	public void setOldOrgId(String orgId) {
		m_ssOldOrganizationProfileId = orgId;
	}

	public String getOldOrgId() {
		return m_ssOldOrganizationProfileId;
	}

	public String getMaxCollect() {
		return maxCollect;
	}

	public boolean isMultiOrg() {
		return this.isMultiOrg;
	}

	/**
	 * 99999999 is folded into -1 so both spellings of "no limit" are stored the same way. A null
	 * argument throws NullPointerException from equals.
	 */
	public void setMaxCollect(String fill) {
		if (fill.equals("99999999")) {
			fill = "-1";
		}
		maxCollect = fill;
	}

	/**
	 * @param hours
	 *            the hours to set
	 */
	public void setHours(String hours) {
		this.hours = hours;
	}

	/**
	 * @return the hours
	 */
	public String getHours() {
		return hours;
	}

	/**
	 * @param mins
	 *            the mins to set
	 */
	public void setMins(String mins) {
		this.mins = mins;
	}

	/**
	 * @return the mins
	 */
	public String getMins() {
		return mins;
	}

	public String getOrganizationProfileID() {
		return m_ssOrganizationProfileID;
	}

	public void setOrganizationProfileID(String ssNewValue) {
		this.m_ssOrganizationProfileID = ssNewValue;
	}

	public String getPartnerProfileID() {
		return m_ssPartnerProfileID;
	}

	public void setPartnerProfileID(String ssNewValue) {
		this.m_ssPartnerProfileID = ssNewValue;
	}

	public String getInboundContractID() {
		return m_ssInboundContractID;
	}

	public void setInboundContractID(String ssNewValue) {
		this.m_ssInboundContractID = ssNewValue;
	}

	public String getOutboundContractID() {
		return m_ssOutboundContractID;
	}

	public void setOutboundContractID(String ssNewValue) {
		this.m_ssOutboundContractID = ssNewValue;
	}

	public String getOrganizationAS2Identifier() {
		return m_ssOrganizationAS2Identifier;
	}

	public void setOrganizationAS2Identifier(String ssNewValue) {
		this.m_ssOrganizationAS2Identifier = ssNewValue;
	}

	public String getPartnerAS2Identifier() {
		return m_ssPartnerAS2Identifier;
	}

	public void setPartnerAS2Identifier(String ssNewValue) {
		this.m_ssPartnerAS2Identifier = ssNewValue;
	}

	public String getCollectionDir() {
		return m_ssCollectionDir;
	}

	public void setCollectionDir(String ssNewValue) {
		this.m_ssCollectionDir = ssNewValue;
	}

	public String getExtractionDir() {
		return m_ssExtractionDir;
	}

	public void setExtractionDir(String ssNewValue) {
		this.m_ssExtractionDir = ssNewValue;
	}

	public String getErrorDir() {
		return m_ssErrorDir;
	}

	public void setErrorDir(String ssNewValue) {
		this.m_ssErrorDir = ssNewValue;
	}

	public String getExtraData() {
		return m_ssExtraData;
	}

	public void setExtraData(String ssNewValue) {
		this.m_ssExtraData = ssNewValue;
	}

	public String getReceiptTimeout() {
		return m_ssReceiptTimeout;
	}

	public void setReceiptTimeout(String ssNewValue) {
		this.m_ssReceiptTimeout = ssNewValue;
	}

	public String getRetryInterval() {
		return m_ssRetryInterval;
	}

	public void setRetryInterval(String ssNewValue) {
		this.m_ssRetryInterval = ssNewValue;
	}

	public String getRuleID() {
		return m_ssRuleID;
	}

	public void setRuleID(String ssNewValue) {
		this.m_ssRuleID = ssNewValue;
	}

	/**
	 * @param m_ssParentMailbox
	 *            the m_ssParentMailbox to set
	 */
	public void setParentMailbox(String m_ssParentMailbox) {
		this.m_ssParentMailbox = m_ssParentMailbox;
	}

	/**
	 * @return the m_ssParentMailbox
	 */
	public String getParentMailbox() {
		return m_ssParentMailbox;
	}

	/**
	 * @return the m_ssRelationshipType
	 */
	public String getRelationshipType() {
		return m_ssRelationshipType;
	}

	/**
	 * @param m_ssRelationshipType
	 *            the m_ssRelationshipType to set
	 */
	public void setRelationshipType(String m_ssRelationshipType) {
		this.m_ssRelationshipType = m_ssRelationshipType;
	}

	/**
	 * @return the m_ssInboundSuccessBP
	 */
	public String getInboundSuccessBP() {
		return m_ssInboundSuccessBP;
	}

	/**
	 * @param m_ssInboundSuccessBP
	 *            the m_ssInboundSuccessBP to set
	 */
	public void setInboundSuccessBP(String m_ssInboundSuccessBP) {
		this.m_ssInboundSuccessBP = m_ssInboundSuccessBP;
	}

	/**
	 * @return the m_ssInboundErrorBP
	 */
	public String getInboundErrorBP() {
		return m_ssInboundErrorBP;
	}

	/**
	 * @param m_ssInboundErrorBP
	 *            the m_ssInboundErrorBP to set
	 */
	public void setInboundErrorBP(String m_ssInboundErrorBP) {
		this.m_ssInboundErrorBP = m_ssInboundErrorBP;
	}

	public String getKeepFileName() {
		return m_ssKeepFileName;
	}

	public void setKeepFileName(String ssNewValue) {
		this.m_ssKeepFileName = ssNewValue;
	}

	public String getMaxRetries() {
		return m_ssMaxRetries;
	}

	public void setMaxRetries(String ssNewValue) {
		this.m_ssMaxRetries = ssNewValue;
	}

	public String getNotifyOnFinalFailure() {
		return m_ssNotifyOnFinalFailure;
	}

	public void setNotifyOnFinalFailure(String ssNewValue) {
		this.m_ssNotifyOnFinalFailure = ssNewValue;
	}

	public String getNotifyOnIntermediateFailures() {
		return m_ssNotifyOnIntermediateFailure;
	}

	public void setNotifyOnIntermediateFailures(String ssNewValue) {
		this.m_ssNotifyOnIntermediateFailure = ssNewValue;
	}

	public String getWaitForMDN() {
		return m_ssWaitForMDN;
	}

	public void setWaitForMDN(String ssNewValue) {
		this.m_ssWaitForMDN = ssNewValue;
	}

	/**
	 * @return the collectionType
	 */
	public String getCollectionType() {
		return collectionType;
	}

	/**
	 * @param collectionType
	 *            the collectionType to set
	 */
	public void setCollectionType(String collectionType) {
		this.collectionType = collectionType;
	}

	/**
	 * @param defaultOrVirtual
	 *            the defaultOrVirtual to set
	 */
	public void setDefaultOrVirtual(String defaultOrVirtual) {
		this.defaultOrVirtual = defaultOrVirtual;
	}

	/**
	 * @return the defaultOrVirtual
	 */
	public String getDefaultOrVirtual() {
		return defaultOrVirtual;
	}

	/**
	 * @return the virtualMailbox
	 */
	public String getVirtualMailbox() {
		return virtualMailbox;
	}

	/**
	 * @param virtualMailbox
	 *            the virtualMailbox to set
	 */
	public void setVirtualMailbox(String virtualMailbox) {
		this.virtualMailbox = virtualMailbox;
	}

	/**
	 * Sets isMultiOrg from the licence. Without the licence, populateTradePartInfoAttributes binds
	 * loaded relationships to the single organization profile.
	 */
	public void setAS2WizardLicence() {
		if (LM.checkLicense("AS2 MultiOrg")) {
			isMultiOrg = true;
		} else {
			isMultiOrg = false;
		}
	}

	/**
	 * Blank relationship with a collection schedule of 0 hours and 5 minutes, the values
	 * createFSInstance uses when nothing else is set. saveRelationship needs partnerProxy,
	 * orgProxy and collectionType, which this constructor leaves null.
	 */
	public AS2TradingPartnerInfo() throws Exception {
		if (LM.checkLicense("AS2 MultiOrg")) {
			isMultiOrg = true;
		}
		newRelationship = false;
		isDefaultOrgRelationship = false;
		this.hours = "0";
		this.mins = "5";
		contractPrx = new ContractProxy();
		setAS2WizardLicence();
	}

	/**
	 * Loads the row for the given pair through getRelationshipObjects; any failure surfaces as a
	 * SQLException with no message or cause.
	 */
	public AS2TradingPartnerInfo(String orgProfileID, String partnerProfileID)
			throws Exception {
		if (LM.checkLicense("AS2 MultiOrg")) {
			isMultiOrg = true;
		}
		newRelationship = false;
		isDefaultOrgRelationship = false;
		setAS2WizardLicence();
		this.loadAS2TradingPartnerInfo(orgProfileID, partnerProfileID);
	}

	/**
	 * Keeps a shared connection for the methods that accept one. Nothing is loaded and the
	 * schedule defaults are not set, so hours and mins stay null until they are loaded or set.
	 */
	public AS2TradingPartnerInfo(Connection glblConn) {
		if (LM.checkLicense("AS2 MultiOrg")) {
			isMultiOrg = true;
		}
		newRelationship = false;
		isDefaultOrgRelationship = false;
		this.glblConn = glblConn;
		setAS2WizardLicence();
	}

	/**
	 * Builds a relationship between the given partner and the single organization profile. It
	 * resolves that profile and its AS2 identifier, marks the default-organization case, and loads
	 * the partner's stored row when the partner proxy already has an id. If there is no single
	 * organization id, only the no-argument defaults apply and partnerProxy stays unset.
	 */
	public AS2TradingPartnerInfo(ProfileProxy partnerProxy) throws Exception {
		this();
		as2ProfilePrx = new AS2ProfileProxy();
		m_ssOrganizationProfileID = as2ProfilePrx.getSingleOrganizationProfileId();
		if (m_ssOrganizationProfileID != null) {
			orgProxy = new ProfileProxy();
			orgProxy.findByProfileID(m_ssOrganizationProfileID);
			setOrganizationAS2Identifier(orgProxy.getEntityIdentifier());
			// An empty default id is never treated as a match, so with no default organization the
			// flag stays false.
			String defOrgProfId = as2ProfilePrx.getDefaultOrganisationProfileId();
			if (!defOrgProfId.equals("")
					&& defOrgProfId.equals(m_ssOrganizationProfileID)) {
				isDefaultOrgRelationship = true;
			}
			this.partnerProxy = partnerProxy;
			// A partner proxy without an object id has no stored row to load yet.
			if (partnerProxy.getObjectID() != null) {
				m_ssPartnerProfileID = partnerProxy.getObjectID();
				getByPartnerProfileID();
			}
		}

	}

	/**
	 * Reloads by partner id alone; the caught exception is replaced by a bare SQLException.
	 */
	public void loadAS2TradingPartnerInfoByPartnerProfileID(
			String ssPartnerProfileID) throws SQLException {
		try {
			m_ssPartnerProfileID = ssPartnerProfileID;
			getByPartnerProfileID();
		} catch (Exception ex) {
			throw new SQLException();
		}
	}

	/**
	 * Both ids are set before loading so that getRelationshipObjects queries by this pair; the
	 * caught exception is replaced by a bare SQLException.
	 */
	public void loadAS2TradingPartnerInfo(String ssOrganizationID,
			String ssPartnerProfileID) throws SQLException {
		this.m_ssOrganizationProfileID = ssOrganizationID;
		this.m_ssPartnerProfileID = ssPartnerProfileID;
		try {
			getRelationshipObjects();
		} catch (Exception ex) {
			throw new SQLException();
		}
	}

	/**
	 * @param oldOrgName
	 *            the oldOrgName to set
	 */
	public void setOldOrgName(String oldOrgName) {
		this.oldOrgName = oldOrgName;
	}

	/**
	 * @return the oldOrgName
	 */
	public String getOldOrgName() {
		return oldOrgName;
	}

	/**
	 * Creates the missing collection, extraction and error directories after normalizing each path
	 * with Util.ensureDirectoryPath. It returns one message per directory that mkdirs could not
	 * create, so an empty array means nothing failed; null paths are skipped. The first two
	 * directories are tested with exists and the error directory with isDirectory, so a plain file
	 * at a collection or extraction path yields no message.
	 */
	public Object[] createDirectories() throws IOException {
		String path = null;
		File tmp = null;
		ArrayList results = new ArrayList();

		if (m_ssCollectionDir != null) {
			path = Util.ensureDirectoryPath(m_ssCollectionDir);
			tmp = new File(path);
			if (!tmp.exists()) {
				if (!tmp.mkdirs()) {
					results.add(new String("collection directory " + path
							+ " was not created"));
				}
			}
		}
		if (m_ssExtractionDir != null) {
			path = Util.ensureDirectoryPath(m_ssExtractionDir);
			tmp = null;
			tmp = new File(path);
			if (!tmp.exists()) {
				if (!tmp.mkdirs()) {
					results.add(new String("extraction directory " + path
							+ " was not created"));
				}
			}
		}
		if (m_ssErrorDir != null) {
			path = Util.ensureDirectoryPath(m_ssErrorDir);
			tmp = null;
			tmp = new File(path);
			if (!tmp.isDirectory()) {
				if (!tmp.mkdirs()) {
					results.add(new String("error directory " + path
							+ " was not created"));
				}
			}
		}
		return results.toArray();

	}

	/**
	 * Deletes each configured directory that exists. File.delete removes only files and empty
	 * directories, so a directory that still holds files makes the result false while the others
	 * are still attempted. Paths are used as stored, without ensureDirectoryPath.
	 */
	public boolean removeDirectories() throws IOException {

		boolean rc = true;
		File f = null;
		if (m_ssCollectionDir != null) {
			f = new File(m_ssCollectionDir);
			if (f.exists()) {
				if (!f.delete()) {
					rc = false;
				}
			}
			f = null;
		}
		if (m_ssExtractionDir != null) {
			f = new File(m_ssExtractionDir);
			if (f.exists()) {
				if (!f.delete()) {
					rc = false;
				}
			}
			f = null;
		}
		if (m_ssErrorDir != null) {
			f = new File(m_ssErrorDir);
			if (f.exists()) {
				if (!f.delete()) {
					rc = false;
				}
			}
			f = null;
		}
		return rc;
	}

	/**
	 * Writes the row for this relationship: a SELECT on partner and organization ids decides
	 * between UPDATE and INSERT, so this method writes at most one row per pair. It uses the
	 * shared connection when present, frees only a pooled one, and returns the partner profile id.
	 */
	public String save() throws SQLException {

		boolean bUpdate = false;
		PreparedStatement ps = null;
		Connection dbConnection = null;
		ResultSet aResultSet = null;
		try {
			if (glblConn == null) {
				dbConnection = Conn.getConnection(m_ssPOOL_NAME);
			} else {
				dbConnection = glblConn;
			}
			// update when a row already exists for this relationship, insert
			// otherwise
			ps = dbConnection
					.prepareStatement("SELECT "
							+ AS2TradingPartnerInfo.PARTNER_PROFILE_ID
							+ " FROM " + AS2TradingPartnerInfo.m_ssTableName
							+ " WHERE "
							+ AS2TradingPartnerInfo.PARTNER_PROFILE_ID
							+ " = ? " + " AND "
							+ AS2TradingPartnerInfo.ORGANIZATION_PROFILE_ID + " = ?");
			ps.setString(1, m_ssPartnerProfileID);
			// A broken relationship's row is still filed under the old organization, so the lookup
			// must use that id to find it.
			if (isBrokenOrg()) {
				ps.setString(2, m_ssOldOrganizationProfileId);
			} else {
				ps.setString(2, m_ssOrganizationProfileID);
			}
			aResultSet = ps.executeQuery();

			if ((aResultSet != null) && aResultSet.next()) {
				bUpdate = true;
			}
			ps.close();
			ps = null;
			aResultSet.close();
			aResultSet = null;
			if (bUpdate) {
				ps = dbConnection
						.prepareStatement("UPDATE "
								+ AS2TradingPartnerInfo.m_ssTableName
								+ " SET "
								+ AS2TradingPartnerInfo.IN_CONTRACT_ID
								+ "= ?,"
								+ AS2TradingPartnerInfo.OUT_CONTRACT_ID
								+ "= ?,"
								+ AS2TradingPartnerInfo.PART_AS2_ID
								+ "= ?,"
								+ AS2TradingPartnerInfo.COLLECTION_DIR
								+ "= ?,"
								+ AS2TradingPartnerInfo.EXTRACTION_DIR
								+ "= ?,"
								+ AS2TradingPartnerInfo.ERROR_DIR
								+ "= ?,"
								+ AS2TradingPartnerInfo.EXTRA_DATA
								+ "= ?,"
								+ AS2TradingPartnerInfo.RECEIPT_TIMEOUT
								+ "= ?,"
								+ AS2TradingPartnerInfo.RETRY_INTERVAL
								+ "= ?,"
								+ AS2TradingPartnerInfo.RULE_ID
								+ " = ?,"
								+ AS2TradingPartnerInfo.KEEP_FILENAME
								+ " = ?,"
								+ AS2TradingPartnerInfo.MAX_RETRIES
								+ " = ?,"
								+ AS2TradingPartnerInfo.NOTIFY_ON_FINAL_FAILURE
								+ " = ?,"
								+ AS2TradingPartnerInfo.NOTIFY_ON_INTERMEDIATE_FAILURE
								+ " = ?,"
								+ AS2TradingPartnerInfo.WAIT_FOR_MDN
								+ " = ?, "
								+ AS2TradingPartnerInfo.ORG_AS2_ID
								+ " = ?, "
								+ AS2TradingPartnerInfo.ORGANIZATION_PROFILE_ID
								+ " = ?, "
								+ AS2TradingPartnerInfo.PARENT_MAILBOX
								+ " = ?, "
								+ AS2TradingPartnerInfo.COLLECTION_TYPE
								+ " = ?, "
								+ AS2TradingPartnerInfo.IN_SUCCESS_BP
								+ " = ?, "
								+ AS2TradingPartnerInfo.IN_ERROR_BP
								+ " = ?"
								+ " \tWHERE "
								+ AS2TradingPartnerInfo.PARTNER_PROFILE_ID
								+ "= ? AND "
								+ AS2TradingPartnerInfo.ORGANIZATION_PROFILE_ID + "= ?");

				// Parameter positions follow the SET list exactly: 1 to 21 are the new values, and
				// 22 and 23 are the key in the WHERE clause. Adding a column means renumbering
				// every later index.
				ps.clearParameters();
				ps.setString(1, m_ssInboundContractID);
				ps.setString(2, m_ssOutboundContractID);
				ps.setString(3, m_ssPartnerAS2Identifier);
				ps.setString(4, m_ssCollectionDir);
				ps.setString(5, m_ssExtractionDir);
				ps.setString(6, m_ssErrorDir);
				ps.setString(7, m_ssExtraData);
				ps.setString(8, m_ssReceiptTimeout);
				ps.setString(9, m_ssRetryInterval);
				ps.setString(10, m_ssRuleID);
				ps.setString(11, m_ssKeepFileName);
				ps.setString(12, m_ssMaxRetries);
				ps.setString(13, m_ssNotifyOnFinalFailure);
				ps.setString(14, m_ssNotifyOnIntermediateFailure);
				ps.setString(15, m_ssWaitForMDN);
				ps.setString(16, m_ssOrganizationAS2Identifier);
				ps.setString(17, m_ssOrganizationProfileID);
				ps.setString(18, m_ssParentMailbox);
				ps.setString(19, m_ssRelationshipType);
				ps.setString(20, m_ssInboundSuccessBP);
				ps.setString(21, m_ssInboundErrorBP);
				ps.setString(22, m_ssPartnerProfileID);
				// For a broken relationship the WHERE clause matches the old organization id while
				// parameter 17 writes the current one, so the update moves the row to the current
				// organization.
				if (isBrokenOrg()) {
					ps.setString(23, m_ssOldOrganizationProfileId);
				} else {
					ps.setString(23, m_ssOrganizationProfileID);
				}
			} else {
				// The column list of the new row places ORG_PROFILE_ID before ORG_AS2_ID, the
				// reverse of the UPDATE, so parameters 17 and 18 are bound in the opposite order
				// from the update branch.
				ps = dbConnection
						.prepareStatement("INSERT INTO "
								+ AS2TradingPartnerInfo.m_ssTableName
								+ " ( "
								+ AS2TradingPartnerInfo.PARTNER_PROFILE_ID
								+ ","
								+ AS2TradingPartnerInfo.IN_CONTRACT_ID
								+ ","
								+ AS2TradingPartnerInfo.OUT_CONTRACT_ID
								+ ","
								+ AS2TradingPartnerInfo.PART_AS2_ID
								+ ","
								+ AS2TradingPartnerInfo.COLLECTION_DIR
								+ ","
								+ AS2TradingPartnerInfo.EXTRACTION_DIR
								+ ","
								+ AS2TradingPartnerInfo.ERROR_DIR
								+ ","
								+ AS2TradingPartnerInfo.EXTRA_DATA
								+ ","
								+ AS2TradingPartnerInfo.RECEIPT_TIMEOUT
								+ ","
								+ AS2TradingPartnerInfo.RETRY_INTERVAL
								+ ","
								+ AS2TradingPartnerInfo.RULE_ID
								+ ","
								+ AS2TradingPartnerInfo.KEEP_FILENAME
								+ ","
								+ AS2TradingPartnerInfo.MAX_RETRIES
								+ ","
								+ AS2TradingPartnerInfo.NOTIFY_ON_FINAL_FAILURE
								+ ","
								+ AS2TradingPartnerInfo.NOTIFY_ON_INTERMEDIATE_FAILURE
								+ ","
								+ AS2TradingPartnerInfo.WAIT_FOR_MDN
								+ ","
								+ AS2TradingPartnerInfo.ORGANIZATION_PROFILE_ID
								+ ","
								+ AS2TradingPartnerInfo.ORG_AS2_ID
								+ ","
								+ AS2TradingPartnerInfo.PARENT_MAILBOX
								+ ","
								+ AS2TradingPartnerInfo.COLLECTION_TYPE
								+ ","
								+ AS2TradingPartnerInfo.IN_SUCCESS_BP
								+ ","
								+ AS2TradingPartnerInfo.IN_ERROR_BP
								+ " ) VALUES("
								+ " ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
				ps.clearParameters();
				ps.setString(1, m_ssPartnerProfileID);
				ps.setString(2, m_ssInboundContractID);
				ps.setString(3, m_ssOutboundContractID);
				ps.setString(4, m_ssPartnerAS2Identifier);
				ps.setString(5, m_ssCollectionDir);
				ps.setString(6, m_ssExtractionDir);
				ps.setString(7, m_ssErrorDir);
				ps.setString(8, m_ssExtraData);
				ps.setString(9, m_ssReceiptTimeout);
				ps.setString(10, m_ssRetryInterval);
				ps.setString(11, m_ssRuleID);
				ps.setString(12, m_ssKeepFileName);
				ps.setString(13, m_ssMaxRetries);
				ps.setString(14, m_ssNotifyOnFinalFailure);
				ps.setString(15, m_ssNotifyOnIntermediateFailure);
				ps.setString(16, m_ssWaitForMDN);
				ps.setString(17, m_ssOrganizationProfileID);
				ps.setString(18, m_ssOrganizationAS2Identifier);
				ps.setString(19, m_ssParentMailbox);
				ps.setString(20, m_ssRelationshipType);
				ps.setString(21, m_ssInboundSuccessBP);
				ps.setString(22, m_ssInboundErrorBP);
			}
			ps.executeUpdate();
		} catch (SQLException e) {
			throw e;
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (Exception e) {
				LogService.out.logException(
						"Exception closing statement", e);
			}

			try {
				if (aResultSet != null) {
					aResultSet.close();
				}
			} catch (Exception e) {
				LogService.out.logException(
						"Exception closing result set", e);
			}
			// A shared connection belongs to the caller and stays open.
			if (glblConn == null) {
				Conn.freeConnection(dbConnection,
						AS2TradingPartnerInfo.m_ssPOOL_NAME);
			}
		}

		return m_ssPartnerProfileID;
	}

	/**
	 * Removes every row of an organization, or only its row with one partner when partProfId is
	 * given; a null organization id deletes nothing. Failures are logged and not rethrown, and no
	 * contracts, rules or mailboxes are touched.
	 */
	public void delete(String orgProfId, String partProfId) throws SQLException {
		PreparedStatement ps = null;
		Connection dbConnection = null;
		DeleteLog.getLogger();
		int status = 0;

		try {
			if (glblConn == null) {
				dbConnection = Conn.getConnection(m_ssPOOL_NAME);
			} else {
				dbConnection = glblConn;
			}

			if (orgProfId != null) {
				ps = dbConnection
						.prepareStatement("DELETE FROM "
								+ AS2TradingPartnerInfo.m_ssTableName
								+ " WHERE "
								+ AS2TradingPartnerInfo.ORGANIZATION_PROFILE_ID
								+ " = ?"
								+ (partProfId != null ? " AND " + AS2TradingPartnerInfo.PARTNER_PROFILE_ID + " = ?" : ""));
				ps.setString(1, orgProfId);
				if (partProfId != null) {
					ps.setString(2, partProfId);
				}
				JDBCService.executeUpdate(dbConnection, ps);
			}
		} catch (Exception e) {
			LogService.out.logException(
					"Exception while deleting the AS2 Realtionship", e);
			status = 1;
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (Exception e) {
				LogService.out.logException(
						"Exception closing statement", e);
			}
			if (glblConn == null) {
				Conn.freeConnection(dbConnection,
						AS2TradingPartnerInfo.m_ssPOOL_NAME);
			}
		}

	}

	/**
	 * Records the acting user, which delete() passes to the contract deletions and writes to the
	 * delete log.
	 */
	public int delete(String userName) {
		this.userName = userName;
		return delete();
	}

	/**
	 * Removes the relationship. It deletes exactly one row for the current pair, then both
	 * contracts, the file system instance, the routing rule and the inbound user's mailbox
	 * permission, and logs the deletion. It returns 0 on success and 1 after any failure, which is
	 * logged. Because the row goes first, a missing row stops the method before anything else is
	 * removed. It always uses the pool, even when a shared connection is held.
	 */
	public int delete() {
		PreparedStatement ps = null;
		Connection dbConnection = null;
		Logger deleteLog = DeleteLog.getLogger();

		ContractProxy delContract = null;
		int status = 0;
		try {

			dbConnection = Conn.getConnection(m_ssPOOL_NAME);
			ps = dbConnection.prepareStatement("DELETE FROM "
					+ AS2TradingPartnerInfo.m_ssTableName + " WHERE "
					+ AS2TradingPartnerInfo.PARTNER_PROFILE_ID + " = ? AND "
					+ AS2TradingPartnerInfo.ORGANIZATION_PROFILE_ID + " = ?");

			ps.setString(1, m_ssPartnerProfileID);
			ps.setString(2, m_ssOrganizationProfileID);
			int numRowsDeleted = JDBCService.executeUpdate(dbConnection, ps);
			// Zero or several matching rows count as failure; the SQLException is caught below and
			// yields status 1.
			if (numRowsDeleted != 1) {
				StringBuffer excMsg = new StringBuffer();
				excMsg.append("Delete of ")
						.append(AS2TradingPartnerInfo.PARTNER_PROFILE_ID)
						.append(" ")
						.append(m_ssPartnerProfileID)
						.append(" and ")
						.append(AS2TradingPartnerInfo.ORGANIZATION_PROFILE_ID)
						.append(" ").append(m_ssOrganizationProfileID)
						.append(" failed.");
				throw new SQLException(excMsg.toString());
			}
			ps.close();

			// A contract that cannot be found is skipped so the remaining clean-up still runs.
			try {
				delContract = new ContractProxy();
				delContract.findByContractID(m_ssInboundContractID);
				delContract.delete(userName);
			} catch (ProfileFinderException pfe) {
				// dont do anything.
			}

			try {
				delContract = new ContractProxy();
				delContract.findByContractID(m_ssOutboundContractID);
				delContract.delete(userName);
			} catch (ProfileFinderException pfe) {
				// dont do anything.
			}

			// Only a loaded instance is removed, and it is deactivated before delete. Errors from
			// delete set status 1 but do not stop the rule clean-up.
			if (fs_sii != null && fs_sii.isLoaded()) {
				fs_sii.deactivate();
				try {
					fs_sii.delete();
				} catch (InvalidWorkFlowDefException ex) {
					UIGlobals.out.logException(
							"[TPManager delete]", ex);
					status = 1;
				} catch (ScheduleException ex) {
					UIGlobals.out.logException(
							"[TPManager delete]", ex);
					status = 1;
				}
			}
			// rule is set only when the relationship was loaded as mailbox collection. The
			// permission label comes from the inbound mailbox path of the current mode, and the
			// user name is derived from the proxies, which must be set.
			if (rule != null) {
				IRouter router = new RouterImpl();
				router.deleteRule(rule.getId());

				String mboxPermission = MailboxUtil
						.getMailboxPermissionLabel(getInboundMailbox());
				UserXPerm.remove(
						deriveInboundMailboxUserName(),
						mboxPermission);
			}

			StringBuffer logMsg = new StringBuffer();
			logMsg.append("[AS2TradingPartnerInfo delete] ")
					.append(" AS2TradingPartnerInfo ").append(" ")
					.append(AS2TradingPartnerInfo.PARTNER_PROFILE_ID)
					.append(" - ").append(m_ssPartnerProfileID)
					.append(AS2TradingPartnerInfo.ORGANIZATION_PROFILE_ID)
					.append(" - ").append(m_ssOrganizationProfileID)
					.append(" deleted by ").append(userName);

			deleteLog.log(logMsg.toString());
		} catch (SQLException sqe) {
			UIGlobals.out.logException(
					"[TPManager delete]", sqe);
			status = 1;
		} catch (MailboxRouterException me) {
			UIGlobals.out.logException(
					"[TPManager delete]", me);
			status = 1;
		} catch (SIIException sie) {
			UIGlobals.out.logException(
					"[TPManager delete]", sie);
			status = 1;
		} catch (Exception ex) {
			UIGlobals.out.logException(
					"[TPManager delete]", ex);
			status = 1;
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (Exception e) {
				LogService.out.logException(
						"Exception closing statement", e);
			}
			Conn.freeConnection(dbConnection,
					AS2TradingPartnerInfo.m_ssPOOL_NAME);
		}

		return status;
	}

	/**
	 * Loads by partner id alone into this object and returns it. When the partner is related to
	 * several organizations, only the first row the database returns is used; with no row, the
	 * fields keep their values.
	 */
	public AS2TradingPartnerInfo getByPartnerProfileID() throws Exception {

		PreparedStatement ps = null;
		Connection dbConnection = null;
		ResultSet rs = null;
		try {
			if (glblConn == null) {
				dbConnection = Conn.getConnection(m_ssPOOL_NAME);
			} else {
				dbConnection = glblConn;
			}
			ps = dbConnection
					.prepareStatement("SELECT * FROM "
							+ AS2TradingPartnerInfo.m_ssTableName
							+ " WHERE "
							+ AS2TradingPartnerInfo.PARTNER_PROFILE_ID
							+ " = ?");

			ps.setString(1, m_ssPartnerProfileID);

			rs = ps.executeQuery();
			if (rs != null && rs.next()) {
				populateTradePartInfoAttributes(rs);
			}
		} catch (SQLException e) {
			throw e;
		} finally {
			if (ps != null) {
				ps.close();
			}
			if (glblConn == null) {
				Conn.freeConnection(dbConnection,
						AS2TradingPartnerInfo.m_ssPOOL_NAME);
			}
		}
		return this;
	}

	/**
	 * Loads the row for the current organization and partner ids; no row leaves the fields
	 * unchanged. It always takes a pooled connection, while populateTradePartInfoAttributes still
	 * uses the shared one for its profile lookups.
	 */
	public void getRelationshipObjects() throws Exception {
		String queryText = "SELECT * FROM "
				+ AS2TradingPartnerInfo.m_ssTableName + " WHERE "
				+ AS2TradingPartnerInfo.ORGANIZATION_PROFILE_ID + "=? "
				+ "AND " + AS2TradingPartnerInfo.PARTNER_PROFILE_ID + "=?";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = Conn.getConnection(m_ssPOOL_NAME);
			pstmt = conn.prepareStatement(queryText,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			pstmt.setString(1, m_ssOrganizationProfileID);
			pstmt.setString(2, m_ssPartnerProfileID);
			rs = pstmt.executeQuery();
			if (rs != null && rs.next()) {
				populateTradePartInfoAttributes(rs);
			}
		} catch (SQLException sqle) {
			throw sqle;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException sqle1) {
				LogService.out
						.logException(
								"[AS2TradingPartnerInfo] Caught exception closing result set",
								sqle1);
			}

			try {
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (SQLException sqle2) {
				LogService.out
						.logException(
								"[AS2TradingPartnerInfo] Caught exception closing statement",
								sqle2);
			}
			Conn.freeConnection(conn, AS2TradingPartnerInfo.m_ssPOOL_NAME);
		}
	}

	/**
	 * Loads the row for the given pair. If either argument is null, both are replaced by the
	 * current ids, so a single null argument is never combined with the other one.
	 */
	public void getByRelationShip(String orgId, String partnerId)
			throws Exception {
		if (orgId == null || partnerId == null) {
			orgId = this.m_ssOrganizationProfileID;
			partnerId = this.m_ssPartnerProfileID;
		}

		PreparedStatement ps = null;
		Connection dbConnection = null;
		ResultSet rs = null;
		try {
			dbConnection = Conn.getConnection(m_ssPOOL_NAME);
			ps = dbConnection.prepareStatement("SELECT * FROM "
					+ AS2TradingPartnerInfo.m_ssTableName + " WHERE "
					+ AS2TradingPartnerInfo.ORGANIZATION_PROFILE_ID + " = ? "
					+ " AND " + AS2TradingPartnerInfo.PARTNER_PROFILE_ID
					+ " = ?");

			ps.setString(1, orgId);
			ps.setString(2, partnerId);

			rs = ps.executeQuery();
			if (rs != null && rs.next()) {
				populateTradePartInfoAttributes(rs);
			}
		} catch (SQLException e) {
			throw e;
		} finally {
			if (ps != null) {
				ps.close();
			}
			Conn.freeConnection(dbConnection,
					AS2TradingPartnerInfo.m_ssPOOL_NAME);
		}

	}

	/**
	 * Copies the row's columns into the fields, then derives the state that saveRelationship and
	 * the mailbox getters rely on: the two proxies, the broken and default-organization flags,
	 * collectionType, the routing rule, the file system instance with its schedule, and finally
	 * the mailbox mode. The result set must already be positioned on a row.
	 */
	private void populateTradePartInfoAttributes(ResultSet aResultSet)
			throws Exception {
		try {
			if (aResultSet == null) {
				throw new SQLException("No result set returned for "
						+ m_ssPartnerProfileID);
			}
			// load attributes
			m_ssPartnerProfileID = aResultSet
					.getString(AS2TradingPartnerInfo.PARTNER_PROFILE_ID);
			m_ssInboundContractID = aResultSet
					.getString(AS2TradingPartnerInfo.IN_CONTRACT_ID);
			m_ssOutboundContractID = aResultSet
					.getString(AS2TradingPartnerInfo.OUT_CONTRACT_ID);
			m_ssPartnerAS2Identifier = aResultSet
					.getString(AS2TradingPartnerInfo.PART_AS2_ID);
			m_ssCollectionDir = aResultSet
					.getString(AS2TradingPartnerInfo.COLLECTION_DIR);
			m_ssExtractionDir = aResultSet
					.getString(AS2TradingPartnerInfo.EXTRACTION_DIR);
			m_ssErrorDir = aResultSet
					.getString(AS2TradingPartnerInfo.ERROR_DIR);
			m_ssExtraData = aResultSet
					.getString(AS2TradingPartnerInfo.EXTRA_DATA);
			m_ssReceiptTimeout = aResultSet
					.getString(AS2TradingPartnerInfo.RECEIPT_TIMEOUT);
			m_ssRetryInterval = aResultSet
					.getString(AS2TradingPartnerInfo.RETRY_INTERVAL);
			m_ssRuleID = aResultSet.getString(AS2TradingPartnerInfo.RULE_ID);
			m_ssKeepFileName = aResultSet
					.getString(AS2TradingPartnerInfo.KEEP_FILENAME);
			m_ssMaxRetries = aResultSet
					.getString(AS2TradingPartnerInfo.MAX_RETRIES);
			m_ssNotifyOnFinalFailure = aResultSet
					.getString(AS2TradingPartnerInfo.NOTIFY_ON_FINAL_FAILURE);
			m_ssNotifyOnIntermediateFailure = aResultSet
					.getString(AS2TradingPartnerInfo.NOTIFY_ON_INTERMEDIATE_FAILURE);
			m_ssWaitForMDN = aResultSet
					.getString(AS2TradingPartnerInfo.WAIT_FOR_MDN);
			m_ssOrganizationProfileID = aResultSet
					.getString(AS2TradingPartnerInfo.ORGANIZATION_PROFILE_ID);
			m_ssOrganizationAS2Identifier = aResultSet
					.getString(AS2TradingPartnerInfo.ORG_AS2_ID);
			m_ssParentMailbox = aResultSet
					.getString(AS2TradingPartnerInfo.PARENT_MAILBOX);
			m_ssRelationshipType = aResultSet
					.getString(AS2TradingPartnerInfo.COLLECTION_TYPE);
			m_ssInboundSuccessBP = aResultSet
					.getString(AS2TradingPartnerInfo.IN_SUCCESS_BP);
			m_ssInboundErrorBP = aResultSet
					.getString(AS2TradingPartnerInfo.IN_ERROR_BP);

			// without the MultiOrg licence the relationship is bound to the
			// single organization profile; mark it broken if it differs
			if (orgProxy == null) {
				if (isMultiOrg == false) {
					as2ProfilePrx = new AS2ProfileProxy(this.glblConn);
					String singleOrgprofileID = as2ProfilePrx
							.getSingleOrganizationProfileId();
					if (singleOrgprofileID != null) {
						if ((!singleOrgprofileID
								.equals(m_ssOrganizationProfileID))) {
							setIsBrokeOrg(true);
							setOldOrgId(m_ssOrganizationProfileID);
						}
						// The single organization profile replaces the row's profile even when the
						// two differ, so later steps work with the current organization while
						// save() keeps the old id.
						orgProxy = findProfile(singleOrgprofileID);
					}

				}
				// With MultiOrg, or when the single-organization lookup gave nothing usable, this
				// falls back to the row's own organization id. findProfile returns a proxy even on
				// failure, so the profile id is what shows success.
				if (orgProxy == null || orgProxy.getProfileID() == null) {
					orgProxy = findProfile(m_ssOrganizationProfileID);
				}
			}

			// Having no resolvable organization profile at all also marks the relationship broken.
			if (orgProxy == null || orgProxy.getProfileID() == null) {
				setIsBrokeOrg(true);
				setOldOrgId(m_ssOrganizationProfileID);
			}
			// Finders that already know the partner profile preset partnerProxy, which skips this
			// lookup.
			if (partnerProxy == null) {
				partnerProxy = findProfile(m_ssPartnerProfileID);
			}

			// The comparison ignores case, and a null stored organization id throws
			// NullPointerException. The flag is only raised here, never cleared.
			AS2ProfileProxy as2PrProxy = new AS2ProfileProxy(glblConn);
			String id = as2PrProxy.getDefaultOrganisationProfileId();
			if (m_ssOrganizationProfileID.equalsIgnoreCase(id)) {
				isDefaultOrgRelationship = true;
			}

			// The stored code wins. Rows without one are classified by the rule id: a rule id
			// means mailbox, none means filesystem. A code outside 1 to 3 leaves collectionType
			// unchanged.
			if (m_ssRelationshipType != null) {
				if (AS2TradingPartnerInfo.COLLECTION_TYPE_1_FS
						.equals(m_ssRelationshipType)) {
					collectionType = AS2TradingPartnerInfo.COLLECTION_TYPE_FS;
				} else if (AS2TradingPartnerInfo.COLLECTION_TYPE_2_MBX
						.equals(m_ssRelationshipType)) {
					collectionType = AS2TradingPartnerInfo.COLLECTION_TYPE_MBX;
				} else if (AS2TradingPartnerInfo.COLLECTION_TYPE_3_DP
						.equals(m_ssRelationshipType)) {
					collectionType = AS2TradingPartnerInfo.COLLECTION_TYPE_DP;
				}
			} else if (m_ssRuleID != null) {
				collectionType = AS2TradingPartnerInfo.COLLECTION_TYPE_MBX;
			} else {
				collectionType = AS2TradingPartnerInfo.COLLECTION_TYPE_FS;
			}

			// A rule that cannot be retrieved is logged and leaves rule as it was.
			if (collectionType.equals(AS2TradingPartnerInfo.COLLECTION_TYPE_MBX)) {
				try {
					IRouter router = new RouterImpl();
					rule = router.getRule(this.m_ssRuleID);
					if (UIGlobals.out.debug) {
						UIGlobals.out
								.logDebug("[AS2TradingPartnerInfo] found Routing Rule.");
					}
				} catch (Exception ex) {
					UIGlobals.out
							.logException(
									"[AS2TradingPartnerInfo] Unable to retrieve routing rule "
											+ this.m_ssRuleID, ex);
				}
			}

			// The instance name is <org>_<partner>_FS, with the organization part left out for the
			// default organization or for an organization profile named profile_ORGANIZATION. For
			// OrgB and PartnerA it is OrgB_PartnerA_FS; for the default organization it is
			// PartnerA_FS. createFSInstance builds names of the same form.
			if (collectionType
					.equals(AS2TradingPartnerInfo.COLLECTION_TYPE_FS)) {
				StringBuilder suffix = new StringBuilder();
				if (!isDefaultOrgRelationship && !("profile_ORGANIZATION".equals(orgProxy.getProfileName()))) {
					suffix.append(orgProxy.getEntityName()).append("_");
				}
				suffix.append(partnerProxy.getEntityName());
				fs_sii = SII.get(suffix.toString() + "_FS", false);
				// An instance without a target environment gets the EngineServername property.
				if (fs_sii != null && fs_sii.getTargetEnv() == null) {
					String targetenv = Manager.getProperty("EngineServername");
					fs_sii.setTargetEnv(targetenv);
				}

				if (UIGlobals.out.debug) {
					UIGlobals.out
							.logDebug("[AS2TradingPartnerInfo] loading the FileSystemA: "
									+ suffix.toString()
									+ "_FS"
									+ ": " + fs_sii);
				}
				// Reads the stored schedule and collection limit from the instance's parameters.
				// Copying hours and mins into old_hours and old_mins lets createFSInstance skip
				// rewriting an unchanged schedule.
				if (fs_sii != null) {
					ServiceDefinition sdef = UIGlobals.serviceDefinitions;
					SDI sdi = fs_sii.getSDI();

					if (sdi != null && sdef != null) {
						ServiceEditor theEditor = null;
						theEditor = new ServiceEditor(
								fs_sii,
								sdef.getServiceGroups(sdi.getName(), "instance",
										sdi.getParms()),
								sdef.getServiceStatus(sdi.getName()));
						if (theEditor != null) {
							if (UIGlobals.out.debug) {
								UIGlobals.out
										.logDebug("[AS2TradingPartnerInfo] found fs_sii ");
							}
							if (theEditor.getParam("schedHour") != null) {
								hours = (String) theEditor
										.getParam("schedHour");
								old_hours = hours;
								if (UIGlobals.out.debug) {
									UIGlobals.out
											.logDebug("[AS2TradingPartnerInfo] set hours to : "
													+ hours);
								}
							}
							if (theEditor.getParam("schedMinute") != null) {
								mins = (String) theEditor.getParam("schedMinute");
								old_mins = mins;
								if (UIGlobals.out.debug) {
									UIGlobals.out
											.logDebug("[AS2TradingPartnerInfo] set mins to : "
													+ mins);
								}
							}
							if (theEditor.getParam("maxCollect") != null) {

								maxCollect = (String) theEditor
										.getParam("maxCollect");
								if (UIGlobals.out.debug) {
									UIGlobals.out
											.logDebug("[AS2TradingPartnerInfo] set maxCollect to : "
													+ maxCollect);
								}
							}
						}
					}
				}
			}
			// Runs last because it needs both proxies and the rule resolved above.
			setDefaultOrVirtualIfNameChange();
		} catch (SQLException e) {
			throw e;
		}
	}

	/**
	 * Chooses the mailbox mode by comparing the inbound user's virtual root with the default path
	 * /AS2/[<org>/]<partner>. If they are equal, the mode is default. Otherwise a rule means
	 * virtual mode; without a rule, the mode is virtual only when the root is not / and names an
	 * existing mailbox. Example: default organization, partner PartnerA, root /Data/PartnerA with
	 * a rule gives virtual mode with virtualMailbox /Data/PartnerA. Both proxies must be non-null,
	 * and missing entities leave the mode unchanged.
	 */
	public void setDefaultOrVirtualIfNameChange() {
		EntityProxy partnerEntityPrx = partnerProxy.getEntity();
		EntityProxy orgEntityProxy = orgProxy.getEntity();
		if (partnerEntityPrx == null || orgEntityProxy == null) {
			return;
		}

		try {
			inboundMailboxUser = AS2TradingPartnerInfo
					.deriveInboundMailboxUserName(partnerEntityPrx
							.getEntityName(), isDefaultOrgRelationship);
			// For non-default organizations with a rule, getVirtualRoot returns the stored parent
			// mailbox rather than the user's root.
			virtualMailbox = getVirtualRoot(inboundMailboxUser);
			StringBuilder defaultMailbox = new StringBuilder(AS2_MAILBOX_PREFIX);
			if (!isDefaultOrgRelationship) {
				defaultMailbox.append(orgEntityProxy.getEntityName()).append(
						"/");
			}
			defaultMailbox.append(partnerEntityPrx.getEntityName());
			if (virtualMailbox.equals(defaultMailbox.toString())) {
				defaultOrVirtual = AS2TradingPartnerInfo.DEFAULT_MBOX;
			} else if (rule == null){
				defaultOrVirtual = AS2TradingPartnerInfo.DEFAULT_MBOX;
				if (!virtualMailbox.equals(AS2TradingPartnerInfo.INBOUND_MAILBOX_USER_2_VIRTUAL_ROOT) && 
						MailboxFactory.getRepository().getMailbox(virtualMailbox) != null) {
					defaultOrVirtual = AS2TradingPartnerInfo.VIRTUAL_MBOX;	
				}
			}
			else {
				defaultOrVirtual = AS2TradingPartnerInfo.VIRTUAL_MBOX;
			}
		} catch (Exception ex) {
			LogService.out.logException("Exception in determining mailbox", ex);
		}
	}

	/**
	 * Creates the relationship table with every column a nullable VARCHAR and no key, so one row
	 * per pair is kept only by save() querying before it inserts.
	 */
	public static void createTable() throws SQLException {
		PreparedStatement ps = null;
		Connection dbConnection = null;
		try {
			dbConnection = Conn.getConnection(AS2TradingPartnerInfo.m_ssPOOL_NAME);
			ps = dbConnection
					.prepareStatement("  CREATE TABLE "
							+ AS2TradingPartnerInfo.m_ssTableName
							+ " ("
							+ AS2TradingPartnerInfo.PARTNER_PROFILE_ID
							+ " VARCHAR(255) NULL,"
							+ AS2TradingPartnerInfo.ORGANIZATION_PROFILE_ID
							+ " VARCHAR(255) NULL,"
							+ AS2TradingPartnerInfo.IN_CONTRACT_ID
							+ " VARCHAR(255) NULL,"
							+ AS2TradingPartnerInfo.OUT_CONTRACT_ID
							+ " VARCHAR(255) NULL,"
							+ AS2TradingPartnerInfo.PART_AS2_ID
							+ " VARCHAR(255) NULL,"
							+ AS2TradingPartnerInfo.ORG_AS2_ID
							+ " VARCHAR(255) NULL,"
							+ AS2TradingPartnerInfo.COLLECTION_DIR
							+ " VARCHAR(255) NULL,"
							+ AS2TradingPartnerInfo.EXTRACTION_DIR
							+ " VARCHAR(255) NULL,"
							+ AS2TradingPartnerInfo.ERROR_DIR
							+ " VARCHAR(255) NULL,"
							+ AS2TradingPartnerInfo.EXTRA_DATA
							+ " VARCHAR(255) NULL,"
							+ AS2TradingPartnerInfo.RECEIPT_TIMEOUT
							+ " VARCHAR(64) NULL,"
							+ AS2TradingPartnerInfo.RETRY_INTERVAL
							+ " VARCHAR(64) NULL,"
							+ AS2TradingPartnerInfo.RULE_ID
							+ " VARCHAR(255) NULL,"
							+ AS2TradingPartnerInfo.KEEP_FILENAME
							+ " VARCHAR(12) NULL,"
							+ AS2TradingPartnerInfo.MAX_RETRIES
							+ " VARCHAR(64) NULL,"
							+ AS2TradingPartnerInfo.NOTIFY_ON_FINAL_FAILURE
							+ " VARCHAR(12) NULL,"
							+ AS2TradingPartnerInfo.NOTIFY_ON_INTERMEDIATE_FAILURE
							+ " VARCHAR(12) NULL,"
							+ AS2TradingPartnerInfo.WAIT_FOR_MDN
							+ " VARCHAR(12) NULL,"
							+ AS2TradingPartnerInfo.PARENT_MAILBOX
							+ " VARCHAR(1024) NULL,"
							+ AS2TradingPartnerInfo.COLLECTION_TYPE
							+ " VARCHAR(12) NULL,"
							+ AS2TradingPartnerInfo.IN_SUCCESS_BP
							+ " VARCHAR(255) NULL,"
							+ AS2TradingPartnerInfo.IN_ERROR_BP
							+ " VARCHAR(255) NULL"
							+ ")");

			ps.execute();

		} catch (SQLException e) {
			throw e;
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (Exception e) {
				LogService.out.logException(
						"Exception closing statement", e);
			}
			Conn.freeConnection(dbConnection,
					AS2TradingPartnerInfo.m_ssPOOL_NAME);
		}
	}

	/**
	 * All rows, with no organization filter.
	 */
	public Vector getAllPartnerInfo() throws SQLException {
		return getAllPartnerInfo(null);
	}

	/**
	 * Lists relationships as lightweight objects. Only the columns copied below are set, and no
	 * proxies, rule or file system instance are resolved, so the results are not ready for
	 * saveRelationship. orgInfo may be a non-blank String id or an ArrayList of String ids; any
	 * other value, or an empty list, means all rows. Returns null when there are no rows or on any
	 * error.
	 */
	public Vector getAllPartnerInfo(Object orgInfo) throws SQLException {
		boolean useOrgProfileID = false;
		ArrayList<String> orgProfileIDs = new ArrayList<String>();
		String queryText = "SELECT * FROM " + AS2TradingPartnerInfo.m_ssTableName;

		if (orgInfo != null) {

			if (orgInfo instanceof String
					&& ((String) orgInfo).trim().length() > 0) {

				useOrgProfileID = true;
				orgProfileIDs.add((String) orgInfo);
				queryText = queryText + " WHERE "
						+ AS2TradingPartnerInfo.ORGANIZATION_PROFILE_ID + " = ?";
			} else if (orgInfo instanceof ArrayList) {
				ArrayList oTmp = (ArrayList) orgInfo;
				if (oTmp.size() > 0) {

					useOrgProfileID = true;
					orgProfileIDs.add((String) oTmp.get(0));
					queryText = queryText + " WHERE "
							+ AS2TradingPartnerInfo.ORGANIZATION_PROFILE_ID
							+ " = ?";
				}
				// Each further id adds an OR term with its own placeholder. For the list [o1, o2]
				// the query ends WHERE ORG_PROFILE_ID = ? OR ORG_PROFILE_ID = ?, and the ids bind
				// to positions 1 and 2.
				for (int i = 1; i < oTmp.size(); i++) {
					orgProfileIDs.add((String) oTmp.get(i));
					queryText = queryText + " OR "
							+ AS2TradingPartnerInfo.ORGANIZATION_PROFILE_ID
							+ " = ?";
				}
			}
		}

		PreparedStatement ps = null;
		Connection dbConnection = null;
		ResultSet aResultSet = null;
		AS2TradingPartnerInfo myAS2 = null;
		Vector allInfo = null;
		try {
			if (glblConn != null) {
				dbConnection = glblConn;
			} else {
				dbConnection = Conn.getConnection(m_ssPOOL_NAME);
			}
			ps = dbConnection.prepareStatement(queryText);
			if (useOrgProfileID) {
				for (int i = 0; i < orgProfileIDs.size(); i++) {

					ps.setString(i + 1, orgProfileIDs.get(i));
				}
			}
			aResultSet = ps.executeQuery();
			if (aResultSet == null) {
				return null;
			}
			while (aResultSet.next()) {
				// The Vector is created on the first row, which is why an empty result returns
				// null rather than an empty Vector.
				if (allInfo == null) {
					allInfo = new Vector(10);
				}
				// Each row runs the full constructor, including the licence check. The contract
				// ids, the partner AS2 identifier, the receipt timeout and the retry interval are
				// not copied.
				myAS2 = new AS2TradingPartnerInfo();
				// load attributes
				myAS2.m_ssPartnerProfileID = aResultSet
						.getString(AS2TradingPartnerInfo.PARTNER_PROFILE_ID);

				myAS2.m_ssCollectionDir = aResultSet
						.getString(AS2TradingPartnerInfo.COLLECTION_DIR);
				myAS2.m_ssExtractionDir = aResultSet
						.getString(AS2TradingPartnerInfo.EXTRACTION_DIR);
				myAS2.m_ssErrorDir = aResultSet
						.getString(AS2TradingPartnerInfo.ERROR_DIR);
				myAS2.m_ssExtraData = aResultSet
						.getString(AS2TradingPartnerInfo.EXTRA_DATA);
				myAS2.m_ssRuleID = aResultSet
						.getString(AS2TradingPartnerInfo.RULE_ID);
				myAS2.m_ssKeepFileName = aResultSet
						.getString(AS2TradingPartnerInfo.KEEP_FILENAME);
				myAS2.m_ssMaxRetries = aResultSet
						.getString(AS2TradingPartnerInfo.MAX_RETRIES);
				myAS2.m_ssNotifyOnFinalFailure = aResultSet
						.getString(AS2TradingPartnerInfo.NOTIFY_ON_FINAL_FAILURE);
				myAS2.m_ssNotifyOnIntermediateFailure = aResultSet
						.getString(AS2TradingPartnerInfo.NOTIFY_ON_INTERMEDIATE_FAILURE);
				myAS2.m_ssWaitForMDN = aResultSet
						.getString(AS2TradingPartnerInfo.WAIT_FOR_MDN);
				myAS2.m_ssOrganizationProfileID = aResultSet
						.getString(AS2TradingPartnerInfo.ORGANIZATION_PROFILE_ID);
				myAS2.m_ssOrganizationAS2Identifier = aResultSet
						.getString(AS2TradingPartnerInfo.ORG_AS2_ID);
				myAS2.m_ssParentMailbox = aResultSet
						.getString(AS2TradingPartnerInfo.PARENT_MAILBOX);
				myAS2.m_ssRelationshipType = aResultSet
						.getString(AS2TradingPartnerInfo.COLLECTION_TYPE);
				myAS2.m_ssInboundSuccessBP = aResultSet
						.getString(AS2TradingPartnerInfo.IN_SUCCESS_BP);
				myAS2.m_ssInboundErrorBP = aResultSet
						.getString(AS2TradingPartnerInfo.IN_ERROR_BP);

				allInfo.add(myAS2);
			}
		} catch (SQLException e) {
			UIGlobals.out.logException(
					"[AS2TradingPartnerInfo]", e);
			return null;
		} catch (Exception e) {
			UIGlobals.out.logException(
					"[AS2TradingPartnerInfo]", e);
			return null;
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (Exception e) {
				LogService.out.logException(
						"Exception closing statement", e);
			}

			try {
				if (aResultSet != null) {
					aResultSet.close();
				}
			} catch (Exception e) {
				LogService.out.logException(
						"Exception closing result set", e);
			}
			if (glblConn == null) {
				Conn.freeConnection(dbConnection,
						AS2TradingPartnerInfo.m_ssPOOL_NAME);
			}
		}
		return allInfo;
	}

	/**
	 * Exports the persisted fields as a map ordered and keyed by IE_TAGS, with null fields written
	 * as empty strings; setTagsAndValues reads the same keys back.
	 */
	public LinkedHashMap getTagsAndValues() {
		LinkedHashMap toReturn = new LinkedHashMap();
		toReturn
				.put(AS2TradingPartnerInfo.IE_TAGS[0],
						m_ssPartnerProfileID == null ? "" : m_ssPartnerProfileID);
		toReturn
				.put(AS2TradingPartnerInfo.IE_TAGS[1],
						m_ssInboundContractID == null ? "" : m_ssInboundContractID);
		toReturn
				.put(AS2TradingPartnerInfo.IE_TAGS[2],
						m_ssOutboundContractID == null ? "" : m_ssOutboundContractID);
		toReturn
				.put(AS2TradingPartnerInfo.IE_TAGS[3],
						m_ssPartnerAS2Identifier == null ? "" : m_ssPartnerAS2Identifier);
		toReturn
				.put(AS2TradingPartnerInfo.IE_TAGS[4],
						m_ssCollectionDir == null ? "" : m_ssCollectionDir);
		toReturn
				.put(AS2TradingPartnerInfo.IE_TAGS[5],
						m_ssExtractionDir == null ? "" : m_ssExtractionDir);
		toReturn.put(AS2TradingPartnerInfo.IE_TAGS[6],
				m_ssErrorDir == null ? "" : m_ssErrorDir);
		toReturn.put(AS2TradingPartnerInfo.IE_TAGS[7],
				m_ssExtraData == null ? "" : m_ssExtraData);
		toReturn.put(AS2TradingPartnerInfo.IE_TAGS[8],
				m_ssReceiptTimeout == null ? "" : m_ssReceiptTimeout);
		toReturn.put(AS2TradingPartnerInfo.IE_TAGS[9],
				m_ssRetryInterval == null ? "" : m_ssRetryInterval);
		toReturn.put(AS2TradingPartnerInfo.IE_TAGS[10], m_ssRuleID == null ? ""
				: m_ssRuleID);
		toReturn.put(AS2TradingPartnerInfo.IE_TAGS[11],
				m_ssKeepFileName == null ? "" : m_ssKeepFileName);
		toReturn.put(AS2TradingPartnerInfo.IE_TAGS[12], m_ssMaxRetries == null ? ""
				: m_ssMaxRetries);
		toReturn.put(AS2TradingPartnerInfo.IE_TAGS[13],
				m_ssNotifyOnFinalFailure == null ? "" : m_ssNotifyOnFinalFailure);
		toReturn.put(AS2TradingPartnerInfo.IE_TAGS[14],
				m_ssNotifyOnIntermediateFailure == null ? "" : m_ssNotifyOnIntermediateFailure);
		toReturn.put(AS2TradingPartnerInfo.IE_TAGS[15],
				m_ssWaitForMDN == null ? "" : m_ssWaitForMDN);
		toReturn.put(AS2TradingPartnerInfo.IE_TAGS[16],
				m_ssOrganizationProfileID == null ? "" : m_ssOrganizationProfileID);
		toReturn.put(AS2TradingPartnerInfo.IE_TAGS[17],
				m_ssOrganizationAS2Identifier == null ? "" : m_ssOrganizationAS2Identifier);
		toReturn.put(AS2TradingPartnerInfo.IE_TAGS[18],
				m_ssParentMailbox == null ? "" : m_ssParentMailbox);
		toReturn.put(AS2TradingPartnerInfo.IE_TAGS[19],
				m_ssRelationshipType == null ? "" : m_ssRelationshipType);
		toReturn.put(AS2TradingPartnerInfo.IE_TAGS[20],
				m_ssInboundSuccessBP == null ? "" : m_ssInboundSuccessBP);
		toReturn.put(AS2TradingPartnerInfo.IE_TAGS[21],
				m_ssInboundErrorBP == null ? "" : m_ssInboundErrorBP);
		return toReturn;
	}

	/**
	 * Imports values by tag, matching keys against IE_TAGS while ignoring case. Unknown keys are
	 * ignored, fields without a key keep their values, and values must be Strings. Empty strings
	 * exported for null fields come back as empty strings, not null.
	 */
	public void setTagsAndValues(LinkedHashMap theTagsAndValues) {
		Set theKeySet = theTagsAndValues.keySet();
		Iterator it = theKeySet.iterator();
		while (it.hasNext()) {
			String ssKey = (String) it.next();
			if (ssKey
					.compareToIgnoreCase(AS2TradingPartnerInfo.IE_TAGS[0]) == 0) {
				m_ssPartnerProfileID = (String) theTagsAndValues.get(ssKey);
			}
			if (ssKey
					.compareToIgnoreCase(AS2TradingPartnerInfo.IE_TAGS[1]) == 0) {
				m_ssInboundContractID = (String) theTagsAndValues.get(ssKey);
			} else if (ssKey
					.compareToIgnoreCase(AS2TradingPartnerInfo.IE_TAGS[2]) == 0) {
				m_ssOutboundContractID = (String) theTagsAndValues.get(ssKey);
			} else if (ssKey
					.compareToIgnoreCase(AS2TradingPartnerInfo.IE_TAGS[3]) == 0) {
				m_ssPartnerAS2Identifier = (String) theTagsAndValues
						.get(ssKey);
			} else if (ssKey
					.compareToIgnoreCase(AS2TradingPartnerInfo.IE_TAGS[4]) == 0) {
				m_ssCollectionDir = (String) theTagsAndValues.get(ssKey);
			} else if (ssKey
					.compareToIgnoreCase(AS2TradingPartnerInfo.IE_TAGS[5]) == 0) {
				m_ssExtractionDir = (String) theTagsAndValues.get(ssKey);
			} else if (ssKey
					.compareToIgnoreCase(AS2TradingPartnerInfo.IE_TAGS[6]) == 0) {
				m_ssErrorDir = (String) theTagsAndValues.get(ssKey);
			} else if (ssKey
					.compareToIgnoreCase(AS2TradingPartnerInfo.IE_TAGS[7]) == 0) {
				m_ssExtraData = (String) theTagsAndValues.get(ssKey);
			} else if (ssKey
					.compareToIgnoreCase(AS2TradingPartnerInfo.IE_TAGS[8]) == 0) {
				m_ssReceiptTimeout = (String) theTagsAndValues.get(ssKey);
			} else if (ssKey
					.compareToIgnoreCase(AS2TradingPartnerInfo.IE_TAGS[9]) == 0) {
				m_ssRetryInterval = (String) theTagsAndValues.get(ssKey);
			} else if (ssKey
					.compareToIgnoreCase(AS2TradingPartnerInfo.IE_TAGS[10]) == 0) {
				m_ssRuleID = (String) theTagsAndValues.get(ssKey);
			} else if (ssKey
					.compareToIgnoreCase(AS2TradingPartnerInfo.IE_TAGS[11]) == 0) {
				m_ssKeepFileName = (String) theTagsAndValues.get(ssKey);
			} else if (ssKey
					.compareToIgnoreCase(AS2TradingPartnerInfo.IE_TAGS[12]) == 0) {
				m_ssMaxRetries = (String) theTagsAndValues.get(ssKey);
			} else if (ssKey
					.compareToIgnoreCase(AS2TradingPartnerInfo.IE_TAGS[13]) == 0) {
				m_ssNotifyOnFinalFailure = (String) theTagsAndValues
						.get(ssKey);
			} else if (ssKey
					.compareToIgnoreCase(AS2TradingPartnerInfo.IE_TAGS[14]) == 0) {
				m_ssNotifyOnIntermediateFailure = (String) theTagsAndValues
						.get(ssKey);
			} else if (ssKey
					.compareToIgnoreCase(AS2TradingPartnerInfo.IE_TAGS[15]) == 0) {
				m_ssWaitForMDN = (String) theTagsAndValues.get(ssKey);
			} else if (ssKey
					.compareToIgnoreCase(AS2TradingPartnerInfo.IE_TAGS[16]) == 0) {
				m_ssOrganizationProfileID = (String) theTagsAndValues
						.get(ssKey);
			} else if (ssKey
					.compareToIgnoreCase(AS2TradingPartnerInfo.IE_TAGS[17]) == 0) {
				m_ssOrganizationAS2Identifier = (String) theTagsAndValues
						.get(ssKey);
			} else if (ssKey
					.compareToIgnoreCase(AS2TradingPartnerInfo.IE_TAGS[18]) == 0) {
				m_ssParentMailbox = (String) theTagsAndValues
						.get(ssKey);
			} else if (ssKey
					.compareToIgnoreCase(AS2TradingPartnerInfo.IE_TAGS[19]) == 0) {
				m_ssRelationshipType = (String) theTagsAndValues
						.get(ssKey);
			} else if (ssKey
					.compareToIgnoreCase(AS2TradingPartnerInfo.IE_TAGS[20]) == 0) {
				m_ssInboundSuccessBP = (String) theTagsAndValues
						.get(ssKey);
			} else if (ssKey
					.compareToIgnoreCase(AS2TradingPartnerInfo.IE_TAGS[21]) == 0) {
				m_ssInboundErrorBP = (String) theTagsAndValues
						.get(ssKey);
			}
		}
	}

	/**
	 * Case-insensitive membership test against IE_TAGS; a null key throws NullPointerException.
	 */
	public boolean isValidTag(String ssKey) {
		boolean bReturn = false;
		for (int iCounter = 0; iCounter < AS2TradingPartnerInfo.IE_TAGS.length; iCounter++) {
			if (ssKey
					.compareToIgnoreCase(AS2TradingPartnerInfo.IE_TAGS[iCounter]) == 0) {
				bReturn = true;
				break;
			}
		}
		return bReturn;
	}

	/**
	 * Returns the proxy even when the lookup fails and the error is only logged, so callers test
	 * getProfileID for null to detect a missing profile.
	 */
	private ProfileProxy findProfile(String id) {
		ProfileProxy thisPrx = null;
		try {
			thisPrx = new ProfileProxy(glblConn);
			thisPrx.findByObjectID(id);
		} catch (Exception pe) {
			UIGlobals.out.logException(
					"[TPManager] findProfile ", pe);
		}
		return thisPrx;
	}

	/**
	 * Builds the inbound mailbox user from the partner entity name, cut to max_userid characters,
	 * plus _B2B for the default organization or _nB2B otherwise. With max_userid 8, PartnerCompany
	 * becomes PartnerC_B2B or PartnerC_nB2B, while PartnerA stays whole as PartnerA_B2B. A null
	 * name throws NullPointerException.
	 */
	public static String deriveInboundMailboxUserName(
			String partnerEntityName, int max_userid, boolean isDefaultOrg) {
		String inUserName = null;
		if (!isDefaultOrg) {
			if (partnerEntityName.length() > max_userid) {
				inUserName = partnerEntityName.substring(0,
						max_userid)
						+ AS2TradingPartnerInfo.INBOUND_MAILBOX_USER_2_SUFFIX;
			} else {
				inUserName = partnerEntityName
						+ AS2TradingPartnerInfo.INBOUND_MAILBOX_USER_2_SUFFIX;
			}
		} else {
			if (partnerEntityName.length() > max_userid) {
				inUserName = partnerEntityName.substring(0,
						max_userid)
						+ AS2TradingPartnerInfo.INBOUND_MAILBOX_USER_SUFFIX;
			} else {
				inUserName = partnerEntityName
						+ AS2TradingPartnerInfo.INBOUND_MAILBOX_USER_SUFFIX;
			}
		}
		return inUserName;
	}

	/**
	 * Uses maxUserIdLength from the ediint properties when present, otherwise MAX_USER_ID_LENGTH;
	 * a non-numeric property value throws NumberFormatException.
	 */
	public static String deriveInboundMailboxUserName(
			String ssPartEntityName, boolean isDefaultOrg) {
		Properties props1 = Manager.getProperties("ediint");
		int max_userid = MAX_USER_ID_LENGTH;
		String max_user_id_length = props1.getProperty("maxUserIdLength");
		if (max_user_id_length != null) {
			max_userid = Integer.parseInt(max_user_id_length);
		}
		return deriveInboundMailboxUserName(ssPartEntityName, max_userid,
				isDefaultOrg);
	}

	/**
	 * Points a contract at a replacement profile. For an outbound contract this is the producing
	 * profile and its PartnerIdentifier extension; for an inbound one, the consuming profile and
	 * its IdentityIdentifier extension. The extension is set to the identifier of the profile's
	 * entity, and the contract is updated before the extension.
	 */
	public void updateContractInfoForBrokenRel(ProfileProxy profileProxy,
			String contractId, boolean isOutContract) throws ProfileException {
		try {
			ContractProxy cPrx = new ContractProxy();
			cPrx.findByContractID(contractId);
			if (isOutContract) {
				cPrx.setProductionProfileID(profileProxy.getObjectID());
			} else {
				cPrx.setConsumptionProfileID(profileProxy.getObjectID());
			}
			ContractExtnProxy extProxy = null;
			if (isOutContract) {
				extProxy = cPrx.getContractExtension("PartnerIdentifier");
			} else {
				extProxy = cPrx.getContractExtension("IdentityIdentifier");
			}

			extProxy.setValue(profileProxy.getEntityProxy().getIdentifier());
			cPrx.updateContract();
			extProxy.updateContractExtn();
		} catch (ProfileException e) {
			throw e;
		}
	}

	/**
	 * Records whether the relationship is new and which names changed; saveRelationship decides
	 * contract naming, rule handling, mailbox creation and instance renaming from these flags.
	 */
	public int saveRelationship(boolean newProfile, String userID,
			boolean hasNameChanged, boolean hasProfileNameChanged)
			throws Exception {
		newRelationship = newProfile;

		this.hasNameChanged = hasNameChanged;
		this.hasProfileNameChanged = hasProfileNameChanged;
		return saveRelationship(userID);
	}

	/**
	 * Save attributes
	 * <p>
	 * 
	 * @throws Exception
	 * @return int
	 */
	public int saveRelationship(String userID) throws Exception {

		// Runs the save in a fixed order. First the contract step, then for mailbox collection the
		// mailbox, rule, user and schedule step, then the row itself, then directories and the
		// file system instance for filesystem collection, and last removal of a rule or instance
		// left from another collection type. partnerProxy, orgProxy and collectionType must be set
		// beforehand. On a new relationship, a failed contract, mailbox or row step deletes the
		// contract rows by id.
		if (UIGlobals.out.debug) {
			UIGlobals.out
					.logDebug("[AS2TradingPartnerInfo] Begin - Save relationship "
							+ getRelationshipString());
		}

		boolean stepSuccess = true;
		retValue = 0;

		// Ids and identifiers are taken fresh from the proxies so the row matches the current
		// profiles.
		setPartnerProfileID(partnerProxy.getObjectID());
		setOrganizationProfileID(orgProxy.getObjectID());
		setOrganizationAS2Identifier(orgProxy.getEntityIdentifier());
		setPartnerAS2Identifier(partnerProxy.getEntityIdentifier());

		// The comparison ignores case. A match raises the default-organization flag, which changes
		// the mailbox paths and user names used below.
		String defaultOrgProfileId = new AS2ProfileProxy()
				.getDefaultOrganisationProfileId();

		if (m_ssOrganizationProfileID.equalsIgnoreCase(defaultOrgProfileId)) {
			isDefaultOrgRelationship = true;
			if (UIGlobals.out.debug) {
				UIGlobals.out
						.logDebug("[AS2TradingPartnerInfo] IS_ORIGINAL_ORG = 'Y' for the Organization profile in relationship.");
			}
		}

		// Translates the word form to the stored code; for example, filesystem becomes 1.
		if (collectionType.equals(AS2TradingPartnerInfo.COLLECTION_TYPE_FS)) {
			setRelationshipType(COLLECTION_TYPE_1_FS);
		} else if (collectionType.equals(AS2TradingPartnerInfo.COLLECTION_TYPE_MBX)) {
			setRelationshipType(COLLECTION_TYPE_2_MBX);
		} else if (collectionType.equals(AS2TradingPartnerInfo.COLLECTION_TYPE_DP)) {
			setRelationshipType(COLLECTION_TYPE_3_DP);
		}

		if (UIGlobals.out.debug) {
			UIGlobals.out.logDebug("[AS2TradingPartnerInfo] Relationship is of Type "
					+ getRelationshipType() + " (" + collectionType + ").");
		}

		try {
			// The outbound contract has the organization as producer and the partner as consumer;
			// the inbound one is the reverse. This step runs first because it sets
			// outBoundContractName, which createRule uses as the route target. The returned ids
			// replace the stored ones so newly created contracts are saved.
			m_ssOutboundContractID = setContractAndExtensions(orgProxy,
					partnerProxy, true, m_ssOutboundContractID);
			m_ssInboundContractID = setContractAndExtensions(partnerProxy,
					orgProxy, false, m_ssInboundContractID);

		} catch (Exception contrEx) {
			stepSuccess = false;
			retValue = AS2TradingPartnerInfo.CONTRACT_FAILURE;

			UIGlobals.out.logException("[AS2TradingPartnerInfo] failed to setContractAndExtensions ", contrEx);
		}

		// Only a new relationship's contracts are removed; an existing relationship keeps its
		// contracts after a failed update.
		if (!stepSuccess && newRelationship) {
			cleanup(new String[] {
					"DELETE FROM SCI_CONTRACT_EXTN where CONTRACT_ID=?",
					"DELETE FROM SCI_CONTRACT_EXTN where CONTRACT_ID=?",
					"DELETE FROM SCI_CONTRACT where OBJECT_ID=?",
					"DELETE FROM SCI_CONTRACT where OBJECT_ID=?"
			}, new String[] {
					m_ssOutboundContractID,
					m_ssInboundContractID,
					m_ssOutboundContractID,
					m_ssInboundContractID
			});
		}

		// Mailbox step; any exception inside it gives MAILBOX_FAILURE.
		if (stepSuccess
				&& collectionType.equals(AS2TradingPartnerInfo.COLLECTION_TYPE_MBX)) {
			try {

				IRepository repository = MailboxFactory.getRepository();
				MailboxFactory.getVirtualRootManager();
				inboundMailboxUser = deriveInboundMailboxUserName();

				String originalInboundMailBoxUser = null;
				String originalVirtualPath = null;
				String existingVirtualPath = null;
				String currentVirtualPath = null;
				boolean virtualRootChanged = false;

				// if name/identifier of one of the profiles has been modified
				if (hasNameChanged) {
					// After a name change, the old inbound user name (from the old partner name)
					// and its virtual root are kept so the rule and inbound mailbox can stay on
					// the old path.
					originalInboundMailBoxUser = deriveOriginalInboundMailboxUserName();
					originalVirtualPath = getVirtualRoot(originalInboundMailBoxUser);
				}

				// existingVirtualPath is where the inbound user currently points;
				// currentVirtualPath is the parent of the inbound mailbox for the current mode, so
				// /AS2/OrgB/PartnerA/Inbound gives /AS2/OrgB/PartnerA. On an existing
				// relationship, a difference marks the virtual root as changed.
				existingVirtualPath = getVirtualRoot(inboundMailboxUser);
				currentVirtualPath = getVirtualRootForMailbox(getInboundMailbox());
				if (!newRelationship
						&& !existingVirtualPath.equals(currentVirtualPath)) {
					virtualRootChanged = true;
				}

				// The outbound mailbox is created only when it does not exist, and not after a
				// name change alone, which keeps using the mailbox at the old path.
				if ((repository.getMailbox(getOutboundMailbox()) == null)
						&& (!hasNameChanged || virtualRootChanged == true)) {
					// only create the outbound mailbox when it does not exist yet
					createOutboundMailbox();
				}

				// A new relationship creates a rule or repoints one already held. An existing
				// relationship with a rule id updates the rule in place, or replaces it when a
				// name or the virtual root changed. One without a rule id looks for a rule made
				// earlier, by its description.
				if (newRelationship == true) {
					if (rule == null) {
						rule = new Rule();
						createRule(rule);
					} else {
						updateRule(rule);
					}
				} else if (getRuleID() != null && rule != null) {
					// Same location and names: only the mailbox pattern is refreshed.
					if ((virtualRootChanged == false && hasNameChanged == false)) {
						updateRule(rule);
					} else {
						// If mailbox path is changed, we have to delete the
						// existing rule and create a new one with the new path
						if (UIGlobals.out.debug) {
							if (hasNameChanged) {
								UIGlobals.out
										.logDebug("Identity name of one of the profiles has been modified.");
							}
							if (virtualRootChanged == true) {
								UIGlobals.out
										.logDebug("Old Virtual Root = ["
												+ existingVirtualPath + "]");
								UIGlobals.out
										.logDebug("New Virtual Root = ["
												+ currentVirtualPath + "]");
							}
							UIGlobals.out.logDebug("Updating Routing Rule");
						}
						if (rule == null) {
							rule = new Rule();
							createRule(rule);
						} else {
							// The old rule is deleted and a new one created, since createRule sets
							// action, pattern and description together.
							IRouter router = new RouterImpl();
							router.deleteRule(rule.getId());
							rule = new Rule();
							// After a name change alone the mailboxes are not moved, so the new
							// rule still selects the outbound mailbox under the old virtual root.
							if (hasNameChanged == true
									&& virtualRootChanged == false) {
								String name = partnerProxy.getEntityName()
										+ "_" + orgProxy.getEntityName();
								createRule(rule, originalVirtualPath
										+ AS2TradingPartnerInfo.OUTBOUND_MAILBOX_SUFFIX);
							} else {
								createRule(rule);
							}
						}
					}
				} else {
					// The description searched for is exactly what createRule writes: the prefix
					// plus the <partner>_<org> entity names.
					IRouter router = new RouterImpl();
					rule = router
							.getRuleWithDescription(AS2TradingPartnerInfo.DEFAULT_ROUTING_RULE_DESCRIPTION
									+ partnerProxy.getEntityName() + "_"
									+ orgProxy.getEntityName());
					if (rule == null) {
						rule = new Rule();
						createRule(rule);
					} else {
						updateRule(rule);
					}

				}
				if (UIGlobals.out.debug) {
					UIGlobals.out.logDebug("MBoxPath in Routing Rule after Create/Update = ["
							+ rule.getPattern().getMailboxPaths()[0] + "]");
				}
				// The inbound user must exist before the mailbox is created or granted to it.
				createUserForPartner();
				Mailbox inMbx = null;
				// Inbound mailbox selection. It is created for new relationships and for
				// relationships without a rule id; for an existing mailbox this only grants the
				// permission, and a repository error is logged. After a name change alone it is
				// reused at the old path. It is created at the new location when the virtual root
				// changed, and otherwise fetched from the existing location.
				if (newRelationship == true) {
					inMbx = createInboundMailbox();
				} else if (getRuleID() == null) {
					try {
						inMbx = createInboundMailbox();
					} catch (MailboxRepositoryException ex) {
						UIGlobals.out
								.logException(
										"[AS2TradingPartnerInfo] mailbox already exists",
										ex);
					}
				} else if (hasNameChanged == true
						&& virtualRootChanged == false) {
					inMbx = updateInboundMailbox(originalVirtualPath
							+ AS2TradingPartnerInfo.INBOUND_MAILBOX_SUFFIX);
				} else if (virtualRootChanged == true) {
					inMbx = createInboundMailbox();
				} else {
					inMbx = repository
							.getMailbox(existingVirtualPath
									+ AS2TradingPartnerInfo.INBOUND_MAILBOX_SUFFIX);
				}
				// With a mailbox in hand, the user's virtual root is set. For the default
				// organization a second user with the _nB2B form is created as well. The mailbox
				// permission is then copied between the partner's _B2B and _nB2B users.
				if (inMbx != null) {
					setVirtualRootForInboundUser(inMbx);
					if (isDefaultOrgRelationship == true) {
						String newInMbxUserName = deriveInboundMailboxUserName(
								partnerProxy.getEntityName(), false);
						createUserForPartner(partnerProxy.getEntityName(),
								newInMbxUserName);
					}
					assignOldUserMbxPermissionsToNewUser();
				}

				// activate the auto route rule schedule
				Schedule routerule = null;
				// The shared auto-route schedule must exist. An inactive one is activated, and a
				// missing one throws, which fails the mailbox step.
				routerule = Schedule
						.getScheduleByServiceName(UIGlobals.AS2MboxAutoRouteRuleSchedName);
				if (routerule != null
						&& routerule.getStatus().equalsIgnoreCase("INACTIVE")) {
					routerule.setStatus("ACTIVE");
					Schedule.updateSchedule(routerule);
				} else if (routerule == null) {
					throw new ScheduleException(
							"Could not find schedule based on name: "
									+ UIGlobals.AS2MboxAutoRouteRuleSchedName
									+ " from Property: "
									+ "as2_mbox_auto_route_rule_sched_name"
									+ " in "
									+ UIGlobals.UI_PROP_FILE);
				}
				routerule = null;

			} catch (Exception ex) {
				// On a new relationship only the contract rows are deleted here.
				stepSuccess = false;
				retValue = AS2TradingPartnerInfo.MAILBOX_FAILURE;

				UIGlobals.out
						.logException(
								"[AS2TradingPartnerInfo] failed to create/update profilePrx",
								ex);
				if (newRelationship) {
					cleanup(new String[] {
							"DELETE FROM SCI_CONTRACT_EXTN where CONTRACT_ID=?",
							"DELETE FROM SCI_CONTRACT_EXTN where CONTRACT_ID=?",
							"DELETE FROM SCI_CONTRACT where OBJECT_ID=?",
							"DELETE FROM SCI_CONTRACT where OBJECT_ID=?"
					}, new String[] {
							m_ssOutboundContractID,
							m_ssInboundContractID,
							m_ssOutboundContractID,
							m_ssInboundContractID
					});
				}

			}

		}

		// Row step; it runs only if the contract and mailbox steps succeeded.
		if (stepSuccess) {
			try {

				setPartnerAS2Identifier(partnerProxy.getEntityIdentifier());
				setReceiptTimeout(partnerProxy.getDeliveryChannelProxy()
						.getReceiptTimeout());

				// Settings of the other collection types are cleared so the row carries only the
				// active type's fields. For mailbox collection, the rule id comes from the rule
				// just created or updated.
				if (!collectionType
						.equals(AS2TradingPartnerInfo.COLLECTION_TYPE_FS)) {
					setCollectionDir(null);
					setExtractionDir(null);
					setErrorDir(null);
				}

				if (!collectionType
						.equals(AS2TradingPartnerInfo.COLLECTION_TYPE_MBX)) {
					setRuleID(null);
					setParentMailbox(null);
				} else {
					setRuleID(rule.getId());
				}

				if (!collectionType
						.equals(AS2TradingPartnerInfo.COLLECTION_TYPE_DP)) {
					setInboundSuccessBP(null);
					setInboundErrorBP(null);
				}
				save();
			} catch (Exception ex) {
				// retValue becomes non-zero, so the directory, file system and clean-up steps
				// below are skipped.
				retValue = AS2_FAILURE;

				UIGlobals.out
						.logException("[AS2TradingPartnerInfo]",
								ex);
				if (newRelationship) {
					cleanup(new String[] {
							"DELETE FROM SCI_CONTRACT_EXTN where CONTRACT_ID=?",
							"DELETE FROM SCI_CONTRACT_EXTN where CONTRACT_ID=?",
							"DELETE FROM SCI_CONTRACT where OBJECT_ID=?",
							"DELETE FROM SCI_CONTRACT where OBJECT_ID=?"
					}, new String[] {
							m_ssInboundContractID,
							m_ssOutboundContractID,
							m_ssInboundContractID,
							m_ssOutboundContractID
					});
				}
			}
		}

		// Directories and the file system instance are set up only after the row is saved, and the
		// instance only when the directories could be created.
		if (retValue == 0
				&& collectionType
						.equals(AS2TradingPartnerInfo.COLLECTION_TYPE_FS)) {
			retValue = createDirectories(new Object());
		}
	
		if (retValue == 0
				&& collectionType
						.equals(AS2TradingPartnerInfo.COLLECTION_TYPE_FS)) {
			retValue = createFSInstance(m_ssOutboundContractID,
					userID);
		}

		// When the collection type is not mailbox, the rule and the inbound user's mailbox
		// permission are removed.
		if (retValue == 0
				&& !collectionType
						.equals(AS2TradingPartnerInfo.COLLECTION_TYPE_MBX)) {
			// Cleanup rule and mailbox permissions
			if (rule != null) {
				if (UIGlobals.out.debug) {
					UIGlobals.out.logDebug("[AS2TradingPartnerInfo]" +
										   " Collection type is not Mailbox;" +
										   " removing Routing Rule and Mailbox permissions.");
				}
				IRouter router = new RouterImpl();
				router.deleteRule(rule.getId());

				String mboxPermission = MailboxUtil
						.getMailboxPermissionLabel(getInboundMailbox());
				UserXPerm.remove(
						deriveInboundMailboxUserName(),
						mboxPermission);
			}
			retValue = 0;
		}

		// When the collection type is not filesystem, a loaded file system instance is deactivated
		// and deleted; a failure gives FS_FAILURE.
		if (retValue == 0
				&& !collectionType
						.equals(AS2TradingPartnerInfo.COLLECTION_TYPE_FS)
				&& fs_sii != null && fs_sii.isLoaded()) {
				// Cleanup FSA instance
				if (UIGlobals.out.debug) {
					UIGlobals.out.logDebug("[AS2TradingPartnerInfo]" +
										   " Collection type is not File System;" +
										   " removing the FSA instance.");
				}
				fs_sii.deactivate();
				try {
					fs_sii.delete();
				} catch (InvalidWorkFlowDefException ex) {
					UIGlobals.out
							.logException(
									"[TPManager delete]",
									ex);
					retValue = AS2TradingPartnerInfo.FS_FAILURE;
				} catch (ScheduleException ex) {
					UIGlobals.out
							.logException(
									"[TPManager delete]",
									ex);
					retValue = AS2TradingPartnerInfo.FS_FAILURE;
				}
		}

		if (UIGlobals.out.debug) {
			UIGlobals.out
					.logDebug("[AS2TradingPartnerInfo] End - Save relationship.");
		}
		return retValue;
	}
	
	/**
	 * Sets the inbound user's virtual root from the parent of the inbound mailbox. For the default
	 * organization the user is rooted there, for example at /AS2/PartnerA. For other organizations
	 * the user is rooted at / and the parent path is kept in PARENT_MBX, which getVirtualRoot
	 * later reads back. Returns the parent path.
	 */
	private String setVirtualRootForInboundUser(Mailbox inMbx) throws MailboxRepositoryException {
		String finalVirtualRootPath = getVirtualRootForMailbox(inMbx.getPath());
		IVirtualRootManager virtRootMgr = MailboxFactory.getVirtualRootManager();
		if (isDefaultOrgRelationship == true) {
			virtRootMgr.setVirtualRootPath(inboundMailboxUser, finalVirtualRootPath);						
		} else {
			virtRootMgr.setVirtualRootPath(
					inboundMailboxUser,
					AS2TradingPartnerInfo.INBOUND_MAILBOX_USER_2_VIRTUAL_ROOT);
			setParentMailbox(finalVirtualRootPath);
		}		
		return finalVirtualRootPath;
	}

	/**
	 * Copies the inbound mailbox permission between the two user names of one partner. For a
	 * non-default organization it copies from the _B2B user to this relationship's user, and only
	 * when a default organization exists. For the default organization it copies from this user to
	 * the _nB2B user.
	 */
	private void assignOldUserMbxPermissionsToNewUser()
			throws MailboxRepositoryException {
		String oldInMbxUser = null;
		String newInMbxUser = null;		
		boolean proceed = false;
		if (isDefaultOrgRelationship == false) {
			AS2ProfileProxy as2pp = new AS2ProfileProxy();
			String defaultOrgId = as2pp.getDefaultOrganisationProfileId();
			if (defaultOrgId.length() > 0) {
				oldInMbxUser = AS2TradingPartnerInfo.deriveInboundMailboxUserName(partnerProxy.getEntityName(), true);
				newInMbxUser = inboundMailboxUser;
				proceed = true;
			}
		} 
		else if (isDefaultOrgRelationship == true) 
		{
			oldInMbxUser = inboundMailboxUser;
			newInMbxUser = AS2TradingPartnerInfo.deriveInboundMailboxUserName(partnerProxy.getEntityName(), false);
			proceed = true;
		} 
		
		if (proceed == true) 
		{
			assignOldUserMbxPermissionsToNewUser(oldInMbxUser, newInMbxUser);
		}
	}
	
	/**
	 * Looks up the old user's virtual root; / means the user has no mailbox of its own, so nothing
	 * is copied. Otherwise the permission for <root>/Inbound is added to the new user, but only if
	 * the old user holds it.
	 */
	public static void assignOldUserMbxPermissionsToNewUser(String oldInMbxUser, String newInMbxUser) throws MailboxRepositoryException
	{
		String oldInMbx = null;
		String oldMboxPermission = null;		
		IVirtualRootManager virtRootMgr = MailboxFactory.getVirtualRootManager();
		oldInMbx = virtRootMgr.getVirtualRootPath(oldInMbxUser);				
		if (!oldInMbx.equals(AS2TradingPartnerInfo.INBOUND_MAILBOX_USER_2_VIRTUAL_ROOT)) 
		{
			oldInMbx = oldInMbx + AS2TradingPartnerInfo.INBOUND_MAILBOX_SUFFIX;
			oldMboxPermission = MailboxUtil
					.getMailboxPermissionLabel(oldInMbx);				
			com.obbenor.woodstock.security.SecurityManager secMgr = com.obbenor.woodstock.security.SecurityManager
					.getInstance();
			String[] perms = secMgr.listPermissionsForUser(oldInMbxUser);
			for (String p : perms) 
			{
				if (p.equals(oldMboxPermission)) 
				{
					secMgr.addPermissionToUser(newInMbxUser, oldMboxPermission);
					break;
				}
			}
		}
	}

	/**
	 * For a non-default organization with a rule and a stored parent mailbox, the root is that
	 * parent, or / if that mailbox no longer exists; the user argument is not used then. Otherwise
	 * it is the root the virtual root manager holds for the user.
	 */
	public String getVirtualRoot(String user) throws MailboxRepositoryException {
		String virtualrootPath = null;
		if ((isDefaultOrgRelationship == false) && 
			(getRuleID() != null) && 
			(getParentMailbox() != null)) 
		{

			virtualrootPath = getParentMailbox();
			IRepository repository = MailboxFactory.getRepository();
			if (repository.getMailbox(virtualrootPath) == null)
			{
				virtualrootPath = AS2TradingPartnerInfo.INBOUND_MAILBOX_USER_2_VIRTUAL_ROOT;
			}
		}
		else
		{
			IVirtualRootManager virtRootMgr = MailboxFactory
					.getVirtualRootManager();
			virtualrootPath = virtRootMgr.getVirtualRootPath(user);
		}
		return virtualrootPath;
	}

	/**
	 * Loads the contract by id, or starts a new one when there is no id or the lookup fails. It
	 * sets the name, a one-week validity, SIGNED status, both profiles and the workflow, then
	 * either updates the contract and its extensions or creates it with up to four extensions.
	 * Returns the contract id. isConsumer true marks the outbound contract, whose name is kept for
	 * createRule.
	 */
	private String setContractAndExtensions(ProfileProxy producer,
			ProfileProxy consumer, boolean isConsumer, String myContractID) throws Exception {

		if (UIGlobals.out.debug) {
			UIGlobals.out
					.logDebug("[AS2TradingPartnerInfo] setContractAndExtensions");
		}

		String keyVal = null;
		contractPrx = new ContractProxy();

		String name = null;
		try {
			if (myContractID != null) {
				name = contractPrx.findByContractID(myContractID);
			} 			
			if (UIGlobals.out.debug) {
				UIGlobals.out
						.logDebug("[AS2TradingPartnerInfo] contractPrx name found: "
								+ name);
			}
		} catch (Exception ex) {
			if (UIGlobals.out.debug) {
				UIGlobals.out
						.logDebug("[AS2TradingPartnerInfo] problem looking up a contract - must be a new one then");
			}			
		}
		
		if (UIGlobals.out.debug) {
			UIGlobals.out
					.logDebug("[AS2TradingPartnerInfo] contractPrx.getObjectID(): "
							+ contractPrx.getObjectID());
		}
		EntityProxy entPrx = null;
		// Names come from the loaded proxies; when an entity name is missing it is read by the
		// entity id of the relationship's proxy.
		String orgName = getOrganizationName();
		String partnerName = getPartnerName();
		if (orgName == null) {
			entPrx = new EntityProxy();
			orgName = entPrx.findByObjectID(orgProxy.getEntityID());
		}		
		if (partnerName == null) {
			if (entPrx == null) {
				entPrx = new EntityProxy();
			}
			partnerName = entPrx.findByObjectID(partnerProxy.getEntityID());
		}

		// Names are set only for new contracts or after a name change. partnerName is always the
		// relationship's partner, so for PartnerA and OrgB the outbound contract is
		// PartnerA_FROM_OrgB_CONTRACT and the inbound one PartnerA_TO_OrgB_CONTRACT.
		if ((name == null) || (hasNameChanged == true)) {
			if (isConsumer) {
				contractPrx.setContractName(partnerName + "_FROM_" + orgName + "_CONTRACT");
			} else {
				contractPrx.setContractName(partnerName + "_TO_" + orgName + "_CONTRACT");
			}
		}
		// Validity starts now and ends one week later: 24 * 7 * 3600 * 1000 = 604800000 ms, which
		// fits in int. Dates are written through java.sql.Date.toString as yyyy-mm-dd.
		Date startDate = new Date(System.currentTimeMillis());
		Date endDate = new Date(System.currentTimeMillis() + 24 * 7 * 3600
				* 1000);
		contractPrx.setStartDate(startDate.toString());
		contractPrx.setEndDate(endDate.toString());
		contractPrx.setStatus("SIGNED");
		contractPrx.setProductionProfileID(producer.getObjectID());

		contractPrx.setConsumptionProfileID(consumer.getObjectID());
		// A custom workflow is kept unless the collection type changed. Blank or standard AS2
		// workflow names are replaced with the one that matches the collection type, the direction
		// and the MDN settings.
		if (!isCustomWorkFlow(contractPrx.getWorkFlowName()) 
				|| 
				this.collectionTypeChanged) 
		{
			if (this.collectionType
					.equals(AS2TradingPartnerInfo.COLLECTION_TYPE_MBX)) {
	
				if (isConsumer) {
					setMailboxOutboundWorkflow();
				} else {
					contractPrx
							.setWorkFlowName(UIGlobals.AS2MboxInboundBP);
				}
	
			} else if (this.collectionType
					.equals(AS2TradingPartnerInfo.COLLECTION_TYPE_FS)) {
				contractPrx.setWorkFlowName(UIGlobals.AS2ExtractBP);
			} else if (this.collectionType
					.equals(AS2TradingPartnerInfo.COLLECTION_TYPE_DP)) {
				if (isConsumer) {
					setDirectOutboundWorkflow();
				} else {
					contractPrx.setWorkFlowName(UIGlobals.AS2InboundBP);
				}
			}
		}

		contractPrx.setActive(true);
		int type = -2;
		// overwrite information with latest for contractExtensions before it
		// goes to be persisted below

		if (producer.getEntityIdentifier() == null
				|| producer.getEntityID().trim().length() == 0) {
			producer.findByObjectID(producer.getProfileID());
		}
		if (consumer.getEntityIdentifier() == null
				|| consumer.getEntityID().trim().length() == 0) {
			consumer.findByObjectID(consumer.getProfileID());
		}

		// Existing contract: the known extensions get the latest email and identifier values, the
		// identity ones from the consumer and the partner ones from the producer. Blank values
		// leave an extension unchanged, and absent extensions are not created here.
		if ((contractPrx.getObjectID() != null)
				&& (contractPrx.getObjectID().trim().length() != 0)) {
			if (UIGlobals.out.debug) {
				UIGlobals.out
						.logDebug("[AS2TradingPartnerInfo] updating existing contract");
			}

			if (this.contractExtPrx == null) {
				this.contractExtPrx = new ContractExtnProxy();
			}
			try {
				ContractExtnProxy existingExtn = null;
				ContractExtnProxy contractExtPrx = this.contractExtPrx;
				ArrayList contractExtensions = ContractExtnProxy
						.listAllByContractID(contractPrx.getObjectID());
				Map extnMap = null;
				if (contractExtensions != null && contractExtensions.size() > 0) {
					if (UIGlobals.out.debug) {
						UIGlobals.out
								.logDebug("[AS2TradingPartnerInfo] found extensions for this contract");
						UIGlobals.out
								.logDebug("[AS2TradingPartnerInfo] size is: "
										+ contractExtensions.size());
					}
					for (int i = 0; i < contractExtensions.size(); i++) {
						extnMap = (Map) contractExtensions.get(i);
						existingExtn = new ContractExtnProxy();
						existingExtn.findByObjectID((String) extnMap
								.get("OBJECT_ID"));
						if (existingExtn != null) {
							if ((existingExtn.getContractExtnName() != null && existingExtn
									.getContractExtnName().equals(
											"IdentityEmailAddress"))) {
								if (UIGlobals.out.debug) {
									UIGlobals.out
											.logDebug("[AS2TradingPartnerInfo] setting the email address");
								}

								keyVal = consumer.getTransportMailID();
								if (keyVal != null && keyVal.trim().length() > 0) {
									existingExtn.setValue(keyVal.trim());
								}

							} else if ((existingExtn.getContractExtnName() != null && existingExtn
									.getContractExtnName().equals(
											"IdentityIdentifier"))) {
								if (UIGlobals.out.debug) {
									UIGlobals.out
											.logDebug("[AS2TradingPartnerInfo] setting the identifier");
								}
								keyVal = consumer.getEntityIdentifier();
								if (keyVal != null && keyVal.trim().length() > 0) {
									existingExtn.setValue(keyVal.trim());
								}

							} else if ((existingExtn.getContractExtnName() != null && existingExtn
									.getContractExtnName().equals(
											"PartnerEmailAddress"))) {

								if (UIGlobals.out.debug) {
									UIGlobals.out
											.logDebug("[AS2TradingPartnerInfo] setting the partner email");
								}
								keyVal = producer.getTransportMailID();
								if (keyVal != null && keyVal.trim().length() > 0) {
									existingExtn.setValue(keyVal.trim());
								}

							} else if ((existingExtn.getContractExtnName() != null && existingExtn
									.getContractExtnName().equals(
											"PartnerIdentifier"))) {
								if (UIGlobals.out.debug) {
									UIGlobals.out
											.logDebug("[AS2TradingPartnerInfo] setting the partner identifier");
								}
								keyVal = producer.getEntityIdentifier();
								if (keyVal != null && keyVal.trim().length() > 0) {
									existingExtn.setValue(keyVal.trim());
								}

							}
							// Every extension found is written back, including those with other
							// names, which stay unchanged.
							existingExtn.updateContractExtn();
						}// end of if (existingExtn != null)
		   }// end of for loop through all the existing extensions
	    }// end of if block for contractExtensions

			// The contract is updated after its extensions; a ProfileException is logged and
			// rethrown.
			contractPrx.updateContract();
		} catch (ProfileException ex) {
			if (contractPrx != null) {
				UIGlobals.out
						.logError("[AS2TradingPartnerInfo] Encountered problem with contract ID: "
								+ contractPrx.getObjectID());
			}
			UIGlobals.out
					.logException(
							"[AS2TradingPartnerInfo] encountered problem updating contract and/or it's extentions",
							ex);
			throw ex;
		}
		} else { // then create new contract

			// A failed create deletes any contract row under the object id and rethrows, which
			// fails the contract step.
			try {
				contractPrx.createContract();
			} catch (Exception ex) {
				UIGlobals.out
						.logException(
								"[AS2TradingPartnerInfo] failed to create/update contractPrx with ID ( set only if this was an update)"
										+ contractPrx.getObjectID(), ex);
				cleanup(new String[] {"DELETE FROM SCI_CONTRACT where OBJECT_ID=?"},
						new String[] {contractPrx.getObjectID()});
				throw ex;
			}

			if (UIGlobals.out.debug) {
				UIGlobals.out
						.logDebug("[AS2TradingPartnerInfo] created new contract");
			}
			// create contract extensions

			try {
				// New contract: up to four extensions, each created only for a non-blank value.
				// The identity email and identifier come from the consumer, the partner email and
				// identifier from the producer. The field is cleared after each create.
				keyVal = consumer.getTransportMailID();
				if (keyVal != null && keyVal.trim().length() > 0) {
					this.contractExtPrx = new ContractExtnProxy();
					this.contractExtPrx.setType(type);
					this.contractExtPrx.setContractExtnName("IdentityEmailAddress");
					this.contractExtPrx.setValue(keyVal.trim());
					this.contractExtPrx.setContractID(contractPrx.getObjectID());
					if (UIGlobals.out.debug) {
						UIGlobals.out
								.logDebug("[AS2TradingPartnerInfo] created new email contract extension");
					}

					this.contractExtPrx.createContractExtn();
					this.contractExtPrx = null;
				} // end of if block for email overwrite

				keyVal = consumer.getEntityIdentifier();
				if (UIGlobals.out.debug) {
					UIGlobals.out
							.logDebug("[AS2TradingPartnerInfo] producer identifier: "
									+ keyVal);
				}
				if (keyVal != null && keyVal.trim().length() > 0) {
					this.contractExtPrx = new ContractExtnProxy();
					this.contractExtPrx.setType(type);
					this.contractExtPrx.setContractExtnName("IdentityIdentifier");
					this.contractExtPrx.setValue(keyVal.trim());
					this.contractExtPrx.setContractID(contractPrx.getObjectID());
					if (UIGlobals.out.debug) {
						UIGlobals.out
								.logDebug("[AS2TradingPartnerInfo] created new identifier contract extension");
					}
					this.contractExtPrx.createContractExtn();
					this.contractExtPrx = null;
				}

				if (UIGlobals.out.debug) {
					UIGlobals.out
							.logDebug("[AS2TradingPartnerInfo] finding the production profile");
				}

				keyVal = producer.getTransportMailID();
				if (keyVal != null && keyVal.trim().length() > 0) {
					this.contractExtPrx = new ContractExtnProxy();
					this.contractExtPrx.setType(type);
					this.contractExtPrx.setContractExtnName("PartnerEmailAddress");
					this.contractExtPrx.setValue(keyVal.trim());
					this.contractExtPrx.setContractID(contractPrx.getObjectID());
					if (UIGlobals.out.debug) {
						UIGlobals.out
								.logDebug("[AS2TradingPartnerInfo] created new partner contract extension");
					}

					this.contractExtPrx.createContractExtn();
					this.contractExtPrx = null;
				} // end of if block

				keyVal = producer.getEntityIdentifier();
				if (UIGlobals.out.debug) {
					UIGlobals.out
							.logDebug("[AS2TradingPartnerInfo] consumer identifier: "
									+ keyVal);
				}

				if (keyVal != null && keyVal.trim().length() > 0) {
					this.contractExtPrx = new ContractExtnProxy();
					this.contractExtPrx.setType(type);
					this.contractExtPrx
							.setContractExtnName("PartnerIdentifier");
					this.contractExtPrx.setValue(keyVal.trim());
					this.contractExtPrx.setContractID(contractPrx.getObjectID());
					if (UIGlobals.out.debug) {
						UIGlobals.out
								.logDebug("[AS2TradingPartnerInfo] created new partner identifier extension");
					}
					this.contractExtPrx.createContractExtn();
					this.contractExtPrx = null;
				} // end of if block

			} catch (ProfileException ex) {
				if (contractPrx != null) { 
					UIGlobals.out
							.logError("[AS2TradingPartnerInfo] Encountered problem with contract ID: "
									+ contractPrx.getObjectID());
				}
				UIGlobals.out
						.logException(
								"[AS2TradingPartnerInfo] encountered exception while creating extensions for Contract ",
								ex);

				throw ex;
			}
		} // end of else block

		// Only the outbound call records the name, which createRule later uses as the route
		// target.
		if (isConsumer) {
			outBoundContractName = contractPrx.getContractName();			
		}

		return contractPrx.getContractID();
	}
	
	/**
	 * Runs statements that take no parameters.
	 */
	protected void cleanup(String[] sqlStatements) {
		cleanup(sqlStatements, null);
	}

	/**
	 * Runs each statement in one transaction, binding params[i] as its only parameter, and commits
	 * at the end. Any failure rolls back all of them and is logged, not thrown. When params is
	 * given, it needs an entry for every statement.
	 */
	private void cleanup(String[] sqlStatements, String[] params) {
		if (sqlStatements != null) {
			PreparedStatement pstmt = null;
			Connection conn = null;
			try {
				conn = UIGlobals.getConnection();
				conn.setAutoCommit(false);
				for (int i = 0; i < sqlStatements.length; i++) {
					if (UIGlobals.out.debug) {
						UIGlobals.out
								.logDebug("[TPartnerEditor] trying to execute: --- "
										+ sqlStatements[i] + " ---");
					}
					pstmt = conn.prepareStatement(sqlStatements[i]);
					pstmt.clearParameters();
					if (params != null) {
						pstmt.setString(1, params[i]);
					}
					pstmt.executeUpdate();
					pstmt.close();
				}
				conn.commit();
			} catch (Exception ex) {
				try {
					conn.rollback();
				} catch (SQLException sqex) {
					UIGlobals.out
							.logException(
									"[TPartnerEditor]",
									ex);
				}

				UIGlobals.out
						.logException(
								"[TPartnerEditor]", ex);
			} finally {
				try {
					if (pstmt != null) {
						pstmt.close();
					}
				} catch (Exception e) {
					UIGlobals.out
							.logException(
									"[TPartnerEditor] PreparedStatement is already closed",
									e);
				}
				try {
					if (conn != null) {
						UIGlobals.freeConnection(conn);
					}
				} catch (Exception e) {
					UIGlobals.out
							.logException(
									"[TPartnerEditor] Error closing connection ",
									e);
				}

			}
		}
	}

	/**
	 * Current inbound user name; whether the organization is the default is decided by comparing
	 * its object id with the configured default id.
	 */
	private String deriveInboundMailboxUserName() {
		String partnerIdentityName = partnerProxy.getEntityName();
		String orgProfileId = new AS2ProfileProxy()
				.getDefaultOrganisationProfileId();
		boolean isDefaultOrg = orgProxy.getObjectID().equals(orgProfileId);
		return AS2TradingPartnerInfo.deriveInboundMailboxUserName(partnerIdentityName, isDefaultOrg);
	}

	/**
	 * Like deriveInboundMailboxUserName() but from the old partner name when one was recorded, so
	 * the user that existed before a rename can be found.
	 */
	private String deriveOriginalInboundMailboxUserName() {
		String orgProfileId = new AS2ProfileProxy()
				.getDefaultOrganisationProfileId();
		boolean isDefaultOrg = orgProxy.getObjectID().equals(orgProfileId);

		String partnerName = getOldPartnerName();
		if (partnerName == null) {
			partnerName = partnerProxy.getEntityName();
		}

		partnerName = deriveInboundMailboxUserName(partnerName, isDefaultOrg);
		return partnerName;
	}

	/**
	 * Default inbound path: /AS2/<partner>/Inbound for the default organization,
	 * /AS2/<org>/<partner>/Inbound otherwise. Returns null when a needed entity is missing.
	 */
	public String getDefaultInbound() {
		String _inbound = null;
		if (isDefaultOrgRelationship) {
			if (partnerProxy.getEntityProxy() != null) {
				_inbound = AS2_MAILBOX_PREFIX + partnerProxy.getEntityName()
						+ INBOUND_MAILBOX_SUFFIX;
			}
		} else {
			if (partnerProxy.getEntityProxy() != null
					&& orgProxy.getEntityProxy() != null) {
				_inbound = AS2_MAILBOX_PREFIX + orgProxy.getEntityName() + "/"
						+ partnerProxy.getEntityName()
						+ INBOUND_MAILBOX_SUFFIX;
			}
		}
		return _inbound;
	}

	/**
	 * Default outbound path, built like getDefaultInbound but ending in /Outbound; the
	 * default-organization branch does not check whether the partner entity is present.
	 */
	public String getDefaultOutbound() {
		String _outbound = null;
		if (isDefaultOrgRelationship) {
			_outbound = AS2_MAILBOX_PREFIX + partnerProxy.getEntityName()
					+ OUTBOUND_MAILBOX_SUFFIX;
		} else {
			if (partnerProxy.getEntityProxy() != null
					&& orgProxy.getEntityProxy() != null) {
				_outbound = AS2_MAILBOX_PREFIX + orgProxy.getEntityName() + "/"
						+ partnerProxy.getEntityName()
						+ OUTBOUND_MAILBOX_SUFFIX;
			}
		}
		return _outbound;
	}
	
	/**
	 * Inbound path for the current mode: the default path, or <virtualMailbox>/Inbound, where a
	 * root of / gives /Inbound. Example: virtual mailbox /Data/PartnerA gives
	 * /Data/PartnerA/Inbound.
	 */
	public String getInboundMailbox()
	{
		String inMailbox = null;
		if(defaultOrVirtual.equals(DEFAULT_MBOX)) {
			inMailbox = getDefaultInbound();
		} else {
			if(virtualMailbox.equals(INBOUND_MAILBOX_USER_2_VIRTUAL_ROOT)) {
				inMailbox = INBOUND_MAILBOX_SUFFIX;
			} else {
				inMailbox = virtualMailbox + INBOUND_MAILBOX_SUFFIX;
			}
		}
		return inMailbox;
	}
	
	/**
	 * Same rule as getInboundMailbox, with the /Outbound suffix.
	 */
	public String getOutboundMailbox()
	{
		String outMailbox = null;		
		if (getDefaultOrVirtual().equals(DEFAULT_MBOX)) {
			outMailbox = getDefaultOutbound();
		} else {
			if(virtualMailbox.equals(INBOUND_MAILBOX_USER_2_VIRTUAL_ROOT)) {
				outMailbox = OUTBOUND_MAILBOX_SUFFIX;
			} else {
				outMailbox = virtualMailbox + OUTBOUND_MAILBOX_SUFFIX;
			}
		}
		return outMailbox;
	}	

	/**
	 * Parent path of a mailbox: /AS2/PartnerA/Inbound gives /AS2/PartnerA and /Inbound gives /. A
	 * path without any slash makes substring throw StringIndexOutOfBoundsException, and null gives
	 * null.
	 */
	public static String getVirtualRootForMailbox(String mailboxPath) {
		String virtualRoot = null;
		if (mailboxPath != null) {
			// we assume Mailbox Path never ends with "/"
			int delimIndex = mailboxPath.lastIndexOf("/");
			if (delimIndex == 0)
			{
				virtualRoot = "/";
			}
			else // parent path of the last node
			{	 
				virtualRoot = mailboxPath.substring(0, delimIndex);
			}
		}
		return virtualRoot;
	}

	/**
	 * Last path segment: /AS2/PartnerA/Inbound gives Inbound; a path without a slash is returned
	 * whole.
	 */
	public static String getMailboxNodeName(String mailboxPath) {
		String mailboxNodeName = null;
		if (mailboxPath != null) {
			mailboxNodeName = mailboxPath.substring(mailboxPath
					.lastIndexOf("/") + 1);
		}
		return mailboxNodeName;
	}

	public static Mailbox createOutboundMailbox(String ssOutboundMailbox,
			String ssDefaultOrVirtual) throws MailboxRepositoryException
	{
		return createOutboundMailbox(ssOutboundMailbox, ssDefaultOrVirtual, null);
	}
	
	/**
	 * Returns an existing outbound mailbox untouched, or creates it. In default mode it is created
	 * with any missing parents; in virtual mode it is created as one mailbox under its parent
	 * path, granted to MBX_daemon.
	 */
	public static Mailbox createOutboundMailbox(String ssOutboundMailbox,
			String ssDefaultOrVirtual, String mboxDescription)
			throws MailboxRepositoryException {
		String[] users = new String[1];
		users[0] = AS2TradingPartnerInfo.OUTBOUND_MAILBOX_USER;
		String[] groups = new String[0];
		IRepository repository = MailboxFactory.getRepository();
		Mailbox mbox = repository.getMailbox(ssOutboundMailbox);
		if (mbox == null) {
			// Create the mailboxes in reverse order, starting 
			// with the outerMostParent first and then successively nested
			if (ssDefaultOrVirtual.equals(AS2TradingPartnerInfo.DEFAULT_MBOX)) {
				if (mboxDescription == null)
				{
					mbox = createMailboxRecursively(
							ssOutboundMailbox,
							AS2TradingPartnerInfo.OUTBOUND_MAILBOX_USER);
				}
				else
				{
					mbox = createMailboxRecursively(
							ssOutboundMailbox,
							AS2TradingPartnerInfo.OUTBOUND_MAILBOX_USER, mboxDescription);
				}
			} else {
				if (mboxDescription == null)
					mboxDescription = AS2TradingPartnerInfo.DEFAULT_OUTBOUND_MBOX_DESCRIPTION;
				mbox = MailboxUtil.createMailbox(
								getMailboxNodeName(ssOutboundMailbox), 
								getVirtualRootForMailbox(ssOutboundMailbox),
								mboxDescription, 
								users, groups, null);
			}
		}
		return mbox;
	}

	private Mailbox createOutboundMailbox()
			throws MailboxRepositoryException {
		String ssOutboundMailbox = getOutboundMailbox();
		return createOutboundMailbox(ssOutboundMailbox,
				defaultOrVirtual);
	}

	// Creates the parent mailboxes as necessary, as well as the
	// mailbox containing the path that is passed in.
	public static Mailbox createMailboxRecursively(String mailboxPath,
			String user, String mboxDescription) throws MailboxRepositoryException {
		// Walks the path upward to list the parent paths, creates the missing ones outermost first
		// without users, then creates the leaf mailbox for the given user. For
		// /AS2/OrgB/PartnerA/Outbound there are four tokens, so three parents are listed and
		// created in the order /AS2, /AS2/OrgB, /AS2/OrgB/PartnerA. The leaf is created without
		// checking whether it exists.
		StringTokenizer st = new StringTokenizer(mailboxPath, "/");
		int numParentMailboxes = st.countTokens() - 1;

		if (UIGlobals.out.debug) {
			UIGlobals.out
					.logDebug("createMailboxRecursively - ENTERED");
			UIGlobals.out.logDebug("numParentMailboxes ["
					+ numParentMailboxes + "]");
			UIGlobals.out.logDebug("mailboxPath [" + mailboxPath + "]");
		}

		IRepository repository = MailboxFactory.getRepository();
		Mailbox mbox = null;
		List<String> parentMailboxPaths = new ArrayList<String>();
		String tmpPath = mailboxPath;
		while (numParentMailboxes > 0) {
			if (UIGlobals.out.debug) {
				UIGlobals.out.logDebug("tmpPath [" + tmpPath + "]");
			}
			tmpPath = tmpPath.substring(0, tmpPath.lastIndexOf("/"));
			// Stops at the root so / itself is never created as a parent.
			if (tmpPath.equals("/")) {
				break;
			}
			parentMailboxPaths.add(0, tmpPath);
			numParentMailboxes--;
		}

		for (Iterator mboxIter = parentMailboxPaths.iterator(); mboxIter
				.hasNext();) {
			tmpPath = (String) mboxIter.next();
			if (UIGlobals.out.debug) {
				UIGlobals.out.logDebug("Creating mailbox ["
						+ tmpPath + "]");
			}
			if (repository.getMailbox(tmpPath) == null) {
				repository.createMailbox(getMailboxNodeName(tmpPath),
						getVirtualRootForMailbox(tmpPath), mboxDescription,
						null);
			}
		}

		String[] users = new String[1];
		users[0] = user;
		String[] groups = new String[0];
		mbox = MailboxUtil
				.createMailbox(getMailboxNodeName(mailboxPath),
						getVirtualRootForMailbox(mailboxPath), mboxDescription,
						users, groups, null);
		return mbox;
	}
	
	/**
	 * Uses the generic wizard description for the parents and the leaf.
	 */
	public static Mailbox createMailboxRecursively(String mailboxPath,
			String user) throws MailboxRepositoryException {
		return createMailboxRecursively(mailboxPath, user,
										AS2TradingPartnerInfo.DEFAULT_MBOX_DESCRIPTION);
	}

	/**
	 * Rule selecting the outbound mailbox of the current mode.
	 */
	private void createRule(Rule rule) throws MailboxRouterException {
		createRule(rule, getOutboundMailbox());
	}
	
	/**
	 * Rule for a given mailbox path that routes to outBoundContractName on behalf of userName. The
	 * entity part of its description is <partner>_<org>, the form saveRelationship searches for.
	 */
	private void createRule(Rule rule, String mailboxDir) 
		throws MailboxRouterException 
	{
		String name;
		new RouterImpl();
		name = partnerProxy.getEntityName() + "_"
		+ orgProxy.getEntityName();
		createRule(rule, name, outBoundContractName, userName, mailboxDir);
	}

	/**
	 * Fills a new rule with an ASAP evaluation, a route to the named contract acting as
	 * MBX_daemon, a selector on the outbound mailbox, and a description holding the wizard prefix,
	 * creation time and user. It then stores on the rule the id the router returns.
	 */
	public static void createRule(Rule rule, String ssEntityName,
			String ssOutContractName, String ssUserName, String ssOutboundMailbox)
			throws MailboxRouterException {
		IRouter router = new RouterImpl();
		rule.setEvaluation(Evaluation.createASAPEvaluation());
		rule.setAction(ActionFactory
				.createRouteToContractAction(ssOutContractName));
		rule.getAction().setUserId(
				AS2TradingPartnerInfo.OUTBOUND_MAILBOX_USER);
		rule.setPattern(Pattern.createMailboxSelectorPattern(ssOutboundMailbox));
		rule.setDescription(new RuleDescription(
						AS2TradingPartnerInfo.DEFAULT_ROUTING_RULE_DESCRIPTION
								+ ssEntityName, new Date(System
								.currentTimeMillis()), ssUserName));
		String ruleID = router.createRule(rule);
		rule.setId(ruleID);
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String s) {
		userName = s;
	}

	/**
	 * Constructs one instance, which runs the licence check, then ends the JVM through
	 * Util.exitForJVMBug.
	 */
	public static void main(String[] args) throws Exception {
		new AS2TradingPartnerInfo();
		Util.exitForJVMBug();
	}

	private void updateRule(Rule rule) throws MailboxRouterException {
		updateRule(rule, getOutboundMailbox());
	}
	
	/**
	 * Replaces only the rule's pattern, with a selector on one mailbox path, and saves it; action,
	 * evaluation and description stay as they were.
	 */
	public static void updateRule(Rule rule, String ssOutboundMailbox) 
		throws MailboxRouterException {		
		IRouter router = new RouterImpl();
		String[] mboxPaths = new String[1];
		mboxPaths[0] = ssOutboundMailbox;
		Pattern pattern = Pattern.createMailboxPathsSelectorPattern(mboxPaths);
		rule.setPattern(pattern);
		router.updateRule(rule);
	}

	/**
	 * Creates the user held in inboundMailboxUser, which must be derived before this call.
	 */
	private void createUserForPartner() throws PermissionException {
		String ssEntityName = partnerProxy.getEntityName();
		createUserForPartner(ssEntityName, inboundMailboxUser);
	}

	/**
	 * Creates the user unless one with exactly this name exists; listUsers receives the name, but
	 * the loop still compares names exactly. A new user gets a hashed random password, the entity
	 * name as first and last name, language en and a timeout of 3600. Failure to add throws
	 * PermissionException.
	 */
	public static void createUserForPartner(String ssEntityName, String ssInboundMailboxUser) throws PermissionException
	{
		// create inbound mailbox user for partner
		com.obbenor.woodstock.security.SecurityManager secMgr = com.obbenor.woodstock.security.SecurityManager
				.getInstance();
		Vector v = secMgr.listUsers(ssInboundMailboxUser);
		boolean userFound = false;
		Iterator i = v.iterator();
		while (!userFound && i.hasNext()) {
			User u = (User) i.next();
			if (u.getUserName().equals(
					ssInboundMailboxUser)) {
				userFound = true;
			}
		}
		if (!userFound) {
			boolean superuser = false;
			String email = null;
			String pager = null;
			String version = null;
			String downloadtime = null;
			String parentid = null;
			String entityid = null;
			String uid = ssInboundMailboxUser;
			String pass = Util.hashPassword(UUID.randomUUID().toString());
			String fname = ssEntityName; // partner proxy
			String lname = fname;
			String DEFAULT_USER_LANG = "en";
			int timeout = 3600;
			boolean isUserCreated = false;

			isUserCreated = secMgr.addUser(uid, pass, DEFAULT_USER_LANG, email,
					fname, lname, pager, version, downloadtime, superuser,
					parentid, entityid, timeout);
			if (!isUserCreated) {
				throw new PermissionException("Failed to create user: [" + uid
						+ "]");
			}
		}
	}

	/**
	 * Creates or edits the file system adapter instance that collects files for this relationship.
	 * It names the instance and sets its folders, file naming, schedule, start workflow by MDN
	 * setting, contract and collection limit. It then saves it and deletes the old instance when
	 * the name changed. Returns 0, or FS_FAILURE after any exception, which is logged.
	 */
	private int createFSInstance(String contractID, String userID) {

		ServiceDefinition sdef = UIGlobals.serviceDefinitions;
		SDI sdi = null;

		if (fs_sii == null) {
			if (UIGlobals.out.debug) {
				UIGlobals.out.logDebug("{AS2Editor] creating new fs_sii");
			}
			fs_sii = new SII();
		}
		String oldName = null;
		ServiceEditor theEditor = null;
		boolean FSA_rename = false;
		SII new_fsa_sii = null;

		try {
			// An instance with a name and a service definition is an existing one to edit;
			// otherwise a new instance of the AS2FileSystem type is set up.
			if ((fs_sii.getName() != null) && (fs_sii.getSDI() != null)) {
				// Then we are doing an edit on the last object.
				sdi = fs_sii.getSDI();
				oldName = fs_sii.getName();
				// After a name change the settings go to a copy, so the old instance remains until
				// the new one is saved and is deleted afterwards.
				if ((oldName != null)
						&& (hasNameChanged || hasProfileNameChanged)) {
					FSA_rename = true;
					new_fsa_sii = fs_sii.copySII();
				}

				if (FSA_rename) {
					theEditor = new ServiceEditor(
							new_fsa_sii,
							sdef.getServiceGroups(sdi.getName(), "instance",
									sdi.getParms()),
							sdef.getServiceStatus(sdi.getName()));
				} else {
					theEditor = new ServiceEditor(
							fs_sii,
							sdef.getServiceGroups(sdi.getName(), "instance",
									sdi.getParms()),
							sdef.getServiceStatus(sdi.getName()));
				}
			} else {
				theEditor = new ServiceEditor(fs_sii, null, null);
				theEditor.setServiceType(FILESYS_ADPT, sdef.getServiceGroups(
						FILESYS_ADPT, "instance", theEditor.serviceParms()),
						sdef.getServiceStatus(FILESYS_ADPT));
			}

			theEditor.setFromAS2Wizard(true);

			StringBuilder fsName = new StringBuilder();
			// Renamed and new instances get <org>_<partner>_FS, or <partner>_FS for the default
			// organization; otherwise the old name is kept.
			if (hasNameChanged || hasProfileNameChanged  
					 || oldName == null) {
				if (!isDefaultOrgRelationship) {
					fsName.append(orgProxy.getEntityName()).append("_");
				}
				fsName.append(partnerProxy.getEntityName())
						.append("_FS");
			} else {
				fsName.append(oldName);
			}
			theEditor.setDisplayName(fsName.toString());
			theEditor.setName(fsName.toString());
			theEditor.setParam("collectionFolder", m_ssCollectionDir);
			if (m_ssExtractionDir != null) {
				theEditor.setParam("extractionFolder", m_ssExtractionDir);
			}
			theEditor.setParam("useSubFolders", "true");
			// keepPath follows whether the keep-file-name setting contains full_path; a null
			// setting throws, and the method returns FS_FAILURE.
			if (m_ssKeepFileName.indexOf("full_path") >= 0) {
				theEditor.setParam("keepPath", "true");
			} else {
				theEditor.setParam("keepPath", "false");
			}
			theEditor.setParam("assignFilename", "false");
			theEditor.setParam("bootstrap", "true");
			// Hours default to 0. Minutes default to 5 when hours were also missing, and to 0
			// otherwise.
			boolean areHoursSet = true;
			if (hours == null) {
				areHoursSet = false;
				hours = "0";
			}
			if (mins == null) {
				if (areHoursSet) {
					mins = "0";
				} else {
					mins = "5";
				}
			}

			theEditor.setParam("schedOnMin", "0");
			theEditor.setParam("schedHour", hours);// in hours
			theEditor.setParam("schedMinute", mins);// in mins

			int dayOfWeek = -1;
			switch (dayOfWeek) {
			case 1:
				dayOfWeek = 2; // 2 - monday
				break;
			case 2:
				dayOfWeek = 3; // 3 - tuesday
				break;
			case 3:
				dayOfWeek = 4; // 4 - wednesday
				break;
			case 4:
				dayOfWeek = 5; // 5 - thursday
				break;
			case 5:
				dayOfWeek = 6; // 6 - friday
				break;
			case 6:
				dayOfWeek = 7; // 7 - saturday
				break;
			case 7:
				dayOfWeek = 1; // 1 - sunday
				break;
			default:
				dayOfWeek = -1;
			}

			// Non-numeric schedule values throw NumberFormatException, which ends in FS_FAILURE.
			int hour = Integer.parseInt(hours);
			int minute = Integer.parseInt(mins);

			int old_hour = Integer.parseInt(old_hours);
			int old_minute = Integer.parseInt(old_mins);

			// skip the scheduler update when the interval is unchanged
			if ((old_hour == hour) && (old_minute == minute)) {
				if (UIGlobals.out.debug) {
					UIGlobals.out
							.logDebug("[AS2Editor] - No changes in Schedule Hour and Minute, skip updating Scheduler");
				}
			} else {

				// The timing XML covers the whole day (0000-2359) with an interval of hour * 60 +
				// minute minutes: 1 hour 30 minutes gives 90, and the defaults 0 and 5 give 5. It
				// and the scheduling user are set only when the schedule changed.
				StringBuffer txml = new StringBuffer();
				txml.append("<timingxml>");
				txml.append(FlatUtil.LINE_SEP);
				txml.append("<days>");
				txml.append(FlatUtil.LINE_SEP);
				txml.append("<day ofWeek=\"" + dayOfWeek + "\">");
				txml.append(FlatUtil.LINE_SEP);
				txml.append("<times>");
				txml.append(FlatUtil.LINE_SEP);
				txml.append("<timeRange>");
				txml.append(FlatUtil.LINE_SEP);
				txml.append("<range>0000-2359</range>");
				txml.append(FlatUtil.LINE_SEP);
				txml.append("<interval>"
						+ String.valueOf(hour * 60 + minute)
						+ "</interval>");//in min
				txml.append(FlatUtil.LINE_SEP);
				txml.append("<onMinute>0</onMinute>");
				txml.append(FlatUtil.LINE_SEP);
				txml.append("</timeRange>");
				txml.append(FlatUtil.LINE_SEP);
				txml.append("</times>");
				txml.append(FlatUtil.LINE_SEP);
				txml.append("</day>");
				txml.append(FlatUtil.LINE_SEP);
				txml.append("</days>");
				txml.append(FlatUtil.LINE_SEP);
				txml.append("</timingxml>");
				txml.append(FlatUtil.LINE_SEP);

				theEditor.setParam("timingXML", txml.toString());

				theEditor.setParam("schedUserID", userID);
				

			}

			// The start workflow follows the partner's MDN settings: synchronous, asynchronous or
			// none.
			if (isSynchMDN()) {
				if (UIGlobals.out.debug) {
					UIGlobals.out
							.logDebug("[AS2TradingPartnerInfo] AS2CollectBP_synchMDN");
				}
				theEditor.setParam("initialWorkFlowId",
						UIGlobals.AS2CollectBP_synchMDN);
			} else if (isAsynchMDN()) {
				if (UIGlobals.out.debug) {
					UIGlobals.out
							.logDebug("[AS2TradingPartnerInfo] AS2CollectBP_asynchMDN");
				}
				theEditor.setParam("initialWorkFlowId",
						UIGlobals.AS2CollectBP_asynchMDN);
			} else {
				if (UIGlobals.out.debug) {
					UIGlobals.out
							.logDebug("[AS2TradingPartnerInfo] AS2CollectBP_noMDN");
				}
				theEditor
						.setParam("initialWorkFlowId",
								UIGlobals.AS2CollectBP_noMDN);
			}
			// The instance is saved in the active state.
			theEditor.serviceInstance().setActiveStatus(1);
			theEditor.setParam("contract", contractID);
			theEditor.setParam("maxCollect", this.maxCollect);
			theEditor.save();
			// The old instance is removed only after the new one is saved, and only when the two
			// names differ ignoring case.
			if (oldName != null) {
				if(!oldName.equalsIgnoreCase(fsName.toString())) {
					SII _sii = SII.get(oldName);
					_sii.deactivate();
					_sii.delete();
				}
			}
		} catch (Exception ex) {
			UIGlobals.out.logException("[AS2Editor while creating a File System instance", ex);
			return AS2TradingPartnerInfo.FS_FAILURE;
		}
		return 0;
	}

	/**
	 * Outbound workflow for mailbox collection, chosen by the partner's MDN settings.
	 */
	private void setMailboxOutboundWorkflow() {
		if (isSynchMDN()) {
			if (UIGlobals.out.debug) {
				UIGlobals.out
						.logDebug("[AS2TradingPartnerInfo] AS2MboxOutboundBP_synchMDN");
			}
			contractPrx.setWorkFlowName(UIGlobals.AS2MboxOutboundBP_synchMDN);

		} else if (isAsynchMDN()) {
			if (UIGlobals.out.debug) {
				UIGlobals.out
						.logDebug("[AS2TradingPartnerInfo] AS2MboxOutboundBP_asynchMDN");
			}
			contractPrx.setWorkFlowName(UIGlobals.AS2MboxOutboundBP_asynchMDN);
		} else {
			if (UIGlobals.out.debug) {
				UIGlobals.out
						.logDebug("[AS2TradingPartnerInfo] AS2MboxOutboundBP_noMDN");
			}
			contractPrx.setWorkFlowName(UIGlobals.AS2MboxOutboundBP_noMDN);
		}
	}

	/**
	 * Outbound workflow for direct-process collection, chosen by the same MDN checks.
	 */
	private void setDirectOutboundWorkflow() {
		String wfName = null;
		// Set the outbound BP based on the MDN type
		if (isSynchMDN()) {
			wfName = UIGlobals.AS2DirectOutboundBP_synchMDN;
		} else if (isAsynchMDN()) {
			wfName = UIGlobals.AS2DirectOutboundBP_asynchMDN;
		} else {
			wfName = UIGlobals.AS2DirectOutboundBP_noMDN;
		}
		if (UIGlobals.out.debug) {
			UIGlobals.out 
				.logDebug("[AS2TradingPartnerInfo] Setting outbound AS2 workflow: " + wfName); 
		}
		contractPrx.setWorkFlowName(wfName); 
	}

	/**
	 * Checks whether the synch MDN type is requested.
	 */
	private boolean isSynchMDN() {
		// True when the partner's receipt type is 1 and its receipt delivery mode is 0; null
		// values give false.
		boolean ret = false;
		if (partnerProxy.getDeliveryChannelProxy().getReceiptType() != null
				&& partnerProxy.getDeliveryChannelProxy().getReceiptType()
						.equals(Integer.toString(1))
				&& partnerProxy.getDeliveryChannelProxy()
						.getReceiptDeliveryMode() != null
				&& partnerProxy.getDeliveryChannelProxy()
						.getReceiptDeliveryMode().equals(
								Integer
										.toString(0))) {
			if (UIGlobals.out.debug) {
				UIGlobals.out.logDebug("[AS2TradingPartnerInfo] isSynchMDN - true");
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * Checks whether the asynch MDN type is requested.
	 */
	private boolean isAsynchMDN() {
		// True when the receipt type is 1 and the delivery mode is 1, 2 or 3. When neither this
		// nor isSynchMDN holds, callers choose the no-MDN workflows.
		boolean ret = false;
		if (partnerProxy.getDeliveryChannelProxy().getReceiptType() != null
				&& partnerProxy.getDeliveryChannelProxy().getReceiptType()
						.equals(Integer.toString(1))
				&& partnerProxy.getDeliveryChannelProxy()
						.getReceiptDeliveryMode() != null
				&& (partnerProxy.getDeliveryChannelProxy()
						.getReceiptDeliveryMode().equals(
								Integer
										.toString(1)) || (partnerProxy
						.getDeliveryChannelProxy().getReceiptDeliveryMode()
						.equals(Integer
								.toString(3)) 
						|| (partnerProxy.getDeliveryChannelProxy().getReceiptDeliveryMode().equals(
										Integer.toString(2)))))) {
			if (UIGlobals.out.debug) {
				UIGlobals.out.logDebug("[AS2TradingPartnerInfo] isAsynchMDN - true");
			}
			ret = true;
		}
		return ret;
	}

	public static Mailbox createInboundMailbox(String ssInboundMailbox,
			String ssInboundMailboxUser, String ssDefaultOrVirtual)
			throws MailboxRepositoryException {
		return createInboundMailbox(ssInboundMailbox, ssInboundMailboxUser, ssDefaultOrVirtual, null);
	}

	/**
	 * Creates the inbound mailbox for the given user: recursively in default mode, or as one
	 * mailbox in virtual mode. If the mailbox already exists, the user is added to its permission
	 * instead, so a second user can share an existing mailbox.
	 */
	public static Mailbox createInboundMailbox(String ssInboundMailbox,
			String ssInboundMailboxUser, String ssDefaultOrVirtual,
			String mboxDescription) throws MailboxRepositoryException 
	{
		String[] users = new String[1];
		users[0] = ssInboundMailboxUser;
		String[] groups = new String[0];
		IRepository repository = MailboxFactory.getRepository();
		Mailbox mbox = repository.getMailbox(ssInboundMailbox);
		if (mbox == null) {
			// Create the mailboxes in reverse order, starting 
			// with the outerMostParent first and then successively nested
			if (ssDefaultOrVirtual.equals(AS2TradingPartnerInfo.DEFAULT_MBOX)) {
				if (mboxDescription == null)
				{
					mbox = createMailboxRecursively(
						ssInboundMailbox, ssInboundMailboxUser);
				}
				else
				{
					mbox = createMailboxRecursively(
						ssInboundMailbox, ssInboundMailboxUser,  mboxDescription);
				}
			} else {
				if (mboxDescription == null)
				{
					mboxDescription = AS2TradingPartnerInfo.DEFAULT_INBOUND_MBOX_DESCRIPTION;
				}
				mbox = MailboxUtil.createMailbox(
						getMailboxNodeName(ssInboundMailbox), 
						getVirtualRootForMailbox(ssInboundMailbox), 
						mboxDescription,
						users, groups, null);
			}
		} else {
			// If the Mailbox already exists we need to add the new user
			// to the permission for that mailbox
			String mboxPermission = MailboxUtil.getMailboxPermissionLabel(ssInboundMailbox);
			if ( users != null && users.length > 0 )
			{
	            Collection newUserHash = new HashSet(users.length);
	            newUserHash.addAll(Arrays.asList(users));
	            UserXPerm.add(newUserHash, mboxPermission, true);
			}
		}
		return mbox;
	}

	/**
	 * Inbound mailbox of the current mode for inboundMailboxUser.
	 */
	private Mailbox createInboundMailbox()
			throws MailboxRepositoryException {
		String ssInboundMailbox = getInboundMailbox();
		return createInboundMailbox(ssInboundMailbox, 
				inboundMailboxUser, defaultOrVirtual);
	}

	/**
	 * Same as creation but with an explicit path; for an existing mailbox this only grants
	 * inboundMailboxUser its permission.
	 */
	private Mailbox updateInboundMailbox(String ssInboundMailbox)
			throws MailboxRepositoryException {
		return createInboundMailbox(ssInboundMailbox, inboundMailboxUser, defaultOrVirtual);
	}

	/**
	 * Code-returning variant of createDirectories used by saveRelationship. It skips blank paths
	 * and creates each missing directory with mkdirs. It returns DIR_FAILURE if any creation fails
	 * or throws, and 0 otherwise. A failed mkdirs does not stop the remaining directories.
	 */
	private int createDirectories(Object unused) {
		int rc = 0;
		String path = null;
		File tmp = null;
		try {
			if (m_ssCollectionDir != null
					&& m_ssCollectionDir.trim().length() > 0) {
				path = Util.ensureDirectoryPath(m_ssCollectionDir);
				tmp = new File(path);
				if (!tmp.isDirectory()) {
					if (UIGlobals.out.debug) {
						UIGlobals.out
								.logDebug("{AS2TradingPartnerInfo] creating directory : "
										+ path);
					}
					if (!tmp.mkdirs()) {
						rc = DIR_FAILURE;
					}
				} else {
					if (UIGlobals.out.debug) {
						UIGlobals.out
								.logDebug("{AS2TradingPartnerInfo] directory : "
										+ path + " exists!");
					}
				}
			}
			if (m_ssExtractionDir != null
					&& m_ssExtractionDir.trim().length() > 0) {
				path = Util.ensureDirectoryPath(m_ssExtractionDir);
				tmp = null;
				tmp = new File(path);
				if (!tmp.isDirectory()) {
					if (UIGlobals.out.debug) {
						UIGlobals.out
								.logDebug("{AS2TradingPartnerInfo] creating extraction directory : "
										+ path);
					}
					if (!tmp.mkdirs()) {
						rc = DIR_FAILURE;
					}
				} else {
					if (UIGlobals.out.debug) {
						UIGlobals.out
								.logDebug("{AS2TradingPartnerInfo] extraction directory : "
										+ path + " exists!");
					}
				}
			}
			if (m_ssErrorDir != null && m_ssErrorDir.trim().length() > 0) {
				path = Util.ensureDirectoryPath(m_ssErrorDir);
				tmp = null;
				tmp = new File(path);
				if (!tmp.isDirectory()) {
					if (UIGlobals.out.debug) {
						UIGlobals.out
								.logDebug("{AS2TradingPartnerInfo] creating error directory : "
										+ path);
					}
					if (!tmp.mkdirs()) {
						rc = DIR_FAILURE;
					}
				} else {
					if (UIGlobals.out.debug) {
						UIGlobals.out
								.logDebug("{AS2TradingPartnerInfo] error directory : "
										+ path + " exists!");
					}
				}
			}
		} catch (Exception ex) {
			UIGlobals.out.logException("[AS2TradingPartnerInfo]", ex);
			rc = DIR_FAILURE;
		}
		return rc;
	}

	/**
	 * Mailboxes offered for virtual mode: all of them, or those whose PATH contains the filter,
	 * leaving out paths under /AS2/ or ending in /Inbound or /Outbound. The current virtual
	 * mailbox is added back when it lies under /AS2/ so it stays selectable. Errors are logged and
	 * the list gathered so far is returned.
	 */
	public NameValuePairs getFilteredMailboxes() {
		NameValuePairs filteredMboxes = new NameValuePairs();
		IRepository rep = MailboxFactory.getRepository();
		Mailbox[] mboxes = null;
		String mboxName = null;
		try {

			if (mailboxFilter == null || mailboxFilter.trim().length() == 0) {
				mboxes = rep.getMailboxes(true, "PATH");
			} else {
				mboxes = rep.getMailboxesWithColumnContaining(mailboxFilter,
						true, "PATH");
			}
			for (int i = 0; i < mboxes.length; i++) {
				mboxName = mboxes[i].getPath();
				if (!mboxName.startsWith(AS2_MAILBOX_PREFIX)
						&& !mboxName.endsWith(INBOUND_MAILBOX_SUFFIX)
						&& !mboxName.endsWith(OUTBOUND_MAILBOX_SUFFIX)) {
					filteredMboxes.addElement(mboxName, mboxName);
				}
			}
			if (VIRTUAL_MBOX.equals(defaultOrVirtual)) {
				if (virtualMailbox.startsWith(AS2_MAILBOX_PREFIX)) {
					filteredMboxes.addElement(virtualMailbox, virtualMailbox);
				}
			}
		} catch (Exception ex) {
			UIGlobals.out.logException(
					"MBConfigEditor : getFilteredMailboxes", ex);
		}
		return filteredMboxes;
	}

	public void setFs_sii(SII fs_sii) {
		this.fs_sii = fs_sii;
	}
 
	public SII getFs_sii() {
		return fs_sii;
	}
	
	/******************************************
	 * Based upon an Entity ProfileProxy,
	 * finds all relationships where the Entity
	 * is being used as a Profile.
	 * 
	 * @param profilePrx - The Entity to be searched for
	 * @param isOrg - true if the Entity is being searched as an Organization, false if it is being searched as a Partner
	 * @return an ArrayList with objects being instances of AS2TradingPartnerInfo
	 * @throws Exception
	 ******************************************/
	public static ArrayList<AS2TradingPartnerInfo> getAllRelationshipsByEntity(ProfileProxy profilePrx, boolean isOrg) throws Exception {
		// Matches profiles of the entity on either side through SCI_PROFILE, so a relationship may
		// appear once per matching profile of the entity. The given proxy is preset only on the
		// side where its profile id equals the row's id, and each row is then fully loaded,
		// including rule and file system lookups.
		ArrayList<AS2TradingPartnerInfo> relationshipList = new ArrayList<AS2TradingPartnerInfo>();
		StringBuffer queryText = new StringBuffer();
		queryText.append("SELECT relation.*");
		queryText.append(" FROM ");
		queryText.append(AS2TradingPartnerInfo.m_ssTableName);
		queryText.append(" relation, SCI_PROFILE scip");
		queryText.append(" WHERE");
		queryText.append(" scip.ENTITY_ID = ? ");
		queryText.append(" AND (scip.OBJECT_ID = relation.ORG_PROFILE_ID");
		queryText.append(" OR scip.OBJECT_ID = relation.PARTNER_PROFILE_ID)");
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = Conn.getConnection(m_ssPOOL_NAME);
			if (LogService.out.debug) 
			{
				LogService.out.logDebug("[AS2TradingPartnerInfo] trying to execute query "
						            +queryText.toString());
			}
			pstmt = conn.prepareStatement(queryText.toString());
			pstmt.setString(1, profilePrx.getEntityID());
			rs = pstmt.executeQuery();
			while (rs != null && rs.next()) {
				AS2TradingPartnerInfo as = new AS2TradingPartnerInfo();
				if (isOrg && profilePrx.getProfileID().equals(rs.getString("ORG_PROFILE_ID"))){
					as.setOrganizationProfileProxy(profilePrx);
				} else if (!isOrg && profilePrx.getProfileID().equals(rs.getString("PARTNER_PROFILE_ID"))){
					as.setPartnerProfileProxy(profilePrx);
				}
				as.populateTradePartInfoAttributes(rs);
				relationshipList.add(as);
			}
		} catch (SQLException sqle) {
			throw sqle;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (SQLException sqle) {
				LogService.out.logException(
						"[AS2TradingPartnerInfo] ", sqle);
			}
			if (conn != null) {
				Conn.freeConnection(conn, AS2TradingPartnerInfo.m_ssPOOL_NAME);
			}
		}
		return relationshipList;
		
	}


	/******************************************
	 * Based upon a ProfileProxy,
	 * finds all relationships that the Profile is
	 * a part of in this AS2 configuration.
	 * 
	 * @param profilePrx - The Entity to be searched for
	 * @param isOrg - true if the Entity is being searched as an Organization, false if it is being searched as a Partner
	 * @return an ArrayList with objects being instances of AS2TradingPartnerInfo
	 * @throws Exception
	 ******************************************/	
	public static ArrayList<AS2TradingPartnerInfo> getAllRelationshipsByProfile(ProfileProxy profilePrx, boolean isOrg) throws Exception {
		// Relationships filtered by one column, the organization or the partner profile id; the
		// given proxy is preset on that side before each row is loaded.
		ArrayList<AS2TradingPartnerInfo> relationshipList = new ArrayList<AS2TradingPartnerInfo>();
		PreparedStatement ps = null;
		Connection dbConnection = null;
		String profileId = profilePrx.getProfileID();
		ResultSet rs = null;
		String searchType = AS2TradingPartnerInfo.PARTNER_PROFILE_ID;
		if (isOrg)	{
			searchType = AS2TradingPartnerInfo.ORGANIZATION_PROFILE_ID;
		}
		try {
			dbConnection = Conn.getConnection(m_ssPOOL_NAME);
			ps = dbConnection.prepareStatement("SELECT * FROM "
					+ AS2TradingPartnerInfo.m_ssTableName + " WHERE "
					+ searchType + " = ?");
			ps.setString(1, profileId);
			rs = ps.executeQuery();
			while (rs != null && rs.next()) {
				AS2TradingPartnerInfo as = new AS2TradingPartnerInfo();
				if (isOrg){
					as.setOrganizationProfileProxy(profilePrx);
				} else {
					as.setPartnerProfileProxy(profilePrx);
				}
				as.populateTradePartInfoAttributes(rs);
				relationshipList.add(as);
			}
			return relationshipList;
		} catch (SQLException e) {
			throw e;
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				LogService.out.logException(
						"Exception closing statement", e);
			}
			Conn.freeConnection(dbConnection,
					AS2TradingPartnerInfo.m_ssPOOL_NAME);
		}
	}

	/**
	 * Lists the relationship's inbound and outbound contracts as entries sorted in
	 * TPObjectListEntry order; contracts that cannot be found are skipped.
	 */
	public ArrayList getReferringObjects() throws Exception {
		ArrayList list = new ArrayList();

		try {
			ContractProxy delContract = new ContractProxy();
			delContract.findByContractID(m_ssInboundContractID);
			TPObjectListEntry entry = new TPObjectListEntry(
					"Contract", delContract.getContractName(),
					m_ssInboundContractID);
			list.add(entry);
		} catch (ProfileFinderException pfe) {
			// dont do anything.
		}
		try {
			ContractProxy delContract = new ContractProxy();
			delContract.findByContractID(m_ssOutboundContractID);
			TPObjectListEntry entry = new TPObjectListEntry(
					"Contract", delContract.getContractName(),
					m_ssOutboundContractID);
			list.add(entry);
		} catch (ProfileFinderException pfe) {
			// dont do anything.
		}
	
		Collections.sort(list);
		return list;
	}
	
	/**
	 * Used by the static finders so that populateTradePartInfoAttributes skips looking this
	 * profile up again.
	 */
	private void setOrganizationProfileProxy(ProfileProxy orgProxy) {
		this.orgProxy = orgProxy;
	}

	private void setPartnerProfileProxy(ProfileProxy partProxy) {
		this.partnerProxy = partProxy;
	}

	/**
	 * Finds an AS2 profile by entity name and profile name. It sets the id, AS2 identifier and
	 * proxy on the organization side when profileType is 1, else on the partner side, and uses the
	 * first row when several match. Returns true only when a row was found and its proxy loaded.
	 * Lookup errors print a stack trace and return false, possibly with the ids already set.
	 */
	public boolean setIdentifierAndProfileId(String entityName,
					  						 String profileName, 
					  						 int profileType) throws SQLException {
		boolean success = false;
		ResultSet rs = null;
		PreparedStatement ps = null;
		Connection dbConnection = null;
		StringBuffer query = new StringBuffer();

		query.append("SELECT sciprofile.OBJECT_ID as PROFILE_ID, entity.IDENTIFIER");
		query.append(" FROM YFS_ORGANIZATION entity, AS2_PROFILE as2profile, SCI_PROFILE sciprofile");
		query.append(" WHERE entity.ORGANIZATION_NAME = ? AND sciprofile.OBJECT_NAME = ?");
		query.append(" AND entity.OBJECT_ID = sciprofile.ENTITY_ID");
		query.append(" AND as2profile.PROFILE_ID = sciprofile.OBJECT_ID");		
		query.append(" AND as2profile.IS_ORG = ?");
		try {
			ProfileProxy prx = null;
			dbConnection = Conn.getConnection(AS2TradingPartnerInfo.m_ssPOOL_NAME);
			ps = dbConnection.prepareStatement(query.toString());
			ps.setString(1, entityName);
			ps.setString(2, profileName);
			// profile type 1 is an organization
			if (profileType == 1)
			{
				ps.setString(3, "Y");
			}
			else
			{
				ps.setString(3, "N");
			}
			rs = ps.executeQuery();
			if (rs.next()) {
				if (profileType == 1)
				{
					this.setOrganizationProfileID(rs.getString("PROFILE_ID"));
					this.setOrganizationAS2Identifier(rs.getString("IDENTIFIER"));
					prx = new ProfileProxy();
					prx.findByObjectID(this.getOrganizationProfileID());
					this.orgProxy = prx;
				}
				else
				{
					this.setPartnerProfileID(rs.getString("PROFILE_ID"));
					this.setPartnerAS2Identifier(rs.getString("IDENTIFIER"));
					prx = new ProfileProxy();
					prx.findByObjectID(this.getPartnerProfileID());
					this.partnerProxy = prx;
				}					
				success = true;
			}
		} catch (SQLException e) {
			throw e;
		} catch (ProfileFinderException e) {
			e.printStackTrace();
			return success;
		} catch (ProfileException e) {
			e.printStackTrace();
			return success;
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				LogService.out.logException(
						"Exception closing statement", e);
			}
			Conn.freeConnection(dbConnection,
					AS2TradingPartnerInfo.m_ssPOOL_NAME);
		}
		return success;
	}

	public String getPartnerName(){
		return (partnerProxy != null) ? partnerProxy.getEntityName() : null;
	}
	
	/**
	 * Changes only the in-memory entity of the proxy; nothing is saved here.
	 */
	public void setPartnerEntityName(String name){
		if (partnerProxy != null){
			partnerProxy.getEntity().setEntityName(name);
		}
	}

	public String getOrganizationName() {
		return (orgProxy != null) ? orgProxy.getEntityName() : null;
	}
	
	public void setOrganizationEntityName(String name){
		if (orgProxy != null){
			orgProxy.getEntity().setEntityName(name);
		}
	}
	
	
	public ProfileProxy getPartnerProfile() {
		return partnerProxy;
	}	
	
	public ProfileProxy getOrganizationProfile() {
		return orgProxy;
	}	

	/**
	 * Label such as OrgB[ProfX]-PartnerA[ProfY]; null when either proxy or any of the four names
	 * is missing.
	 */
	public String getRelationshipString(){
		if (orgProxy == null || partnerProxy == null){
			return null;
		} else if (orgProxy.getEntityName() == null
					|| partnerProxy.getEntityName() == null
					|| orgProxy.getProfileName() == null
					  || partnerProxy.getProfileName() == null) {
					return null;
				}
		StringBuffer name = new StringBuffer();
		name.append(orgProxy.getEntityName())
			.append("[").append(orgProxy.getProfileName()).append("]")
			.append("-")
			.append(partnerProxy.getEntityName())
			.append("[").append(partnerProxy.getProfileName()).append("]");
		return name.toString();
	}


	public void setOldPartnerName(String oldPartnerName) {
		this.oldPartnerName = oldPartnerName;
	}

	public String getOldPartnerName() {
		return oldPartnerName;
	}
	

	public boolean isDefaultOrgRelationship() {
		return isDefaultOrgRelationship;
	}

	public void setDefaultOrgRelationship(boolean isDefaultOrgRelationship) {
		this.isDefaultOrgRelationship = isDefaultOrgRelationship;
	}

	public boolean isNewRelationship() {
		return newRelationship;
	}

	public void setNewRelationship(boolean newRelationship) {
		this.newRelationship = newRelationship;
	}

	public void setHasNameChanged(boolean hasNameChanged) {
		this.hasNameChanged = hasNameChanged;
	}
	  /**
	   * Collects one value per row for the relationships whose organization or partner profile
	   * belongs to the entity. Values are read by column position from a SELECT * over both
	   * tables, so the result depends on the physical column order. An empty result gives an empty
	   * list.
	   */
	  public ArrayList getProfileIdFromAS2Rel(String entityId, boolean isOrg) throws SQLException {
			PreparedStatement ps = null;
			Connection dbConnection = null;
			ResultSet aResultSet = null;
			
			ArrayList profIdList = null;
			try {
				if (this.glblConn == null) {
					dbConnection = Conn
							.getConnection(AS2TradingPartnerInfo.m_ssPOOL_NAME);
				} else {
					dbConnection = this.glblConn;
				}
		if (isOrg) {
			ps = dbConnection
			.prepareStatement("SELECT * from "
					+ AS2TradingPartnerInfo.m_ssTableName
					+ " rel, SCI_PROFILE scip where scip.ENTITY_ID = ? and (scip.OBJECT_ID = rel.ORG_PROFILE_ID)");
		} else {
			ps = dbConnection
					.prepareStatement("SELECT * from "
							+ AS2TradingPartnerInfo.m_ssTableName
							+ " rel, SCI_PROFILE scip where scip.ENTITY_ID = ? and (scip.OBJECT_ID = rel.PARTNER_PROFILE_ID)");
		}
			ps.setString(1, entityId);

			aResultSet = ps.executeQuery();
			if (aResultSet != null) {
				profIdList = new ArrayList();
				while (aResultSet.next()) {
					if (isOrg) {
						profIdList.add(aResultSet.getString(1));
					} else {
						profIdList.add(aResultSet.getString(3));
					}
					
				}
			}
		}catch (SQLException e) {
			throw e;
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (Exception e) {
				LogService.out.logException(
						"Exception closing statement", e);
			}

			try {
				if (aResultSet != null) {
					aResultSet.close();
				}
			} catch (Exception e) {
				LogService.out.logException(
						"Exception closing result set", e);
			}
			if (glblConn == null) {
				Conn.freeConnection(dbConnection,
						AS2TradingPartnerInfo.m_ssPOOL_NAME);
			}
		}
		return profIdList;
	  }
	  
	  /**
	   * Writes the AS2 identifier to the organization or partner side of every row whose profile
	   * id is in the list, running one update per id on the same statement.
	   */
	  public void updateAS2Id(ArrayList profList, String as2Id, boolean isOrg) throws SQLException {
			PreparedStatement ps = null;
			Connection dbConnection = null;
			ResultSet aResultSet = null;
			String prfId = null;
			try {
				if (this.glblConn == null) {
					dbConnection = Conn
							.getConnection(AS2TradingPartnerInfo.m_ssPOOL_NAME);
				} else {
					dbConnection = this.glblConn;
				}

			if (isOrg) {
				ps = dbConnection
						.prepareStatement("UPDATE "
								+ AS2TradingPartnerInfo.m_ssTableName
								+ " SET ORG_AS2_ID = ? WHERE ORG_PROFILE_ID = ?");
			} else {
				ps = dbConnection
						.prepareStatement("UPDATE "
								+ AS2TradingPartnerInfo.m_ssTableName
								+ " SET PART_AS2_ID = ? WHERE PARTNER_PROFILE_ID = ?");
			}
		
			for (int i  = 0; i < profList.size(); i++ ) {
				prfId = (String)profList.get(i);
				
				ps.setString(1, as2Id);
				ps.setString(2, prfId);
				ps.executeUpdate();
				ps.clearParameters();
			}
			}catch (SQLException e) {
				throw e;
			} finally {
				try {
					if (ps != null) {
						ps.close();
					}
				} catch (Exception e) {
					LogService.out.logException(
							"Exception closing statement", e);
				}
	
				try {
					if (aResultSet != null) {
						aResultSet.close();
					}
				} catch (Exception e) {
					LogService.out.logException(
							"Exception closing result set", e);
				}
				if (glblConn == null) {
					Conn.freeConnection(dbConnection,
							AS2TradingPartnerInfo.m_ssPOOL_NAME);
				}
		}
		  
	  }
	/**
	 * Set before saveRelationship to force the standard workflow even on contracts that use custom
	 * ones.
	 */
	public void setCollectionTypeChanged(boolean b) {
		collectionTypeChanged = b;
		
	}
	/**
	 * True only for a non-blank name that is none of the standard AS2 inbound, outbound, extract
	 * and direct workflows; setContractAndExtensions keeps such names.
	 */
	private boolean isCustomWorkFlow(String name) {
		if (name==null || name.trim().length()==0) return false; 
		return !(  UIGlobals.AS2MboxOutboundBP_noMDN.equals(name)
				|| 
				UIGlobals.AS2MboxOutboundBP_asynchMDN.equals(name)
				|| 
				UIGlobals.AS2MboxOutboundBP_synchMDN.equals(name)
				|| 
				UIGlobals.AS2MboxInboundBP.equals(name)
				||
				UIGlobals.AS2ExtractBP.equals(name)
				|| 
				UIGlobals.AS2DirectOutboundBP_asynchMDN.equals(name)
				|| 
				UIGlobals.AS2DirectOutboundBP_synchMDN.equals(name)
				|| 
				UIGlobals.AS2DirectOutboundBP_noMDN.equals(name)
				);
	}
}
