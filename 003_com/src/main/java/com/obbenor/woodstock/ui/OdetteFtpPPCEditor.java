/*
 * Backs a form for editing one OFTP physical partner contract, with every value held as a string
 * the form can show and post back. The constructor that takes an id loads the stored contract and
 * turns its typed values into form strings: flags become checkbox strings, numbers become integer
 * strings and the group array becomes one joined string. Setters take the posted strings, and
 * save() turns them back into a new PPPhysicalPartnerContract through
 * createPPPhysicalPartnerContract() and inserts it. delete() removes the contract by profileName,
 * but only when no logical partner contract refers to it. Static helpers map stored codes to
 * display texts or label keys, and the getAll* methods build NameValuePairs option lists for the
 * select elements. save() and delete() set status flag 4, restore() clears it, and each of them
 * may release the lock.
 */
package com.obbenor.woodstock.ui;

import com.obbenor.woodstock.common.Toolkit;
import com.obbenor.woodstock.services.oftp.OftpTools;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.db.PPLogicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.db.PPPhysicalPartner;
import com.obbenor.woodstock.services.oftp.partner.db.PPPhysicalPartnerContract;
import com.obbenor.woodstock.ui.jspbean.LangBean;
import com.obbenor.woodstock.util.NameValuePairs;
import com.obbenor.woodstock.util.frame.log.LogLevel;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;

/**
 * Editor for one physical partner contract, built on OdetteFtpBaseEditor, which supplies logger,
 * objectID, lockID, the status flags, unlock() and the string and boolean conversion helpers used
 * throughout.
 */
public class OdetteFtpPPCEditor extends OdetteFtpBaseEditor
{
    private final static String groupID = "OdetteFtpPPCEditor";

    /** Name used for logging */
    private final static String MY_NAME = "OdetteFtpPPCEditor";

    /**
     * Display texts for the stored API level codes 1, 2, 4 and 5, paired with them in
     * odetteAPILevelToString and getAllOdetteAPILevel.
     */
    private final static String ODETTE_API_LEVEL_1_2 = "1.2";
    private final static String ODETTE_API_LEVEL_1_3 = "1.3";
    private final static String ODETTE_API_LEVEL_1_4 = "1.4";
    private final static String ODETTE_API_LEVEL_2_0 = "2.0";

    /**
     * Display texts for the stored send/receive codes S, R and B.
     */
    private final static String SEND_REC_CAP_SEND_ONLY = "Send Only";
    private final static String SEND_REC_CAP_RECEIVE_ONLY = "Receive Only";
    private final static String SEND_REC_CAP_BOTH = "Send/Receive";

    /**
     * Display texts for the form duplicate checking codes "0", "1" and "2", which
     * dubFileCheckPPCToIntString produces from the stored values.
     */
    private final static String DUP_FILE_CHECK_NONE = "No";
    private final static String DUP_FILE_CHECK_SFIDDSN_ADDR = "SFIDDSN+ADDR";
    private final static String DUP_FILE_CHECK_SFIDDSN_ADDR_DATE = "SFIDDSN+ADDR+DATE";

    /**
     * Starting values for a new contract; the loading constructor replaces them unless its lookup
     * fails first. "" + 0 yields "0", the form code shown as "No", and the log level "-1" is the
     * value paired with "System Default" in getAllLogLevel.
     */
    private final static String DEFAULT_PROFILE_NAME = null;
    private final static String DEFAULT_DESCRIPTION = null;
    private final static String DEFAULT_LOCAL_PHYSICAL_PARTNER = null;
    private final static String DEFAULT_REMOTE_PHYSICAL_PARTNER = null;
    private final static String DEFAULT_ACCEPT_SFIDS_FOR_NON_LPC = "1";
    private final static String DEFAULT_CREDIT_WINDOW_SIZE = "7";
    private final static String DEFAULT_DUPLICATE_FILE_CHECKING = "" + 0;
    private final static String DEFAULT_DUPLICATE_FILE_PERIOD = "7";
    private final static String DEFAULT_EXCHANGE_BUFFER_SIZE = "128";
    private final static String DEFAULT_LOG_LEVEL = "-1";
    /**
     * Stored API level code "1", which getAllOdetteAPILevel labels "1.2"; "B" below is the code
     * shown as Send/Receive.
     */
    private final static String DEFAULT_ODETTE_API_LEVEL = "1";
    private final static String DEFAULT_PPC_GROUPS = null;
    private final static String DEFAULT_SEND_RECEIVE_CAPABILITIES = "B";
    private final static String DEFAULT_COMPRESSION_CAPABILITIES = "0";
    private final static String DEFAULT_INITIATOR_BUSINESS_PROCESS = null;
    private final static String DEFAULT_BUSINESS_PROCESS_USER = "";
    private final static String DEFAULT_SECURE_AUTHENTICATION = "0";
    private final static String DEFAULT_MULTIPLE_LOGIN_SESSIONS = "0";
    private final static String DEFAULT_RESTART_OPTION = "0";
    private final static String DEFAULT_DISABLE_OFTPLEVEL_NEGOTIATION = "0";

    /**
     * Form state, all held as strings so that the page can bind them directly; flags go through
     * booleanToCheckBoxString on load and checkBoxStringToBoolean on save.
     */
    private String wizType;
    private String profileName = DEFAULT_PROFILE_NAME;
    private String description = DEFAULT_DESCRIPTION;
    private String localPhysicalPartner = DEFAULT_LOCAL_PHYSICAL_PARTNER;
    private String remotePhysicalPartner = DEFAULT_REMOTE_PHYSICAL_PARTNER;
    private String acceptSFIDsForNonLPC = DEFAULT_ACCEPT_SFIDS_FOR_NON_LPC;
    private String creditWindowSize = DEFAULT_CREDIT_WINDOW_SIZE;
    private String duplicateFileChecking = DEFAULT_DUPLICATE_FILE_CHECKING;
    private String duplicateFilePeriod = DEFAULT_DUPLICATE_FILE_PERIOD;
    private String exchangeBufferSize = DEFAULT_EXCHANGE_BUFFER_SIZE;
    
    /** Session log level */

    private String logLevel = DEFAULT_LOG_LEVEL;

    private String odetteAPILevel = DEFAULT_ODETTE_API_LEVEL;
    private String ppcGroup = DEFAULT_PPC_GROUPS;

    private String sendReceiveCapabilities = DEFAULT_SEND_RECEIVE_CAPABILITIES;
    private String compressionCapabilities = DEFAULT_COMPRESSION_CAPABILITIES;
    private String initiatorBusinessProcess = DEFAULT_INITIATOR_BUSINESS_PROCESS;
    private String businessProcessUser = DEFAULT_BUSINESS_PROCESS_USER;
    private String secureAuthentication = DEFAULT_SECURE_AUTHENTICATION;
    private String multipleLoginSessions = DEFAULT_MULTIPLE_LOGIN_SESSIONS;

    /**
     * View state that callers fill through the setters; createPPPhysicalPartnerContract does not
     * read these fields, so they are never stored with the contract.
     */
    private boolean editMode = false;
    private boolean isCommModeIdentical = false;
    private String ppcWithSameLocalAndRemotePartner = null;
    private boolean existsPPC = false;
    private String restartOption = DEFAULT_RESTART_OPTION;
    /**
     * Cipher suite code kept as a string and converted with stringToInteger on save; its options
     * come from getAllCipherSuitesSecureAuthentication.
     */
    private String cipherSuite = "1";
    /**
     * Set only by the boolean setSecureAuthentication overload, so after a load it holds the
     * stored flag even if the form later posts a different string.
     */
    private boolean observeSecureAuthentication = false;
    private String disableOFTPLevelNegotiation = DEFAULT_DISABLE_OFTPLEVEL_NEGOTIATION;
	
	
    /**
     * Editor for a new contract; every field keeps its default.
     */
    public OdetteFtpPPCEditor(int key)
    {
        super(key);
    }

    /**
     * Loads the stored contract named by id and copies each of its values into the form fields.
     */
    public OdetteFtpPPCEditor(int key, String name, String id)
    {
        super(key, name, id);

        /*
         * Initialize editor elements with the corresponding values of the
         * stored PhysicalPartnerContract
         */
        PhysicalPartnerContract pc = null;
		// On a DataAccessException the error is logged and the constructor returns, so every field
		// not yet assigned keeps its default.
		try {
			pc = PPPhysicalPartnerContract.getPhysicalPartnerContractByName(
					super.logger,MY_NAME, id,true);
		} catch (DataAccessException e) {
			super.logger.log(MY_NAME, 2,e);
			return;
		}

		profileName = pc.getPPContractName();
        description = pc.getDescription();
        localPhysicalPartner = pc.getLocalPhysicalPartnerName();
        remotePhysicalPartner = pc.getRemotePhysicalPartnerName();
        // Boolean attributes are stored as checkbox strings so the page can bind them; save
        // converts them back.
        acceptSFIDsForNonLPC =	booleanToCheckBoxString(pc.acceptSFIDsForNonExistentLogicalPC());
        creditWindowSize = integerToString(pc.getCreditWindowSize());
        // Maps the stored duplicate checking value to the form code "0", "1" or "2"; an unknown
        // stored value yields "", which matches no option.
        duplicateFileChecking = dubFileCheckPPCToIntString(pc.getDuplicateFileChecking());
        duplicateFilePeriod = integerToString(pc.getDuplicateFilePeriod());
        exchangeBufferSize = integerToString(pc.getExchangeBufferSize());
        logLevel = integerToString(pc.getSessionLogLevel());
        odetteAPILevel = integerToString(pc.getOdetteAPILevel());

        String[] ppcGroupsList = pc.getPPCGroup();
        // Joins the group array into one string; createPPPhysicalPartnerContract splits it again
        // with OftpTools.stringWithItems2StringArray.
        ppcGroup = Toolkit.stringArray2String(ppcGroupsList);

        sendReceiveCapabilities = pc.getSendReceiveCapabilities();
        compressionCapabilities = booleanToCheckBoxString(pc.hasCompressionCapabilities());
        initiatorBusinessProcess = pc.getInitiatorBProcess();
        businessProcessUser = pc.getBusinessProcessUser();
        // A missing user becomes "" so the field shows blank; save turns "" back into null.
        if (businessProcessUser == null)
        {
            businessProcessUser = "";
        }
        // Uses the boolean overload so observeSecureAuthentication also records the stored value.
        setSecureAuthentication(pc.hasSecureAuthentication());
        multipleLoginSessions = integerToString(pc.getMultipleLoginSessions());
        restartOption = booleanToCheckBoxString(pc.isRestartOption());
        cipherSuite = integerToString(pc.getCipherSuite());
        disableOFTPLevelNegotiation = booleanToCheckBoxString(pc.hasDisableOFTPLevelNegotiation());
    }

    /**
     * objectID is inherited from the base editor.
     */
    public void setObjectID(String id)
    {
        objectID = id;
    }

    public String getObjectID()
    {
        return objectID;
    }

    public String getWizType()
    {
        return wizType;
    }

    /**
     * Returns the inherited lockID, which restore() also writes to the debug log.
     */
    @Override
    public String lockID()
    {
        return lockID;
    }

    /**
     * Converts PhysicalPartnerContractEditor fields to PhysicalPartnerContract
     * object
     *
     * @return PhysicalPartnerContract object
     */
    private PPPhysicalPartnerContract createPPPhysicalPartnerContract()
    {

        // Builds a new contract keyed by profileName from the form strings; the editor fields are
        // its only source.
        PPPhysicalPartnerContract obj = new PPPhysicalPartnerContract(logger, MY_NAME, profileName);

        /* Set values for attributes */
        obj.setDescription(saveTrim(description));
        obj.setPhysicalPartnerLocalName(localPhysicalPartner);
        obj.setPhysicalPartnerRemoteName(remotePhysicalPartner);
        obj.setAccSFIDNonLPC(checkBoxStringToBoolean(acceptSFIDsForNonLPC));
        // A blank credit window falls back to "7". The fallback is also written back into the
        // field, so after a save the form shows 7 instead of the blank.
        if (creditWindowSize == null || creditWindowSize.length() == 0)
        {
            creditWindowSize = "7";
        }
        obj.setCreditWindowSize(stringToInteger(creditWindowSize));
        obj.setRestartOpt(checkBoxStringToBoolean(restartOption));
        obj.setDuplicateFileChecking(stringToInteger(duplicateFileChecking));
        // A blank duplicate file period is handled the same way: it becomes "7" in both the field
        // and the contract.
        if (duplicateFilePeriod == null || duplicateFilePeriod.length() == 0)
        {
            duplicateFilePeriod = "7";
        }
        obj.setDuplicateFileChecking(stringToInteger(duplicateFileChecking));
        obj.setDuplicateFilePeriod(stringToInteger(duplicateFilePeriod));
        // Exchange buffer size, log level and API level go to stringToInteger without a blank
        // check, unlike the fields above.
        obj.setExchangeBufferSize(stringToInteger(exchangeBufferSize));
        obj.setLoglevel(stringToInteger(logLevel));
        obj.setOdetteAPILevel(stringToInteger(odetteAPILevel));

        // Split before the null test; when ppcGroup is null no group is added. Each item is
        // trimmed with saveTrim before it is added.
        String[] ppcGroupsList = OftpTools.stringWithItems2StringArray(ppcGroup);

        if (ppcGroup != null)
        {
            for (int i = 0; i < ppcGroupsList.length; i++)
            {
                obj.addPPCGroup(saveTrim(ppcGroupsList[i]));

            }
        }


        obj.setSendReceiveCapability(sendReceiveCapabilities);
        obj.setCompressCapability(checkBoxStringToBoolean(compressionCapabilities));
        obj.setInitiatorBusinessProceessName(initiatorBusinessProcess);
        // compareToIgnoreCase("") != 0 holds only for a non-empty string, so both null and "" are
        // stored as a null user.
        if (businessProcessUser != null
                && businessProcessUser.compareToIgnoreCase("") != 0)
        {
            obj.setBusinessProcessUser(businessProcessUser);
        }
        else
        {
            obj.setBusinessProcessUser(null);
        }
        obj.setSecureAuthentication(checkBoxStringToBoolean(secureAuthentication));

        // A blank value becomes "0" in both the field and the contract.
        if (multipleLoginSessions == null || multipleLoginSessions.length() == 0)
        {
            multipleLoginSessions = "0";
        }
        obj.setMultipleLoginSession(stringToInteger(multipleLoginSessions));

        obj.setCipherSuite(stringToInteger(cipherSuite));

        obj.setDisableOFTPLevelNegotiation(checkBoxStringToBoolean(disableOFTPLevelNegotiation));
        // Every contract built here gets extension 0.
        obj.setExtension(0);
        return obj;
    }

    @Override
    public boolean save(String username, boolean unlockIt) throws Exception
    {
        // Level 64 is the value getAllLogLevel pairs with DEBUG.
        logger.log(MY_NAME, 64, "OdetteFtpPPCEditor start this object saving");
        // Flag 4 stays set after save returns; restore() clears it.
        setStatusOn(4);

        boolean saverslt = false;
        int rowCount = 0;
        try
        {
        	// Builds the contract from the current fields and inserts it; the save counts as
        	// successful only when insert reports more than zero rows.
        	PPPhysicalPartnerContract ppc=createPPPhysicalPartnerContract();
        	rowCount=ppc.insert(null,2);
        	if (rowCount>0)
        		saverslt=true;
        }
        catch (DataAccessException dae)
        {
            // A DataAccessException is logged twice, once as a message and once with the editor
            // and method name, and save returns false.
            logger.log(MY_NAME, 2, "Exception in OdetteFtpPPCEditor : " + dae.getMessage());
            logger.log(MY_NAME, 2, dae, this, "save");
            return saverslt;
        }
        finally
        {
            // Runs on every exit, including an exception other than DataAccessException, so the
            // lock is released whenever the caller asks for it.
            if (unlockIt)
            {
                unlock();
            }
        }
        return saverslt;
    }
	
	/**
	 * Clears status flag 4 set by save or delete and always releases the lock, whatever unlockIt
	 * was in those calls.
	 */
	public final void restore()
	{
		setStatusOff(4);
		unlock();
		if (logger.isDebug())
		{
			logger.log(MY_NAME, 64, "[OdetteFtpPPCEditor] UnLOCK: {0}", new Object[] { lockID });
		}
	}
	
	/**
	 * No versioning and no dependants: loadDependants reports success, while the list and version
	 * variants report false.
	 */
	@Override
	public boolean isVersioned()
	{
		return false;
	}
	
	@Override
	public Object getDependantObjList()
	{
		return null;
	}
	
	@Override
	public boolean loadDependants()
	{
		return true;
	}
	
	@Override
	public boolean loadDependantsForList()
	{
		return false;
	}
	
	@Override
	public boolean loadDependantsForVersions()
	{
		return false;
	}

	/**
	 * @return the profileName
	 */
	public String getProfileName()
	{
		return profileName;
	}

	/**
	 * @param profileName the name to set
	 */
	public void setProfileName(String profileName)
	{
		this.profileName = profileName;
	}

	/**
	 * @return the editMode
	 */
	public boolean isEditMode()
	{
		return editMode;
	}

	/**
	 * @param editMode the editMode to set
	 */
	public void setEditMode(boolean editMode)
	{
		this.editMode = editMode;
	}

	/**
	 * @return the acceptSFIDsForNonLPC
	 */
	public String getAcceptSFIDsForNonLPC()
	{
		return acceptSFIDsForNonLPC;
	}

	/**
	 * @param acceptSFIDsForNonLPC the acceptSFIDsForNonLPC to set
	 */
	public void setAcceptSFIDsForNonLPC(String acceptSFIDsForNonLPC)
	{
		this.acceptSFIDsForNonLPC = acceptSFIDsForNonLPC;
	}

	/**
	 * @return the businessProcessUser
	 */
	public String getBusinessProcessUser()
	{
		return businessProcessUser;
	}

	/**
	 * @param businessProcessUser the businessProcessUser to set
	 */
	public void setBusinessProcessUser(String businessProcessUser)
	{
		this.businessProcessUser = businessProcessUser;
	}

	/**
	 * @return the compressionCapabilities
	 */
	public String getCompressionCapabilities()
	{
		return compressionCapabilities;
	}

	/**
	 * @param compressionCapabilities the compressionCapabilities to set
	 */
	public void setCompressionCapabilities(String compressionCapabilities)
	{
		this.compressionCapabilities = compressionCapabilities;
	}

	/**
	 * @return the creditWindowSize
	 */
	public String getCreditWindowSize()
	{
		return creditWindowSize;
	}

	/**
	 * @param creditWindowSize the creditWindowSize to set
	 */
	public void setCreditWindowSize(String creditWindowSize)
	{
		this.creditWindowSize = creditWindowSize;
	}

	/**
	 * @return the description
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * @return the duplicateFileChecking
	 */
	public String getDuplicateFileChecking()
	{
		return duplicateFileChecking;
	}

	/**
	 * @param duplicateFileChecking the duplicateFileChecking to set
	 */
	public void setDuplicateFileChecking(String duplicateFileChecking)
	{
		this.duplicateFileChecking = duplicateFileChecking;
	}

	/**
	 * @return the duplicateFilePeriod
	 */
	public String getDuplicateFilePeriod()
	{
		return duplicateFilePeriod;
	}

	/**
	 * @param duplicateFilePeriod the duplicateFilePeriod to set
	 */
	public void setDuplicateFilePeriod(String duplicateFilePeriod)
	{
		this.duplicateFilePeriod = duplicateFilePeriod;
	}

	/**
	 * @return the exchangeBufferSize
	 */
	public String getExchangeBufferSize()
	{
		return exchangeBufferSize;
	}
	
	/**
	 * Inclusive range check, for example 127 gives false and 128 or 99999 give true.
	 * setExchangeBufferSize does not call it, so callers must check before setting.
	 */
	public boolean isValidExchangeBufferSizeRange (int ebz){
		return (ebz >= 128 && ebz <= 99999) ? true: false;
	}
	/**
	 * @param exchangeBufferSize the exchangeBufferSize to set
	 */
	public void setExchangeBufferSize(String exchangeBufferSize)
	{
		this.exchangeBufferSize = exchangeBufferSize;
	}

	/**
	 * @return the initiatorBusinessProcess
	 */
	public String getInitiatorBusinessProcess()
	{
		return initiatorBusinessProcess;
	}

	/**
	 * @param initiatorBusinessProcess the initiatorBusinessProcess to set
	 */
	public void setInitiatorBusinessProcess(String initiatorBusinessProcess)
	{
		this.initiatorBusinessProcess = initiatorBusinessProcess;
	}

	/**
	 * @return the localPhysicalPartner
	 */
	public String getLocalPhysicalPartner()
	{
		return localPhysicalPartner;
	}

	/**
	 * @param localPhysicalPartner the localPhysicalPartner to set
	 */
	public void setLocalPhysicalPartner(String localPhysicalPartner)
	{
		this.localPhysicalPartner = localPhysicalPartner;
	}

	/**
	 * @return the logLevel
	 */
	public String getLogLevel()
	{
		return logLevel;
	}

	/**
	 * @param logLevel the logLevel to set
	 */
	public void setLogLevel(String logLevel)
	{
		// A value that isNumber rejects is replaced by "-1", the value of the System Default
		// option.
		this.logLevel = isNumber(logLevel) ? logLevel : "-1";
	}

	/**
	 * @return the odetteAPILevel
	 */
	public String getOdetteAPILevel()
	{
		return odetteAPILevel;
	}

	/**
	 * @param odetteAPILevel the odetteAPILevel to set
	 */
	public void setOdetteAPILevel(String odetteAPILevel)
	{
		this.odetteAPILevel = odetteAPILevel;
	}

	/**
	 * @return the ppcGroup
	 */
	public String getPpcGroup()
	{
		return ppcGroup;
	}

	/**
	 * @param ppcGroup the ppcGroup to set
	 */
	public void setPpcGroup(String ppcGroup)
	{
		this.ppcGroup = ppcGroup;
	}

	/**
	 * @return the remotePhysicalPartner
	 */
	public String getRemotePhysicalPartner()
	{
		return remotePhysicalPartner;
	}

	/**
	 * @param remotePhysicalPartner the remotePhysicalPartner to set
	 */
	public void setRemotePhysicalPartner(String remotePhysicalPartner)
	{
		this.remotePhysicalPartner = remotePhysicalPartner;
	}

	/**
	 * @return the secureAuthentication
	 */
	public String getSecureAuthentication()
	{
		return secureAuthentication;
	}

	/**
	 * @param secureAuthentication the secureAuthentication to set
	 */
	public void setSecureAuthentication(String secureAuthentication)
	{
		this.secureAuthentication = secureAuthentication;
	}

	/**
	 * @param secureAuth the secureAuthentication to set
	 */
	public void setSecureAuthentication(boolean secureAuth)
	{
		// Keeps the string field and observeSecureAuthentication in step, unlike the string
		// overload above, which changes only the string.
		this.secureAuthentication = booleanToCheckBoxString(secureAuth);
		observeSecureAuthentication = secureAuth;
	}

	/**
	 * @return the sendReceiveCapabilities
	 */
	public String getSendReceiveCapabilities()
	{
		return sendReceiveCapabilities;
	}

	/**
	 * @param sendReceiveCapabilities the sendReceiveCapabilities to set
	 */
	public void setSendReceiveCapabilities(String sendReceiveCapabilities)
	{
		this.sendReceiveCapabilities = sendReceiveCapabilities;
	}

	/**
	 * @return the multipleLoginSessions
	 */
	public String getMultipleLoginSessions()
	{
		return multipleLoginSessions;
	}

	/**
	 * @param multipleLoginSessions the multipleLoginSessions to set
	 */
	public void setMultipleLoginSessions(String multipleLoginSessions)
	{
		this.multipleLoginSessions = multipleLoginSessions;
	}

	/**
	 * NameValuePairs for "Local Physical Partner" and "Remote Physical Partner" select elements
	 * 
	 * @return all Physical Partners
	 */
	public NameValuePairs getAllPhysicalPartners()
	{

		Set<String> ppList = null;
	
		NameValuePairs nvpPP = new NameValuePairs();

	    try
	    {
	        // Each partner name is used as both label and value of an option.
	        ppList=PPPhysicalPartner.getPhysicalPartnerAllNames(super.logger,MY_NAME);
	        if (ppList != null && ppList.size() > 0)
	        {
	        	for(String partnerName:ppList)
	        	{
	        		nvpPP.addElement(partnerName, partnerName);
	        	}
	        }
	    }
	    catch (DataAccessException dae)
	    {
	        // On failure the list stays empty, because the exception leaves the lookup before any
	        // element is added.
	        logger.log(MY_NAME, 2, "Exception in OdetteFtpPPCEditor : " + dae.getMessage());
	        logger.log(MY_NAME, 2, dae, this, "getAllPhysicalPartners");

	    }
		

		return nvpPP;
	}

	/**
	 * Maps a stored API level code to its version text, for example 4 gives "1.4". Code 3 and any
	 * other code yield "".
	 */
	public static String odetteAPILevelToString(int odetteAPILevel)
	{
	    String odetteAPILevelStr = "";

	    switch (odetteAPILevel)
	    {
	        case 1 :
	            odetteAPILevelStr = ODETTE_API_LEVEL_1_2;
	            break;
	        case 2 :
	            odetteAPILevelStr = ODETTE_API_LEVEL_1_3;
	            break;
	        case 4 :
	            odetteAPILevelStr = ODETTE_API_LEVEL_1_4;
	          break;
	       case 5:
	           odetteAPILevelStr = ODETTE_API_LEVEL_2_0;
	           break;           
	        default :
	            odetteAPILevelStr = "";
	            break;
	    }

	    return odetteAPILevelStr;
	}

	/**
	 * NameValuePairs for "Odette API Level" select element
	 * 
	 * @return ODETTE API levels, 1.2, 1.3, 1.4, 2.0
	 */
	public NameValuePairs getAllOdetteAPILevel()
	{
		// Parallel arrays: index i pairs a label with its stored code, so both must keep the same
		// length and order.
		String[] odetteAPILevelConst = { "1", 
										 "2",
										 "4",
										 "5"									
										};
	    String[] odetteAPILevel = { ODETTE_API_LEVEL_1_2, 
	    							ODETTE_API_LEVEL_1_3, 
	    							ODETTE_API_LEVEL_1_4,
	    							ODETTE_API_LEVEL_2_0						 
	    		                   };												                  
		NameValuePairs nvp = null;
		nvp = new NameValuePairs();
		for (int i = 0; i < odetteAPILevel.length; i++)
			nvp.addElement(odetteAPILevel[i], odetteAPILevelConst[i]);

		return nvp;
	}

	/**
	 * Case-insensitive mapping, so "s" also gives "Send Only"; any other text gives "". The
	 * argument must not be null, because compareToIgnoreCase is called on it.
	 */
	public static String sendReceiveCapabilityDBToString(String sendReceiveCap)
	{
	    String sendReceiveCapStr = "";

	    if (sendReceiveCap.compareToIgnoreCase("S") == 0
	            || sendReceiveCap.compareToIgnoreCase("S") == 0)
	    {
	        sendReceiveCapStr = SEND_REC_CAP_SEND_ONLY;
	    }
	    else if (sendReceiveCap.compareToIgnoreCase("R") == 0
	            || sendReceiveCap.compareToIgnoreCase("R") == 0)
	    {
	        sendReceiveCapStr = SEND_REC_CAP_RECEIVE_ONLY;
	    }
	    else if (sendReceiveCap.compareToIgnoreCase("B") == 0
	            || sendReceiveCap.compareToIgnoreCase("B") == 0)
	    {
	        sendReceiveCapStr = SEND_REC_CAP_BOTH;
	    }
	    else
	    {
	        sendReceiveCapStr = "";
	    }

	    return sendReceiveCapStr;
	}
	
	/**
	 * Same mapping as sendReceiveCapabilityDBToString, but it returns LangBean label keys; the
	 * same non-null rule applies.
	 */
	public static String sendReceiveCapabilityDBToLabel(String sendReceiveCap)
	{
	    String sendReceiveCapStr = "";

	    if (sendReceiveCap.compareToIgnoreCase("S") == 0
	            || sendReceiveCap.compareToIgnoreCase("S") == 0)
	    {
	        sendReceiveCapStr = "Label.sendonly";
	    }
	    else if (sendReceiveCap.compareToIgnoreCase("R") == 0
	            || sendReceiveCap.compareToIgnoreCase("R") == 0)
	    {
	        sendReceiveCapStr = "Label.receiveonly";
	    }
	    else if (sendReceiveCap.compareToIgnoreCase("B") == 0
	            || sendReceiveCap.compareToIgnoreCase("B") == 0)
	    {
	        sendReceiveCapStr = "Label.sendreceive";
	    }
	    else
	    {
	        sendReceiveCapStr = "";
	    }

	    return sendReceiveCapStr;
	}


	/**
	 * Fixed English labels; the LangBean overload below gives localized ones for the same S, R and
	 * B values.
	 */
	@Deprecated
	public NameValuePairs getAllSendReceiveCapability()
	{
	    String[] sendReceiveCapabilityConst = { "S", "R", "B" };
	    String[] sendReceiveCapability =
	    { SEND_REC_CAP_SEND_ONLY, SEND_REC_CAP_RECEIVE_ONLY, SEND_REC_CAP_BOTH };

	    NameValuePairs nvp = null;
	    nvp = new NameValuePairs();
	    for (int i = 0; i < sendReceiveCapability.length; i++)
	        nvp.addElement(sendReceiveCapability[i], sendReceiveCapabilityConst[i]);

	    return nvp;
	}
	
	public NameValuePairs getAllSendReceiveCapability(LangBean langbean)
	{
	    String[] sendReceiveCapabilityConst = { "S", "R", "B" };
	    // Uses the same label keys that sendReceiveCapabilityDBToLabel returns, so the option text
	    // matches the text shown for a stored value.
	    String[] sendReceiveCapability =
	    { langbean.getUnsafeValue("Label.sendonly"),
	    		langbean.getUnsafeValue("Label.receiveonly"),
	    		langbean.getUnsafeValue("Label.sendreceive"),
	    		};

	    NameValuePairs nvp = null;
	    nvp = new NameValuePairs();
	    for (int i = 0; i < sendReceiveCapability.length; i++)
	        nvp.addElement(sendReceiveCapability[i], sendReceiveCapabilityConst[i]);

	    return nvp;
	}

	/**
	 * NameValuePairs for "Initiator Business Process" select element
	 * 
	 * @return all Business Process
	 */

	public NameValuePairs getAllInitiatorBusinessProcesses(Wizard wiz)
	{
	    NameValuePairs nvpBP = null;
	    BPLister lister = new BPLister();
	    // Delegates to BPLister with the wizard's edit object and session; the option list is
	    // whatever the lister returns.
	    nvpBP = lister.getOptionList("BPLister", wiz.editObj(), wiz.session());
	    return nvpBP;
	}

	/**
	 * Only the three stored values shown map to "0", "1" and "2"; any other value yields "".
	 */
	public static String dubFileCheckPPCToIntString(int dubFileCheck)
	{
	    String dubFileCheckIntStr = "";

	    if (dubFileCheck == 41)
	        dubFileCheckIntStr = Integer.toString(0);
	    else if (dubFileCheck == 72)
	        dubFileCheckIntStr = Integer.toString(1);
	    else if (dubFileCheck == 63)
	        dubFileCheckIntStr = Integer.toString(2);
	    else
	        dubFileCheckIntStr = "";

	    return dubFileCheckIntStr;
	}


	/**
	 * Turns form code "0", "1" or "2" into its display text, and any other code into "". The
	 * argument must not be null.
	 */
	public static String dubFileCheckDBToString(String dubFileCheck)
	{
	    String dubFileCheckStr = "";

	    if (dubFileCheck.compareToIgnoreCase(Integer.toString(0)) == 0)
	        dubFileCheckStr = DUP_FILE_CHECK_NONE;
	    else if (dubFileCheck.compareToIgnoreCase(Integer.toString(1)) == 0)
	        dubFileCheckStr = DUP_FILE_CHECK_SFIDDSN_ADDR;
	    else if (dubFileCheck.compareToIgnoreCase(Integer.toString(2)) == 0)
	        dubFileCheckStr = DUP_FILE_CHECK_SFIDDSN_ADDR_DATE;
	    else
	        dubFileCheckStr = "";

	    return dubFileCheckStr;
	}
	
	/**
	 * Returns the label key for the same codes, or "" for anything else. The argument must not be
	 * null.
	 */
	public static String dubFileCheckDBToLabel(String dubFileCheck)
	{
	    String dubFileCheckStr = "";

	    if (dubFileCheck.compareToIgnoreCase(Integer.toString(0)) == 0)
	        dubFileCheckStr = "Label.No";
	    else if (dubFileCheck.compareToIgnoreCase(Integer.toString(1)) == 0)
	        dubFileCheckStr = "Label.SFIDDSN_ADDR";
	    else if (dubFileCheck.compareToIgnoreCase(Integer.toString(2)) == 0)
	        dubFileCheckStr = "Label.SFIDDSN_ADDR_DATE";
	    else
	        dubFileCheckStr = "";

	    return dubFileCheckStr;
	}


	/**
	 * NameValuePairs for "Duplicate File Checking" select element
	 * 
	 * @return Duplicate file checking level
	 */

	public NameValuePairs getAllDuplicateFileChecking()
	{
	    // Option values are the same "0", "1" and "2" codes that dubFileCheckPPCToIntString
	    // produces, so a loaded contract preselects its option.
	    String[] duplicateFileCheckingConst = { integerToString(0),
	                                            integerToString(1),
	            								integerToString(2)};

	    String[] duplicateFileChecking =
	    { DUP_FILE_CHECK_NONE, DUP_FILE_CHECK_SFIDDSN_ADDR, DUP_FILE_CHECK_SFIDDSN_ADDR_DATE };
	    NameValuePairs nvp = null;
	    nvp = new NameValuePairs();
	    for (int i = 0; i < duplicateFileChecking.length; i++)
	        nvp.addElement(duplicateFileChecking[i], duplicateFileCheckingConst[i]);

	    return nvp;
	}


	/**
	 * NameValuePairs for "Log Level" select element
	 * 
	 * @return Log level
	 */
	@Deprecated
	public NameValuePairs getAllLogLevel()
	{
		// Passing null selects the fixed English names in the overload below.
		return getAllLogLevel(null);
	}
	
	public NameValuePairs getAllLogLevel(LangBean langbean)
	{
	    // Seven labels and seven codes; the arrays are allocated again before they are filled, so
	    // these first allocations are discarded.
	    String[] logLevelConst = new String[7];
	    String[] logLevel = new String[7];
	    
	    if(langbean==null)
	    {
		    logLevel = new String[7];
		    logLevel[0] = "System Default";
		    logLevel[1] = LogLevel.ERROR.name();
		    logLevel[2] = LogLevel.WARN.name();
		    logLevel[3] = LogLevel.COMMTRACE.name();
		    logLevel[4] = LogLevel.INFO.name();
		    logLevel[5] = LogLevel.DEBUG.name();
		    logLevel[6] = LogLevel.ALL.name();
	    }
	    else
	    {
		    logLevel[0] = langbean.getUnsafeValue("Label.LogLevel.SystemDefault");
		    logLevel[1] = langbean.getUnsafeValue("Label.LogLevel.ERROR");
		    logLevel[2] = langbean.getUnsafeValue("Label.LogLevel.WARN");
		    logLevel[3] = langbean.getUnsafeValue("Label.LogLevel.COMMTRACE");
		    logLevel[4] = langbean.getUnsafeValue("Label.LogLevel.INFO");
		    logLevel[5] = langbean.getUnsafeValue("Label.LogLevel.DEBUG");
		    logLevel[6] = langbean.getUnsafeValue("Label.LogLevel.ALL");
	    }
	    
	    logLevelConst = new String[7];	
	    // Each label pairs with the code at the same index: System Default with -1, ERROR with 2,
	    // WARN with 4, COMMTRACE with 32, INFO with 16, DEBUG with 64 and ALL with 128. The order
	    // must follow the label arrays above.
	    logLevelConst[0] = "-1";
	    logLevelConst[1] = integerToString(2);
	    logLevelConst[2] = integerToString(4);
	    logLevelConst[3] = integerToString(32);
	    logLevelConst[4] = integerToString(16);
	    logLevelConst[5] = integerToString(64);
	    logLevelConst[6] = integerToString(128);

	    NameValuePairs nvp = null;
	    nvp = new NameValuePairs();
	    for (int i = 0; i < logLevel.length; i++)
	        nvp.addElement(logLevel[i], logLevelConst[i]);

	    return nvp;
	}

	/**
	 * Verify if Local Physical Partner and Remote Physical Partner Communication
	 * mode is identical
	 * 
	 * @return boolean
	 */
	public boolean commTypeOfPhysicalPartnersIsIdentical(String lpp,
	            String rpp)
	{
	    String commTypeLocalPhysicalPartner = null;
	    String commTypeRemotePhysicalPartner = null;
	    boolean result = false;
	    // Looks up the communication type of both partners; a lookup failure is logged and yields
	    // false.
	    try { 
		   commTypeLocalPhysicalPartner = PPPhysicalPartner.typeOfPhysicalPartner(logger,MY_NAME, lpp);
		   commTypeRemotePhysicalPartner = PPPhysicalPartner.typeOfPhysicalPartner(logger,MY_NAME, rpp);
	    } catch (DataAccessException e) {
	    	super.logger.log(MY_NAME, 2,e);
	        return false;
	    } 

	    
	    // Returns false when either type is missing; otherwise the types are compared ignoring
	    // case.
	    if ((commTypeLocalPhysicalPartner != null) && (commTypeRemotePhysicalPartner != null))
	        result =
	                commTypeLocalPhysicalPartner
	                        .compareToIgnoreCase(commTypeRemotePhysicalPartner) == 0;

	    return result;
	}


	/**
	 * Looks up the Physical Partner Contract that has the given Local and
	 * Remote Physical Partner
	 * 
	 * @return name of the contract, or null on error
	 */
	public String getPPCWithSameLocalAndRemotePartner(String lpp, String rpp)
	{
	    String ppcName = null;
	    try
	    {
			// A null result can mean either a failed lookup or whatever the lookup itself returns,
			// so callers cannot tell the two apart.
			ppcName= PPPhysicalPartnerContract.getPhysicalPartnerContractByLocalAndRemotePPName(logger,MY_NAME,lpp,rpp);
	    }
	    catch (DataAccessException e)
	     {
	        super.logger.log(MY_NAME, 2,e);
	        return null;
	     } 
	    return ppcName;

	}

	
	/**
	 * Check if Partner Contract exist 
	 * 
	 * @return boolean
	 */
	public boolean existsPhysicalPartnerContract(String ppcName)
	{
		boolean result=false;
		try {
		  // A lookup failure is logged and reported as false, the same answer as a contract that
		  // does not exist.
		  result=PPPhysicalPartnerContract.existsPhysicalPartnerContract(logger,MY_NAME,ppcName);
	    } catch (DataAccessException e) {
	    	super.logger.log(MY_NAME, 2,e);
	        return false;
	    } 
		return result;
	}

	/**
	 * Plain holders; the lookup methods above do not update them, so callers store the results
	 * through the setters.
	 */
	public boolean isCommModeIdentical()
	{
	    return isCommModeIdentical;
	}


	public void setCommModeIdentical(boolean isCommModeIdentical)
	{
	    this.isCommModeIdentical = isCommModeIdentical;
	}

	public String getPPCWithSameLocalAndRemotePartner()
	{
	    return ppcWithSameLocalAndRemotePartner;
	}


	public void setPPCWithSameLocalAndRemotePartner(String ppcWithSameLocalAndRemotePartner)
	{
	    this.ppcWithSameLocalAndRemotePartner = ppcWithSameLocalAndRemotePartner;
	}

	public boolean existsPPC()
	{
	    return existsPPC;
	}


	public void setExistsPPC(boolean existsPPC)
	{
	    this.existsPPC = existsPPC;
	}

	public boolean delete(String username, boolean unlockIt)
	{
	    // Level 64 is DEBUG in getAllLogLevel; flag 4 is cleared by restore().
	    logger.log(MY_NAME, 64, "OdetteFtpPPCEditor start this object deleting");
	    setStatusOn(4);

	    boolean deleterslt = false;
	    int rowCount = 0;
	    try
	    {
	        // Deletes only when no logical partner contract refers to this one. Otherwise rowCount
	        // stays 0 and delete returns false without logging anything.
	        if (!isBeingUsed())
	        {
	        	rowCount=PPPhysicalPartnerContract.deletePhysicalPartnerContractByName(logger, MY_NAME, null, profileName);
	        }
	        if (rowCount>0)
	        	deleterslt=true;
	    }
	    catch (DataAccessException e)
	    {
	        // A DataAccessException is logged and delete returns false; the finally block still
	        // releases the lock when asked.
	        logger.log(MY_NAME, 2, e, MY_NAME, "delete()");
	        return deleterslt;
	    }finally {
	            if (unlockIt)
	    		    unlock();
	    }
	    return deleterslt;
	 }
	 
	 /**
	  * Check whether or not this Physical Partner Contract is being used by a
	  * Logical Partner Contract
	  * 
	  * @return true if Physical Partner Contract is used by Logical Partner
	  */
	 public boolean isBeingUsed()
	 {
		    Set<String> lpcs=null;    
		    try
		    {
		       	
		    	 // With a null profileName no lookup runs and the contract counts as unused.
		    	 if (profileName!= null)
		    		lpcs=PPLogicalPartnerContract.getLogicalPartnerContractByPPCName(logger,MY_NAME,profileName);
		    }
		    catch (DataAccessException e)
		    {
		        // A lookup failure is logged at level 64 and counted as in use, so delete refuses
		        // to remove the contract.
		        logger.log(MY_NAME, 64, MY_NAME + e);
		        return true;
		    }
		    if (lpcs!= null && lpcs.size()>0)
		        return true;
		    return false;
	 }

	/**
	 * @return the restartOption
	 */
	public String getRestartOption()
	{
		return restartOption;
	}

	/**
	 * @param restartOption the restartOption to set
	 */
	public void setRestartOption(String restartOption)
	{
		this.restartOption = restartOption;
	}

	/**
	 * @return the cipherSuite
	 */
	public String getCipherSuite()
	{
		return cipherSuite;
	}
	
	/**
	 * @param cipher the cipherSuite to set
	 */
	public void setCipherSuite(String cipher)
	{
		cipherSuite = cipher;
	}



	/**
	 * NameValuePairs for "Cipher Suite" select element
	 * 
	 * @return all Cipher Suites
	 */	
	public NameValuePairs getAllCipherSuitesSecureAuthentication()
	{
		NameValuePairs ss = new NameValuePairs();
		// The keys are descriptions and the values codes. The order of a Hashtable enumeration is
		// not defined, so the option order may differ between calls.
		Hashtable<String, String> csDescToCode = OftpTools.getCipherSuiteDescToCodeSecureAuthentication();
		Enumeration<String> desc = csDescToCode.keys();
		
		while (desc.hasMoreElements())
		{
			String key = desc.nextElement();
			ss.addElement(key,  csDescToCode.get(key));
		}
		return ss;
	}



	/**
	 * @return the observeSecureAuthentication
	 */
	public String getObserveSecureAuthentication()
	{
		// Reports the secure authentication flag recorded by the boolean setter, which is the
		// stored value after a load, as a checkbox string.
		return booleanToCheckBoxString(observeSecureAuthentication);
	}

	/**
	 * @return the disableOFTPLevelNegotiation
	 */
	public String getDisableOFTPLevelNegotiation()
	{
		return disableOFTPLevelNegotiation;
	}

	/**
	 * @param disableOFTPLevelNegotiation the disableOFTPLevelNegotiation to set
	 */
	public void setDisableOFTPLevelNegotiation(String disableOFTPLevelNegotiation)
	{
		this.disableOFTPLevelNegotiation = disableOFTPLevelNegotiation;
	}

}
