package com.obbenor.woodstock.services.oftp.partner;

import com.obbenor.woodstock.common.audit.AuditTools;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.OftpTools;
import com.obbenor.woodstock.services.oftp.fsm.FsmTools;
import com.obbenor.woodstock.services.oftp.partner.xml.PartnerParameterXml;
import com.obbenor.woodstock.util.frame.log.LogLevel;

public class PhysicalPartnerContract
{
    public static final String stPhysicalPartnerContract = "PhysicalPartnerContract";
    // tokens
    public static final String stLocalPhysicalPartner = "LocalPhysicalPartner";
    public static final String stRemotePhysicalPartner = "RemotePhysicalPartner";
    public static final String stAcceptSFIDsForNonLPC = "AcceptSFIDsForNonLPC";
    public static final String stCreditWindowSize = "CreditWindowSize";
    public static final String stDuplFileChecking = "DuplicateFileChecking";
    public static final String stDuplFilePeriod = "DuplicateFilePeriod";
    public static final String stExchangeBufferSize = "ExchangeBufferSize";
    public static final String stLoglevel = "SessionLogLevel";
    public static final String stOdetteAPILevel = "OdetteFTPAPILevel";
    public static final String stPPCGroup = "GroupNameList";
    public static final String stSendRecCapabilities = "SendReceiveCapabilities";
    public static final String stComprCapabilities = "CompressionCapabilities";
    public static final String stMultipleLoginSessions = "MultipleLoginSessions";
    public static final String stInitiatorBProcess = "InitiatorBusinessProcess";
    public static final String stBusinessProcessUser = "BusinessProcessUser";
    public static final String stSecureAuthentication = "SecureAuthentication";
    public static final String stMultipleOutboundLoginSessions = "MultipleOutboundLoginSessions";
    public static final String stRestartOption = "RestartOption";
    public static final String stDescription = "Description";
    public static final String stCipherSuite = "CipherSuite";
    public static final String stDisableOFTPLevelNegotiation = "DisableOFTPLevelNegotiation";
    
    /**
     * Upper limit on the length of the business process user name that setBusinessProcessUser
     * accepts.
     */
    private static final int maxLenBusinessProcessUser = 12;
    // physical partner contract parameters
    private String physicalPartnerContractName = null;
    private String description = null;
    /**
     * The setters keep this value at 1, 2, 4 or 5. Only the initial state is 0, and
     * checkFieldsWithDefaults replaces it with 1.
     */
    private int odetteAPILevel = 0;                // 0=not set, otherwise 1, 2, 4 or 5
    private char sendReceiveCapabilities = 0;      // 0=not set, R=Receiver, S=Sender, B=Bi-directional
    private boolean compressionCapabilities = false;
    private boolean acceptSFIDsForNonLPC = true;
    private int exchangeBufferSize = 0;            // 0=not set
    private int creditWindowSize = 0;              // 0=not set
    /**
     * Only 41, 72 and 63 have names in the string and label conversions.
     */
    private int duplicateFileChecking = 41;        // 41=No, 72=SFIDDSN+ADDR, 63=SFIDDSN+ADDR+DATE
    private int duplicateFilePeriod = 7;
    private int multipleLoginSessions = 0;         // 0=not set
    private int loglevel = -1;
    private int extension=0;
    public IAudit auditLogger = null;
    public String groupID = null;
    private String initiatorBusinessProcess = null;
    private String BPUser = "admin" ;
    // secure authentication extension for OFTP
    private boolean secureAuthentication = false;   
    private String localPhysicalPartnerName = null;
    private String remotePhysicalPartnerName = null;
    /**
     * Counts partner assignments, and checkMandatoryFields requires exactly 2.
     */
    private int ppcReferenceCount = 0;
    private String[] ppcGroup = null;
    private PhysicalPartner localPhysicalPartner = null;
    private PhysicalPartner remotePhysicalPartner = null;
    /**
     * Here -1 means "not set", unlike the other counts, where 0 means "not set".
     */
    private int multipleOutboundLoginSessions = -1;    // -1=not set
    private boolean restartOption = false;
    /**
     * Starts at 1, which getCipherSuiteAlgorithm maps to DES.
     */
    private int ciphersuite = 1 ;
    private boolean disableOFTPLevelNegotiation = false;

    //-----------------------------------------------------------------------------------------------------------------
    public PhysicalPartnerContract(String name, IAudit auditLogger, String groupID){
        this.physicalPartnerContractName=name;
        this.auditLogger = auditLogger;
        this.groupID = groupID;
        this.ppcReferenceCount=0;
    }

    /*
      ---------------------------------------------------------------------------------------------------------------------
       mandatory method equals, toString, getters & setters
    */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PhysicalPartnerContract) {
            PhysicalPartnerContract theOtherPPC = (PhysicalPartnerContract) obj;
            // Equality depends only on the contract name, and this contract's name must not be
            // null. No hashCode override appears in this class.
            return this.physicalPartnerContractName.equals(theOtherPPC.getPPContractName());
        }
        return false;
    }
    
    /** retrieves the description */
    public String getDescription(){
        return this.description;
    }

    /** sets a description */
    public void setDescription(String description){
        // A null value is ignored and the existing description is kept.
        if(description!=null){
            this.description=description;
        }
    }
    
    /** gets the name of this contract */
    public String getPPContractName () {
        return this.physicalPartnerContractName;
    }
 
    /** checks whether SFIDs for non LogicalPartnerContracts are accepted */
    public boolean acceptSFIDsForNonExistentLogicalPC() {
        return this.acceptSFIDsForNonLPC;
    }
/** sets the boolean value for accepting SFIDs */
    public void setAcceptSFIDsForNonLPC(String acceptSFIDsForNonLPC) {
        // Any other text, including "true", turns acceptance off. A null argument throws
        // NullPointerException.
        this.acceptSFIDsForNonLPC = acceptSFIDsForNonLPC.equalsIgnoreCase("Yes") || acceptSFIDsForNonLPC.equalsIgnoreCase("Label.Yes");
    }
    /** sets the boolean value for accepting SFIDs */
    public void setAcceptSFIDsForNonLPC(boolean accSFIDsForNonLPC) {
        this.acceptSFIDsForNonLPC = accSFIDsForNonLPC;
    }
    public boolean hasCompressionCapabilities(){
        return this.compressionCapabilities;
    }
    /** sets the boolean value for compression capabilities */
    public void setCompressionCapabilities(String compressionCapabilities) {
        // Only "Yes" or "Label.Yes" in any case enable compression. "true" is treated as false,
        // unlike the restart and secure-authentication setters. A null argument throws
        // NullPointerException.
        this.compressionCapabilities = compressionCapabilities.equalsIgnoreCase("Yes") || compressionCapabilities.equalsIgnoreCase("Label.Yes");
    }
    /** sets the boolean value for compression capabilities*/
    public void setCompressionCapabilities(boolean compCapabilities) {
        this.compressionCapabilities = compCapabilities;
    }
    public int getCreditWindowSize(){
        return this.creditWindowSize;
    }
    /** sets the credit window size */
    public void setCreditWindowSize(String creditWindowSize) {
        // Parses without catching errors, so non-numeric text throws NumberFormatException and the
        // old value is kept. Storing 0 makes checkFieldsWithDefaults apply its default again.
        this.creditWindowSize = Integer.parseInt(creditWindowSize);
    }
    /** sets the credit window size */
    public void setCreditWindowSize(int creditWindSize) {
        this.creditWindowSize = creditWindSize;
    }
    /** configures duplicate file checking  */
    public void setDuplicateFileChecking(String duplicateFileChecking) {
        // Any text other than the three known modes is logged and stored as 41, the code that
        // getDuplicateFileCheckingAsString shows as "No".
        this.duplicateFileChecking = duplicateFileChkString2int(duplicateFileChecking);
    }
    /** converts a string inforomation of duplicate file checking to the right integer
     * @param mode the duplicate file checking mode
     * @return the matching integer value
     */
    private int duplicateFileChkString2int(String mode)
    {
    	// The match is case-sensitive, so "no" or "NO" falls into the logged default branch.
    	if (mode.equals("No")) {
    		return 41;
    	}
    	else if (mode.equals("SFIDDSN+ADDR")) {
    		return 72;
    	}
    	else if (mode.equals("SFIDDSN+ADDR+DATE")) {
    		return 63;
    	}
    	else {
            // Logged at level 4 with the rejected text, the field token, the contract name and the
            // default that is applied.
            this.auditLogger.log(this.groupID, 4, PartnerMessages.WrongFieldValueTakeDef
                                                                                 , new Object[]{mode
                                                                                               ,stDuplFileChecking
                                                                                               ,stPhysicalPartnerContract
                                                                                               ,this.physicalPartnerContractName
                                                                                               ,"No"
                                                                                               }
                                );
        	return 41; // default value
    	}
    }
    /** returns the mode of the duplicate file checking as Integer */
    public int getDuplicateFileChecking(){
        return this.duplicateFileChecking;
    }
    /** returns the mode of the duplicate file checking (as string) */
    public String getDuplicateFileCheckingAsString()
    {
        // Any stored code other than 41, 63 or 72 is shown as "No". setDuplicateFileChecking(int)
        // stores codes without checking them.
        switch (this.duplicateFileChecking)
        {
            case 41 :
                return "No";
            case 63 :
                return "SFIDDSN+ADDR+DATE";
            case 72 :
                return "SFIDDSN+ADDR";
            default: return "No";
        }
    }
    /** returns the mode of the duplicate file checking (as label) */
    public String getDuplicateFileCheckingAsLabel()
    {
        // Returns label keys for the three known codes. Any other code returns the plain text
        // "No".
        switch (this.duplicateFileChecking)
        {
            case 41 :
                return "Label.No";
            case 63 :
                return "Label.SFIDDSN_ADDR_DATE";
            case 72 :
                return "Label.SFIDDSN_ADDR";
            default: return "No";
        }
    }
    /** sets the mode of duplicate file checking */
    public void setDuplicateFileChecking(int dupFileChecking) {
        // Stores the code as given, with no range check, unlike the String overload.
        this.duplicateFileChecking = dupFileChecking;
    }
    /** returns the file period selected */
    public int getDuplicateFilePeriod(){
        return this.duplicateFilePeriod;
    }
    /** sets the file period
     * @param duplicateFilePeriod the period as a number string
     */
    public void setDuplicateFilePeriod(String duplicateFilePeriod) {
        // Parses without catching errors, so invalid text throws and the previous period is kept.
        this.duplicateFilePeriod = Integer.parseInt(duplicateFilePeriod);
    }
    /** sets the file period 
     * @param dupFilePeriod the period */
    public void setDuplicateFilePeriod(int dupFilePeriod) {
        this.duplicateFilePeriod = dupFilePeriod;
    }

    /**  return the size of exchange buffer */
    public int getExchangeBufferSize(){
        return this.exchangeBufferSize;
    }
    /** sets the exchange buffer size */
    public void setExchangeBufferSize(String exchangeBufferSize) {
        // Parses without catching errors. A value of 0 is treated as "not set" and later becomes
        // 128.
        this.exchangeBufferSize = Integer.parseInt(exchangeBufferSize);
    }
    /** sets the exchange buffer size */
    public void setExchangeBufferSize(int exBufferSize) {
        this.exchangeBufferSize = exBufferSize;
    }

    /** gets the name of the local physical partner */
    public String getLocalPhysicalPartnerName(){
        // Prefers the resolved instance's name, and uses the stored name only when no instance is
        // attached.
        return (this.localPhysicalPartner!=null) ? this.localPhysicalPartner.getPhysicalPartnerName():this.localPhysicalPartnerName;
    }
    /** sets the local physical partner*/
    public void setLocalPhysicalPartner(String localPhysicalPartnerName){
        // The lookup result may be null. The plain name is still kept below, so
        // getLocalPhysicalPartnerName can fall back to it.
        this.localPhysicalPartner = PartnerParameterXml.getPhysicalPartnerByName(localPhysicalPartnerName);
        this.localPhysicalPartnerName = localPhysicalPartnerName;
        // Counts toward the two references that checkMandatoryFields requires, even when the name
        // lookup returned null.
        ppcReferenceCount++;
    }
    /** sets explicitely the PhysicalPartner of this contract */
    public void setLocalPPInstance(PhysicalPartner localPhysicalPartner){
        this.localPhysicalPartner = localPhysicalPartner;
        // Also counts as one of the two mandatory references, so mixing a name-based set and an
        // instance-based set on one side counts twice.
        ppcReferenceCount++;
    }
    public void setLocalPhysicalPartnerName(String localPhysicalPartnerName){
        // A null value is ignored and the existing name is kept.
        if(localPhysicalPartnerName!=null){
            this.localPhysicalPartnerName=localPhysicalPartnerName;
        }
    }
    /** returns the instance of the physical partner */
    public PhysicalPartner getLocalPPInstance(){
        return this.localPhysicalPartner;
    }

    /** returns the name of the remote physical partner */
    public String getRemotePhysicalPartnerName(){
        // Falls back to the stored name when no remote instance has been resolved.
        return (this.remotePhysicalPartner!=null) ? this.remotePhysicalPartner.getPhysicalPartnerName():this.remotePhysicalPartnerName;
    }
    /** sets the instance of the remote physical partner by name */
    public void setRemotePhysicalPartner(String remotePhysicalPartnerName){
        // As on the local side, the instance may be null while the name is still recorded, and the
        // reference count still goes up.
        this.remotePhysicalPartner = PartnerParameterXml.getPhysicalPartnerByName(remotePhysicalPartnerName);
        this.remotePhysicalPartnerName = remotePhysicalPartnerName;
        ppcReferenceCount++;
    }
    /** sets the instance of the remote physical partner */
    public void setRemotePPInstance(PhysicalPartner remotePhysicalPartner){
        this.remotePhysicalPartner = remotePhysicalPartner;
        // Also counts as one of the two mandatory references.
        ppcReferenceCount++;
    }
    public void setRemotePhysicalPartnerName(String remotePhysicalPartnerName){
        // A null value is ignored and the existing name is kept.
        if(remotePhysicalPartnerName!=null){
            this.remotePhysicalPartnerName=remotePhysicalPartnerName;
        }
    }
    /** return the instance of the remote physical partner */
    public PhysicalPartner getRemotePPInstance(){
        return this.remotePhysicalPartner;
    }
    /** returns the odette revision for the configured api level */    
    public int getOdetteRevision(){
        // When called before checkFieldsWithDefaults, the level may still be 0. That 0 is passed
        // to the conversion unchanged.
        return FsmTools.odetteAPLLevelToRevision(this.odetteAPILevel);
    }
    
    /** returns the odette api level (1, 2, 4 or 5; 0 if not set)
     */
    public int getOdetteAPILevel(){
        return this.odetteAPILevel;
    }
    /** sets the odette api level by string (1,2,4 or 5) */
    public void setOdetteFTPAPILevel(String odetteAPILevel) {
        // A non-numeric string throws NumberFormatException here before any logging. Only numeric
        // values outside 1, 2, 4 and 5 are logged and replaced by 1.
        int apiLevel = Integer.parseInt(odetteAPILevel);
        // 3 is rejected just like any other value outside the allowed set. For example, "3" is
        // logged and stored as 1.
        if(apiLevel!=1
                && apiLevel!=2
                && apiLevel!=4
                && apiLevel!=5) {
            // default to level 1
            this.auditLogger.log(this.groupID, 4, PartnerMessages.WrongFieldValueTakeDef
                                                                                 , new Object[]{odetteAPILevel
                                                                                               ,stOdetteAPILevel
                                                                                               ,stPhysicalPartnerContract
                                                                                               ,this.physicalPartnerContractName
                                                                                               ,"1.2"
                                                                                               }
                                );            this.odetteAPILevel = 1;
        }
        else {
        	this.odetteAPILevel = apiLevel;
        }
    }
    /** sets the odette api level by int (1,2,4 or 5) */
    public void setOdetteAPILevel(int odetteAPILevel) {
        // Same rule as the String overload. Because 0 is rejected here, this setter can never
        // restore the "not set" state.
        int apiLevel = odetteAPILevel;
        if( apiLevel!=1
                && apiLevel!=2
                && apiLevel!=4
                && apiLevel!=5){
        	this.auditLogger.log(this.groupID, 4, PartnerMessages.WrongFieldValueTakeDef
                                                                                 , new Object[]{Integer.toString(odetteAPILevel)
                                                                                               ,stOdetteAPILevel
                                                                                               ,stPhysicalPartnerContract
                                                                                               ,this.physicalPartnerContractName
                                                                                               ,"1.2"
                                                                                               }
                                );
            this.odetteAPILevel = 1;
        }
        else {
        	this.odetteAPILevel = apiLevel;
        }
    }

    /** returns the common commsubtype of both physical partners
     * if not the same "Different Comm. Modes" is returned
     */
    public String getPhysicalPartnersSameCommType() {
        String commType = null;
        // Returns an empty string until both partner instances are resolved. A name set only by
        // string, where the lookup failed, is not enough.
        if(this.localPhysicalPartner==null || this.remotePhysicalPartner==null)
            return "";
        commType = this.localPhysicalPartner.getPhysicalCommSubType();
        // Comm subtypes are compared without regard to case. The local partner's subtype must not
        // be null.
        if(commType.equalsIgnoreCase(this.remotePhysicalPartner.getPhysicalCommSubType())){
            return commType;
        }
        return "Different Comm. Modes";
    }

    /** gets the sendreceive capabilities (SRC) */
    public String getSendReceiveCapabilities(){
        // Before a value is set or defaulted, this returns a one-character string holding the char
        // 0, not an empty string.
        return Character.toString(sendReceiveCapabilities);
    }
    /** sets the SendReceive Capabilities (SRC), R=receive, S=send, B=bidirections */
    public void setSendReceiveCapabilities(String sendReceiveCapabilities) {
        // Only the first character is checked, so "Sender" is accepted as 'S'. Null, empty or
        // lowercase values are logged and stored as 'B'.
        char c=0;
        if(sendReceiveCapabilities!=null && sendReceiveCapabilities.length()>0){
            c=sendReceiveCapabilities.charAt(0);
        }
        if(c!='R' && c!='S' && c!='B'){
            auditLogger.log(this.groupID,4,PartnerMessages.WrongFieldValueTakeDef,new Object[]{sendReceiveCapabilities,stSendRecCapabilities,stPhysicalPartnerContract,physicalPartnerContractName,"B"});
            this.sendReceiveCapabilities = 'B';
        }
        else {
            this.sendReceiveCapabilities = c;
        }
    }

    /** gets the group in array to which this contract belongs */
    public String[] getPPCGroup() {
        return ppcGroup;
    }
    /** sets the group in array to which this contract belongs */
    public void setPPCGroup(String[] ppcGroup) {
        // Stores the caller's array reference, and getPPCGroup hands back that same reference.
        this.ppcGroup = ppcGroup;
    }
    /** sets the group in form of a string with items to which this contract belongs */
    public void setPPCGroup(String ppcGroup) {
        // The split and any error logging are left to OftpTools, under this contract's audit
        // group.
        this.ppcGroup = OftpTools.stringWithItems2StringArray(ppcGroup,this.auditLogger, this.groupID);
    }
    /** sets the group in form of a string with items to which this contract belongs */
    public void setGroupNameList(String ppcGroup) {
        // Same conversion as setPPCGroup(String), under the token name GroupNameList.
        this.ppcGroup = OftpTools.stringWithItems2StringArray(ppcGroup,this.auditLogger, this.groupID);
    }
    /** returns the name of the initiator business process */
    public String getInitiatorBProcess()
    {
        return this.initiatorBusinessProcess;
    }
    /** sets the name of the initiator business process */
    public void setInitiatorBusinessProcess(String initiatorBProcess) {
        this.setInitiatorBProcess (initiatorBProcess);
    }
    /** sets the name of the initiator business process */
    public void setInitiatorBProcess(String initiatorBProcess) {
        // A null value is ignored, so a name that has been set cannot be cleared through this
        // setter.
        if (initiatorBProcess != null)
        {
            this.initiatorBusinessProcess = initiatorBProcess;
        }	
    }
    /** returns the business process user */
    public String getBusinessProcessUser() {
        return BPUser;
    }
    /** sets the business process user; values longer than the maximum length are rejected */
    public void setBusinessProcessUser(String BusinessProcessUser){
        if(BusinessProcessUser!=null){
            // A value longer than 12 characters is logged and ignored, so the previous user,
            // "admin" by default, stays in place. For example, a 13-character name is rejected.
            if(BusinessProcessUser.length()>PhysicalPartnerContract.maxLenBusinessProcessUser){
                auditLogger.log(groupID, 4, PartnerMessages.FieldValueIsTooLong
                                , new Object[]{BusinessProcessUser
                                              ,stBusinessProcessUser
                                              ,stPhysicalPartnerContract
                                              ,physicalPartnerContractName
                                              ,Integer.toString(PhysicalPartnerContract.maxLenBusinessProcessUser)
                                              }
                               );
            }
            else {
                this.BPUser = BusinessProcessUser;
            }
        }
    }

    /** this contract can configure multiple login sessions to the remote partner */
    public int getMultipleLoginSessions() {
        return multipleLoginSessions;
    }

    /** sets the multiple login session flag directly */
    public void setMultipleLoginSessions(String multLoginSession) {
        // Parses without catching errors, and a value of 0 keeps the "not set" meaning.
        this.multipleLoginSessions = Integer.parseInt(multLoginSession);
    }
    public void setMultipleLoginSessions(int multLoginSession) {
        this.multipleLoginSessions = multLoginSession;
    }

    /** get the number of outbound multiple logins. -1 is not set */
    public int getMultipleOutboundLoginSessions() {
        return this.multipleOutboundLoginSessions;
    }
    /** this contract can configure the maximum number of multiple outbound login session to the remote partner
     */
    public void setMultipleOutboundLoginSessions(String multOutboundLoginSession) {
        // Parses without catching errors, and -1 keeps the "not set" meaning.
        this.multipleOutboundLoginSessions = Integer.parseInt(multOutboundLoginSession);
    }
    public void setMultipleOutboundLoginSessions(int multOutboundLoginSession) {
        this.multipleOutboundLoginSessions = multOutboundLoginSession;
    }

    public boolean hasSecureAuthentication() {
        return this.secureAuthentication ;
    }

    /** this is for secure authentication extension */
    public void setSecureAuthentication(String boolValue) {
        // "Yes", "true" and "Label.Yes" are accepted in any case. Everything else disables the
        // setting, and a null argument throws NullPointerException.
        if (! (   boolValue.equalsIgnoreCase("Yes")
               || boolValue.equalsIgnoreCase("true")
               || boolValue.equalsIgnoreCase("Label.Yes"))
            )
        {
            this.secureAuthentication = false;
        }
        else
        {
            this.secureAuthentication = true;
        }
    }
    /** this is for secure authentication extension */
    public void setSecureAuthentication(boolean secAuth) {
        this.secureAuthentication = secAuth;
    }
    /**
     * whow much tracing to log
     * @return the log level in int
     */
    public int getSessionLogLevel() {
        return this.loglevel;
    }
    /**
     * whow much tracing to log in int
     * @param loglevelval the log level in int
     */
    public void setSessionLogLevel(int loglevelval) {
        this.loglevel=loglevelval;
    }
    /**
     * whow much tracing to log
     * @param loglevelstr the log level as string
     */
    public void setSessionLogLevel(String loglevelstr) {
        // The conversion yields 0 both for "NONE" and for text it does not recognise. Only the
        // second case is logged, for example "VERBOSE" when it is not a known level name.
        this.loglevel=AuditTools.stringToLogLevel(loglevelstr);
        // The comparison ignores case, so "none" is accepted without logging. The string must not
        // be null.
        if(this.loglevel==0 && !loglevelstr.equalsIgnoreCase(LogLevel.NONE.name())) {
            auditLogger.log(this.groupID,4,PartnerMessages.WrongFieldValueTakeDef,new Object[]{loglevelstr,stLoglevel,stPhysicalPartnerContract,physicalPartnerContractName,LogLevel.NONE.name()});
        }
    }
    /**
     * gets the extension parameter for this physical partner contract
     * return the extension value
     */
    public int getExtension() {
        return this.extension;
    }
    /**
     * sets the extension parameter for this physical partner contract
     * @param extensionval the extension value
     */
    public void setExtension(int extensionval) {
        this.extension=extensionval;
    }
    /**
     * sets the extension parameter for this physical partner contract
     * @param extensionstr the extension value
     */
    public void setExtension(String extensionstr) {
            // Non-numeric text is logged at level 2 and stored as 0 instead of throwing.
            try {
                this.extension=Integer.parseInt(extensionstr);
            }
            catch(NumberFormatException numexp) {
                auditLogger.log(this.groupID,2,PartnerMessages.InvalidFieldValueBecause,new Object[]{extensionstr,"Extension",PhysicalPartnerContract.stPhysicalPartnerContract,this.physicalPartnerContractName,"it is no integer","0"});
                this.extension=0;
            }
    }    
    
    /**
     *     checks all mandatory fields with a value
     *     local partner, remote partner
     * @return true, if everything is set
     */
    public boolean checkMandatoryFields() {
        // Only true once exactly two partner assignments have been made. Each of the four setters
        // for the local or remote partner, by name or by instance, adds one to the count, so
        // setting the same side twice also reaches 2. Setting either side a third time pushes the
        // count past 2, and the contract then fails this check.
        if(this.ppcReferenceCount==2) {
            return true;
        }
        return false;
    }
    /**
     *     sets all fields with a default value, if not defined
     */
    public void checkFieldsWithDefaults() {
        // Each zero here means "not set". Only zero is replaced, so negative sizes pass through
        // unchanged. The API level default is logged at level 4, and the other defaults are logged
        // at level 16.
        if(this.odetteAPILevel==0){
            auditLogger.log(groupID,4,PartnerMessages.TokenNotFoundUseDefault,new Object[]{stOdetteAPILevel,stPhysicalPartnerContract,this.physicalPartnerContractName,"1"});
            this.odetteAPILevel = 1;
        }
        if(this.creditWindowSize==0){
            auditLogger.log(groupID,16,PartnerMessages.TokenNotFoundUseDefault,new Object[]{stCreditWindowSize,stPhysicalPartnerContract,this.physicalPartnerContractName,"1"});
            this.creditWindowSize = 1;
        }
        if(this.exchangeBufferSize==0){
            auditLogger.log(groupID,16,PartnerMessages.TokenNotFoundUseDefault,new Object[]{stExchangeBufferSize,stPhysicalPartnerContract,this.physicalPartnerContractName,"128"});
            this.exchangeBufferSize = 128;
        }
        // 0 is the char value meaning "not set", and it is replaced by 'B' for bidirectional.
        if(this.sendReceiveCapabilities==0){
            auditLogger.log(groupID,16,PartnerMessages.TokenNotFoundUseDefault,new Object[]{stSendRecCapabilities,stPhysicalPartnerContract,this.physicalPartnerContractName,"B"});
            this.sendReceiveCapabilities = 'B';
        }
    }
    
    @Override
    public String toString(){
        return this.getPPContractName();
    }
    
    /** whether this contract supports OFTP restart  */
    public boolean isRestartOption() {
        return restartOption;
    }

    /** sets the switch for OFTP restart */
    public void setRestartOption(boolean restartOption) {
        this.restartOption = restartOption;
    }
    /** sets the switch for OFTP restart by "yes", "true" or "label.yes"*/
    public void setRestartOption(String bool_value) {
        // Same accepted words as the secure-authentication setter, and null is likewise not
        // allowed.
        if (!(   bool_value.equalsIgnoreCase("Yes")
              || bool_value.equalsIgnoreCase("true")
              || bool_value.equalsIgnoreCase("Label.Yes")))
        {
            this.restartOption = false;
        }
        else {
            this.restartOption = true;
        }
    }

    /** whether the OFTP level negotiation is disabled in this Physical Partner Contract
     */
    public boolean hasDisableOFTPLevelNegotiation() {
        return disableOFTPLevelNegotiation;
    }

    /** sets the switch for DisableOFTPLevelNegotiation
     */
    public void setDisableOFTPLevelNegotiation(boolean disableOFTPLevelNegotiation) {
        this.disableOFTPLevelNegotiation = disableOFTPLevelNegotiation;
    }

    /** sets the switch for DisableOFTPLevelNegotiation  by "yes", "true" or "label.yes"*/
    public void setDisableOFTPLevelNegotiation(String bool_value) {
        // Same accepted words as the restart setter, and null is likewise not allowed.
        if (!(   bool_value.equalsIgnoreCase("Yes")
              || bool_value.equalsIgnoreCase("true")
              || bool_value.equalsIgnoreCase("Label.Yes")))
        {
            this.disableOFTPLevelNegotiation = false;
        }
        else {
            this.disableOFTPLevelNegotiation = true;
        }
    }

    /**
     * Get the value ciphersuite in integer form.
     * @return int value of ciphersuite.
     */
    public int getCipherSuite() {
		return this.ciphersuite;
	}

    /**
     * Set the value for cipher algorithm to use for encrypting file
     * @param cipherSuite Cipher algorithm suite to be used
     */
    public void setCipherSuite(String cipherSuite){
        // Non-numeric text is logged and stored as 0. Numbers outside 0 to 2 are logged and stored
        // as 1.
        try {
            this.ciphersuite=Integer.parseInt(cipherSuite);
            if(this.ciphersuite < 0 || this.ciphersuite > 2) {
                auditLogger.log(this.groupID,2,PartnerMessages.InvalidFieldValueBecause,
                                new Object[]{cipherSuite,stCipherSuite,stPhysicalPartnerContract,this.physicalPartnerContractName,"invalid algorithm number was choosen","0"});
                this.ciphersuite=1;
            }
        }
        catch(NumberFormatException numexp) {
            auditLogger.log(this.groupID,2,PartnerMessages.InvalidFieldValueBecause,new Object[]{cipherSuite,stCipherSuite,stPhysicalPartnerContract,this.physicalPartnerContractName,"it is no integer","0"});
            this.ciphersuite=0;
        }

    }
	/**
	 * Set the value for cipher algorithm to use for encrypting file
	 * @param ciphSuite cipher algorithm suite to be used
	 */
	public void setCipherSuite(int ciphSuite) {
		// Out-of-range values are logged and stored as 0. 0 maps to the empty algorithm name
		// below.
		this.ciphersuite = ciphSuite;
		if(this.ciphersuite < 0 || this.ciphersuite > 2) {
			auditLogger.log(this.groupID,2,PartnerMessages.InvalidFieldValueBecause,
							new Object[]{Integer.toString(this.ciphersuite),stCipherSuite,stPhysicalPartnerContract,this.physicalPartnerContractName,"invalid algorithm number was choosen","0"});
			this.ciphersuite=0;
		}
	}

    /** to get the encrypt/decrypt algorithm according to the choosen ciphersuite */
    public String getCipherSuiteAlgorithm() {
        String algo = null;
        // 1 maps to DES and 2 maps to AES. Any other value, including 0, gives an empty string,
        // never null.
        if(this.ciphersuite == 1){
            algo="DES";
        }
        else if (this.ciphersuite == 2){
            algo="AES";
        }
        else {
            algo="";
        }
        return algo;
    }
    
}
