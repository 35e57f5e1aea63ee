package com.obbenor.woodstock.services.oftp.fsm;

import com.obbenor.woodstock.services.oftp.fsm.event.Event;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.EventSSID;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.UnknownEventVersionException;
import com.obbenor.woodstock.services.oftp.rtm.OFTPRegister;

/**
 * The predicates of the OFTP state machine: the conditions on the OFTP register of the session
 * (what this side offered or agreed) and on the event that choose between a transition's branches.
 */
public class Predicate {

    /** Mode errors of SCST_P2 (see FsmTools.modeErrorToString). */
    public static final int MODE_ERROR_SEND_RECEIVE = 1, MODE_ERROR_BUFFER_SIZE = 2, MODE_ERROR_CREDIT = 3,
            MODE_ERROR_COMPRESSION = 4, MODE_ERROR_RESTART = 5, MODE_ERROR_SPECIAL_LOGIC = 6;

    private Predicate() {
    }

    /**
     * SCST_P2: the responder's SSID stays within what the initiator's SSID offered. The SSID's mode
     * is already turned to this side's view (the responder's S is this side's R).
     * @return 0 if it does, else the first mode error found
     */
    public static int checkPredicateSCST_P2_SCST4(OFTPRegister register, EventSSID ssid) {
        String offered = register.getCCapModeAsString();
        if (!EventSSID.MODE_BOTH.equals(offered) && !offered.equals(ssid.getSSIDSR())) {
            return MODE_ERROR_SEND_RECEIVE;
        }
        if (ssid.getSSIDSDEB() > register.getBufferSize()) {
            return MODE_ERROR_BUFFER_SIZE;
        }
        if (ssid.getSSIDCRED() > register.getCreditWindow()) {
            return MODE_ERROR_CREDIT;
        }
        if (ssid.getSSIDCMPR() && !register.isCompression()) {
            return MODE_ERROR_COMPRESSION;
        }
        if (ssid.getSSIDREST() && !register.isRestart()) {
            return MODE_ERROR_RESTART;
        }
        if (ssid.getSSIDSPEC() && !register.isSpecialLogic()) {
            return MODE_ERROR_SPECIAL_LOGIC;
        }
        return 0;
    }

    /**
     * SCST_P4: the initiator's transfer mode cannot go with this side's: both only send or both
     * only receive.
     */
    public static boolean checkPredicateSCST_P4(OFTPRegister register, Event event) {
        String mode = ((EventSSID) event).getSSIDSR();
        String local = register.getCCapModeAsString();
        return !EventSSID.MODE_BOTH.equals(mode) && mode.equals(local);
    }

    /**
     * SCST_P5: after answering a challenge this side still has to challenge the partner: it is the
     * initiator, which kept the responder's SSID for the connect confirmation (SCST_A4).
     */
    public static boolean checkPredicateSCST_P5(OFTPRegister register) {
        return register.getSSID() != null;
    }

    /**
     * SCST_P8: the responder answers the secure authentication as the initiator asked for it (OFTP
     * 2.0); a different answer is reason 12.
     */
    public static boolean checkPredicateSCST_P8(OFTPRegister register, EventSSID ssid) throws UnknownEventVersionException {
        return ssid.getSSIDAUTH() == register.isSecureAuthentication();
    }

    /** SCST_P11: the session uses the secure authentication (OFTP 2.0). */
    public static boolean checkPredicateSCST_P11(OFTPRegister register) {
        return register.isSecureAuthentication();
    }

    /** UM_P2: the agreed mode lets this side send files. */
    public static boolean checkPredicateUM_P2(OFTPRegister register) {
        return !EventSSID.MODE_RECEIVE.equals(register.getCCapModeAsString());
    }

    /**
     * UM_P4: after a file received, this side asks for the turn to speak (the change direction
     * flag of the close file response): the agreed mode lets it send.
     */
    public static boolean checkPredicateUM_P4(OFTPRegister register, Event event) {
        return checkPredicateUM_P2(register);
    }
}
