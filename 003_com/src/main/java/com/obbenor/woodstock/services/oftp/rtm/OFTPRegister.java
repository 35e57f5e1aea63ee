package com.obbenor.woodstock.services.oftp.rtm;

import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.FsmTools;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.DynamicOftpEvent;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.EventSSID;

/**
 * The session capabilities that the SSID exchange negotiates: transfer mode, restart, compression,
 * exchange buffer size, special logic, credit window and the OFTP revision in use.
 */
public class OFTPRegister {

    private String fMode = EventSSID.MODE_BOTH;
    private boolean fRestart;
    private boolean fCompression;
    private int fBufferSize;
    private boolean fSpecialLogic;
    private int fCreditWindow;
    private int fOftpRevision;
    private boolean fNegotiated;
    private boolean fMonitorRole;
    private boolean fSecureAuthentication;
    private EventSSID fSSID;
    private DynamicOftpEvent fRequestBuffer;
    private String fUserField = "";
    private boolean fSignedXERPRequested;

    /**
     * @param mode S (send only), R (receive only) or B (both)
     * @throws RegisterException for any other mode
     */
    public void setMode(String mode) throws RegisterException {
        if (!EventSSID.MODE_BOTH.equals(mode) && !EventSSID.MODE_SEND.equals(mode) && !EventSSID.MODE_RECEIVE.equals(mode)) {
            throw new RegisterException(FsmMessages.OFTPRegister_WrongMode, new Object[] { mode });
        }
        fMode = mode;
    }

    /** The transfer mode: S, R or B. */
    public String getCCapModeAsString() {
        return fMode;
    }

    public void setRestart(boolean restart) {
        fRestart = restart;
    }

    public boolean isRestart() {
        return fRestart;
    }

    public boolean isCompression() {
        return fCompression;
    }

    public void setCompression(boolean compression) {
        fCompression = compression;
    }

    public void setBufferSize(int bufferSize) {
        fBufferSize = bufferSize;
    }

    public int getBufferSize() {
        return fBufferSize;
    }

    public void setSpecialLogic(boolean specialLogic) {
        fSpecialLogic = specialLogic;
    }

    public boolean isSpecialLogic() {
        return fSpecialLogic;
    }

    public void setCreditWindow(int creditWindow) {
        fCreditWindow = creditWindow;
    }

    public int getCreditWindow() {
        return fCreditWindow;
    }

    public void setOftpRevision(int revision) {
        fOftpRevision = revision;
    }

    public int getOftpRevision() {
        return fOftpRevision;
    }

    /** Marks the capabilities as agreed for the rest of the session. */
    public void endOfNegotiation() {
        fNegotiated = true;
    }

    /** Whether this side has the monitor role of the OFTP session. */
    public void setMonitorRole(boolean monitorRole) {
        fMonitorRole = monitorRole;
    }

    public boolean getMonitorRole() {
        return fMonitorRole;
    }

    /** Whether the session uses the secure authentication of OFTP 2.0 (the SSIDAUTH this side sent). */
    public void setSecureAuthentication(boolean secureAuthentication) {
        fSecureAuthentication = secureAuthentication;
    }

    public boolean isSecureAuthentication() {
        return fSecureAuthentication;
    }

    /** The protocol release level of the revision in use, as the SSID carries it (e.g. "5" for OFTP 2.0). */
    public String getProtocolReleaseLevel() {
        return Integer.toString(FsmTools.revisionToOdetteAPLLevel(fOftpRevision));
    }

    /** Keeps the partner's SSID until the secure authentication is through and the connection is confirmed. */
    public void setSSID(EventSSID ssid) {
        fSSID = ssid;
    }

    public EventSSID getSSID() {
        return fSSID;
    }

    /**
     * Keeps the request handed to the user monitor (F_CONNECT_IND) until it answers it.
     * @throws RegisterException if another request is still kept
     */
    public void setRequestBuffer(DynamicOftpEvent request) throws RegisterException {
        if (fRequestBuffer != null) {
            throw new RegisterException(FsmMessages.Fsm_WrongReqEvent, new Object[] { request.getName(), fRequestBuffer.getName() });
        }
        fRequestBuffer = request;
    }

    /** The user field this side puts in its start file commands (SFIDUSER), blank by default. */
    public void setUserField(String userField) {
        fUserField = userField;
    }

    public String getUserField() {
        return fUserField;
    }

    /** Whether the partner asked for a signed EERP or NERP for the object in transfer. */
    public void setSignedXERPRequested(boolean requested) {
        fSignedXERPRequested = requested;
    }
}
