package com.obbenor.woodstock.services.oftp.rtm;

import com.obbenor.woodstock.common.audit.AuditException;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.usermon.FileDescription;
import com.obbenor.woodstock.services.oftp.fsm.usermon.IAppAccessControler;
import com.obbenor.woodstock.services.oftp.fsm.usermon.OFTPTransferObjectDescription;
import com.obbenor.woodstock.services.oftp.fsm.usermon.VisibilityException;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.fsm.usermon.persistence.OFTPObjectTableProxy;
import com.obbenor.woodstock.services.oftp.partner.LogicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartner;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartnerContract;
import com.obbenor.woodstock.services.oftp.protocolEngine.ProtocolEngine;
import com.obbenor.woodstock.util.frame.Manager;

import java.util.Hashtable;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The run-time context of one OFTP session: its name, the audit group it logs to and its OFTP
 * register, the physical partners and contract it runs for, and what the communication driver
 * keeps about its connection.
 */
public class Session {

    /**
     * Whether the channel of an ended session may be kept until a later sweep
     * (OFTP.Global.MarkToDeleteForFuture of OdetteFTP.properties), rather than dropped at once.
     */
    public static boolean propertyMarktoDeleteForFuture;

    static {
        Properties odetteFTPProperties = Manager.getProperties("OdetteFTP");
        propertyMarktoDeleteForFuture = odetteFTPProperties != null && Boolean.valueOf(odetteFTPProperties.getProperty("OFTP.Global.MarkToDeleteForFuture", "false").trim()).booleanValue();
    }

    private static final AtomicLong sLastSessionID = new AtomicLong();

    private final String fSessionID;
    private final String fGroupID;
    private final IAudit fAudit;
    private final OFTPRegister fOftpRegister = new OFTPRegister();
    private final long fNumericID = sLastSessionID.incrementAndGet();
    private IAppAccessControler fAppAccessControler;
    private final TransferRegister fTransferRegister = new TransferRegister();
    private long fProgressUnits;
    private int fProgressTenths;
    private int fCommunicationType;
    private boolean fInitiator;
    private PhysicalPartnerContract fPhysicalPartnerContract;
    private AppParameter fInitialApplicationParameters;
    private ProtocolEngine fCurrentCommunicationEngine;
    private boolean fContextGroupOpened;
    private boolean fChannelInfoNeeded;
    private boolean fMarkedToSweepInFuture;
    private boolean fShutDownLocalEnd;
    private boolean fEOSDone;
    private String fIPRemoteAddress;
    private int fIPRemotePort;

    public Session(String sessionID, String groupID, IAudit audit) {
        fSessionID = sessionID;
        fGroupID = groupID;
        fAudit = audit;
    }

    /**
     * A session of a communication driver: the application side it reports to, the network it
     * runs over (see SessionCommunicationTypes) and whether this side started it (false for a
     * connection a partner made).
     */
    public Session(String sessionID, String groupID, IAudit audit, IAppAccessControler accessControler, int communicationType, boolean initiator) {
        this(sessionID, groupID, audit);
        fAppAccessControler = accessControler;
        fCommunicationType = communicationType;
        fInitiator = initiator;
    }

    public String getName() {
        return fSessionID;
    }

    public String getGroupID() {
        return fGroupID;
    }

    public IAudit getIAudit() {
        return fAudit;
    }

    public OFTPRegister getOftpRegister() {
        return fOftpRegister;
    }

    public int getCommunicationType() {
        return fCommunicationType;
    }

    public boolean isInitiator() {
        return fInitiator;
    }

    /** A number that tells this session from every other one of the process. */
    public long getSessionID() {
        return fNumericID;
    }

    /** The contract the session runs under; its partner instances become the session's partners. */
    public void setPhysicalPartnersAndContract(PhysicalPartnerContract contract) {
        fPhysicalPartnerContract = contract;
    }

    public PhysicalPartnerContract getPhysicalPartnerContract() {
        return fPhysicalPartnerContract;
    }

    /** The local partner of the session's contract, null while the session has none. */
    public PhysicalPartner getLocalPhysicalPartner() {
        return fPhysicalPartnerContract == null ? null : fPhysicalPartnerContract.getLocalPPInstance();
    }

    /** The remote partner of the session's contract, null while the session has none. */
    public PhysicalPartner getRemotePhysicalPartner() {
        return fPhysicalPartnerContract == null ? null : fPhysicalPartnerContract.getRemotePPInstance();
    }

    public void setInitialApplicationParameters(AppParameter parameters) {
        fInitialApplicationParameters = parameters;
    }

    public AppParameter getInitialApplicationParameters() {
        return fInitialApplicationParameters;
    }

    public void setCurrentCommunicationEngine(ProtocolEngine engine) {
        fCurrentCommunicationEngine = engine;
    }

    public ProtocolEngine getCurrentCommunicationEngine() {
        return fCurrentCommunicationEngine;
    }

    /** The session's audit group has been opened and is to be closed when the session ends. */
    public void contextGroupIsOpened() {
        fContextGroupOpened = true;
    }

    /** Closes the session's audit group, once; later calls find it closed and do nothing. */
    public synchronized void closeGroupForFailedSession() {
        if (fContextGroupOpened) {
            fContextGroupOpened = false;
            try {
                fAudit.closeGroup(fGroupID);
            } catch (AuditException e) {
                fAudit.log(fGroupID, 2, e);
            }
        }
    }

    /** Whether the engine still needs the session's channel after the connection ended. */
    public boolean getChannelInfoNeeded() {
        return fChannelInfoNeeded;
    }

    public void setChannelInfoNeeded(boolean needed) {
        fChannelInfoNeeded = needed;
    }

    /** Whether the session's channel is left for a later sweep (see propertyMarktoDeleteForFuture). */
    public boolean getMarkedToSweepInFuture() {
        return fMarkedToSweepInFuture;
    }

    public void setMarkedToSweepInFuture(boolean marked) {
        fMarkedToSweepInFuture = marked;
    }

    /** The session is being ended by this side (the service shuts down). */
    public void setshutDown_LocalEnd(boolean shutDown) {
        fShutDownLocalEnd = shutDown;
    }

    public boolean isShutDown_LocalEnd() {
        return fShutDownLocalEnd;
    }

    /** The end of the session has been reported to the application. */
    public void setEOSDone(boolean done) {
        fEOSDone = done;
    }

    public boolean isEOSDone() {
        return fEOSDone;
    }

    public void setIPRemoteAddress(String address) {
        fIPRemoteAddress = address;
    }

    public String getIPRemoteAddress() {
        return fIPRemoteAddress;
    }

    public void setIPRemotePort(int port) {
        fIPRemotePort = port;
    }

    public int getIPRemotePort() {
        return fIPRemotePort;
    }

    /** The application side of the session (files received, objects to send, end of session). */
    public IAppAccessControler getApplicationControler() {
        return fAppAccessControler;
    }

    /** The object the session is transferring now. */
    public TransferRegister getTransferRegister() {
        return fTransferRegister;
    }

    /**
     * The end of the current file transfer, for the visibility of the session in its audit group: a
     * transfer that ended well at the info level, a failed one as an error.
     */
    public void notifyVisibilityEndTransfer(String message, boolean success) throws VisibilityException {
        fAudit.log(fGroupID, success ? 16 : 2, message);
    }

    /** Whether the restart position of the file sent is kept as it goes on: the session agreed on restart. */
    public boolean isDataUpdatable() {
        return fOftpRegister.isRestart();
    }

    /**
     * Whether the octets sent of the current file have reached a further tenth of its size, so that
     * the progress is to be shown; a count below the last one starts a new file.
     */
    public boolean isProgressRequired(long unitCount) {
        if (unitCount < fProgressUnits) {
            fProgressTenths = 0;
        }
        fProgressUnits = unitCount;
        OFTPTransferObjectDescription object = fTransferRegister.getTransferObject();
        long size = object instanceof FileDescription ? ((FileDescription) object).getFileSize() : 0L;
        int tenths = size <= 0L ? 0 : (int) Math.min(10L, unitCount * 10L / size);
        if (tenths <= fProgressTenths) {
            return false;
        }
        fProgressTenths = tenths;
        return true;
    }

    /** The progress of the current file, for the visibility of the session in its audit group. */
    public void notifyVisibilityTransferProgress() throws VisibilityException {
        fAudit.log(fGroupID, 16, FsmMessages.AbstractAppDriver_ChangeProgress, new Object[] { fSessionID,
                fTransferRegister.getTransferObject().getFileName(), Long.valueOf(fProgressUnits), Integer.valueOf(fProgressTenths * 10) });
    }

    /**
     * The partner of the session's contract has called in: its objects that wait for a retry of a
     * failed send are scheduled again, to go in this session.
     */
    public void resetRetryPending() {
        Hashtable<String, String> status = new Hashtable<String, String>();
        status.put("RETRY_PENDING", "SCHEDULED");
        try {
            OFTPObjectTableProxy.resetRetryPending(fAudit, fGroupID, fPhysicalPartnerContract.getPPContractName(), status);
        } catch (DataAccessException e) {
            fAudit.log(fGroupID, 2, e);
        }
    }

    /** The logical partner contract of the object in transfer. */
    public LogicalPartnerContract getLogicalPartnerContract() {
        return fTransferRegister.getLogicalPartnerContract();
    }

    /** A file transfer begins, for the visibility of the session in its audit group. */
    public void notifyVisibilityBeginTransfer() throws VisibilityException {
        fProgressUnits = 0L;
        fProgressTenths = 0;
        notifyVisibilityActivity();
    }

    /** An EERP or NERP transfer begins, for the visibility of the session in its audit group. */
    public void notifyVisibilityERPBeginTransfer() throws VisibilityException {
        notifyVisibilityActivity();
    }

    private void notifyVisibilityActivity() {
        fAudit.log(fGroupID, 16, FsmMessages.AbstractAppDriver_AddActivity, new Object[] { fSessionID, fTransferRegister.getTransferObject() });
    }

    /** The end of the session, for its visibility in its audit group: a good end as info, a failed one as an error. */
    public void notifyVisibilityEndSession(String message, boolean success) throws VisibilityException {
        notifyVisibilityEndTransfer(message, success);
    }
}
