package com.obbenor.woodstock.services.oftp.fsm.transitions;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.NLS;
import com.obbenor.woodstock.services.oftp.fsm.Action;
import com.obbenor.woodstock.services.oftp.fsm.ActionException;
import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.FsmTools;
import com.obbenor.woodstock.services.oftp.fsm.Predicate;
import com.obbenor.woodstock.services.oftp.fsm.State;
import com.obbenor.woodstock.services.oftp.fsm.Transition;
import com.obbenor.woodstock.services.oftp.fsm.TransitionException;
import com.obbenor.woodstock.services.oftp.fsm.actions.ActionSCST_2;
import com.obbenor.woodstock.services.oftp.fsm.actions.ActionSCST_4;
import com.obbenor.woodstock.services.oftp.fsm.actions.ActionSCST_5;
import com.obbenor.woodstock.services.oftp.fsm.event.Event;
import com.obbenor.woodstock.services.oftp.fsm.event.EventF_ABORT_IND;
import com.obbenor.woodstock.services.oftp.fsm.event.EventF_CONNECT_CF;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.DynamicOftpEvent;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.EventESID;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.EventSECD;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.EventSSID;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.UnknownEventVersionException;
import com.obbenor.woodstock.services.oftp.fsm.states.StateIDLESP;
import com.obbenor.woodstock.services.oftp.fsm.states.StateWF_AUCH;
import com.obbenor.woodstock.services.oftp.fsm.states.StateWF_NDISC;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartner;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartnerContract;
import com.obbenor.woodstock.services.oftp.rtm.OFTPRegister;
import com.obbenor.woodstock.services.oftp.rtm.RegisterException;
import com.obbenor.woodstock.services.oftp.rtm.Session;

import java.io.UnsupportedEncodingException;

/**
 * Handles an incoming SSID. Each row of an action table pairs with the entry of the same index in
 * the matching next-state array. Any reordering must keep the action rows and next-state arrays
 * aligned.
 */
public class TransitionSCST_A4 extends Transition {

	/**
	 * Row 0 accepts the session and leads to IDLESP. Row 1 rejects it and leads to WF_NDISC, so it
	 * omits ActionSCST_5.
	 */
	private static final Action[][] sActionList_1x = {
		{					// index#0
			new ActionSCST_4(),
			new ActionSCST_2(),
			new ActionSCST_5()
		},
		{					// index#1
			new ActionSCST_4(),
			new ActionSCST_2()
		}
	};
	/**
	 * Row 0 leads to WF_AUCH and row 1 to IDLESP. Row 2 is used when SCST_P8 fails. Row 3 covers
	 * every other rejection: userid, password, level and a nonzero predicate result.
	 */
	private static final Action[][] sActionList_20 = {
		{					// index#0
			new ActionSCST_4(),
			new ActionSCST_2(),
			new ActionSCST_5()
		},
		{					// index#1
			new ActionSCST_4(),
			new ActionSCST_2(),
			new ActionSCST_5()
		},
		{					// index#2
			new ActionSCST_4(),
			new ActionSCST_2()
		},
		{					// index#3
			new ActionSCST_4(),
			new ActionSCST_2()
		}
	};
	private static final State[] sNextStates_1x = {
		StateIDLESP.state,	// index#0
		StateWF_NDISC.state	// index#1
	};

	private static final State[] sNextStates_20 = {
		StateWF_AUCH.state,	// index#0
		StateIDLESP.state,	// index#1
		StateWF_NDISC.state,// index#2
		StateWF_NDISC.state	// index#3
	};

	public TransitionSCST_A4( ) {
		super( "SessionConnectionTransition_A4" );
	}
	
    /**
     * The current session is operating in OFTP version 1.x
     * 
     */
	private State switchTransition_v1x(Session session, EventSSID inEvent)
	throws TransitionException
	{
	    OFTPRegister register = session.getOftpRegister();
        IAudit logger = session.getIAudit();
        String groupID = session.getGroupID();
        boolean isDebug = logger.isDebug(groupID);
		
try{		    
            // 0 means the predicate matched. In the v20 path a nonzero value is passed to
            // FsmTools.modeErrorToString as an error code.
            int predicate = Predicate.checkPredicateSCST_P2_SCST4(register, inEvent);
            State nextState;
            if (predicate == 0) {
                // -------------------------------------
                //  Predicates match  -> Entering IDLESP
                // -------------------------------------
                if (isDebug) {
                    logger.log(groupID,64,FsmMessages.Predicate_Status, new Object[]{"SCST_P2","TRUE"});
                }
                // The actions run after the next state is chosen. If one throws, the remaining
                // actions and the outgoing events are skipped, and no state is returned.
                nextState = sNextStates_1x[0];

                // Perform the desired Actions
                sActionList_1x[0][0].execute(inEvent, session, null, currentProtocolEngine);
                sActionList_1x[0][1].execute(inEvent, session, null, currentProtocolEngine);
                sActionList_1x[0][2].execute(inEvent, session, null, currentProtocolEngine);
                // Provide the EventContentsFields, to be used by other plugins.
                // Set the mode (Send or Receive onlys)                
                EventF_CONNECT_CF cf = new EventF_CONNECT_CF(register.getOftpRevision(), inEvent.getContentOfFields());
                // The connect confirmation is built from the event fields before the mode is
                // stored.
                register.setMode(inEvent.getSSIDSR());

                // In this class, F_ events always go with 987, and ESID and SECD always go with
                // 876.
                super.deliverEvent(session, cf, 987);

            } else {

                // -------------------------------------
                //  Predicate mismatch  -> Session Close
                // -------------------------------------
                if (isDebug) {
                	logger.log(groupID,64,FsmMessages.Predicate_Status, new Object[]{"SCST_P2","FALSE"});
                }
                nextState = sNextStates_1x[1];
                
                // Perform the desired Actions
                sActionList_1x[1][0].execute(inEvent, session, null, currentProtocolEngine);
                sActionList_1x[1][1].execute(inEvent, session, null, currentProtocolEngine);

                // Send ESID + kill command to the p instance
                DynamicOftpEvent outputEvent = new EventESID(register.getOftpRevision(), 10);
                // The ESID reason code and the F_ABORT_IND code that follows use the same value,
                // 10. Change them together.
                super.deliverEvent(session, outputEvent, 876);

                // Dispatch the abort_ind to the p instance
     			super.deliverEvent(session, new EventF_ABORT_IND(register.getOftpRevision(),10, 0, 0, 0, "L"), 987);
            }
            
            return nextState;
		}
catch (ActionException e) {
	// All three checked exceptions are wrapped in TransitionException. Any events already
	// delivered are not withdrawn.
	TransitionException ex = new TransitionException(e);
	throw ex;
}
catch (UnknownEventVersionException e) {
	throw new TransitionException(e);
}
catch (RegisterException e) {
	throw new TransitionException(e);
}
	}

    /**
     * The current session is operating in OFTP version 2
     * 
     */
	private State switchTransition_v20(Session session, EventSSID inEvent)
	throws TransitionException
	{
	    OFTPRegister register = session.getOftpRegister();
        IAudit logger = session.getIAudit();
        String groupID = session.getGroupID();
        boolean isDebug = logger.isDebug(groupID);
        String remoteUserid = null;
        PhysicalPartnerContract contract = null;
try{		    
            // The contract is kept in a local declared before the try block, so the level check
            // later in the method can read its negotiation setting.
            contract = session.getPhysicalPartnerContract();
            PhysicalPartner remotePartner = contract.getRemotePPInstance();
            // Determine the expected remote OFTP userid
            remoteUserid = remotePartner.getOFTPUserId();

            logger.log(groupID, 16, FsmMessages.RemotePPOFTPUserID, new Object[]{remotePartner,
                    remoteUserid});
            // The incoming code is trimmed and compared case-insensitively. The configured userid
            // is not trimmed.
            String incomingOFTPuserid = inEvent.getSSIDCODE().trim();
            logger.log(groupID, 16, FsmMessages.incomingSSIDCODE, new Object[]{incomingOFTPuserid});
            if (!remoteUserid.equalsIgnoreCase(incomingOFTPuserid)) {
                // remoteUserid is the expected, what we got is the incoming SSIDCODE
                String msg = NLS.bind(FsmMessages.Transition_SCST4_ProfileNotFound, remoteUserid);
                logger.log(groupID, 2, msg);
                // remoteUserid not correct according to the incoming remote SSIDCODE, close session
                State nextState = sNextStates_20[3];
                // Perform the desired Actions
                sActionList_20[3][0].execute(inEvent, session, null, currentProtocolEngine);
                sActionList_20[3][1].execute(inEvent, session, null, currentProtocolEngine);

                // Create ESID + kill command to be dispatched to the p instance
                DynamicOftpEvent outputEvent = null;
                // If NLS.bind yields null, the ESID is sent without reason text.
                if (msg == null) {
                    outputEvent = new EventESID(register.getOftpRevision(), 3);
                } else {
                    try {
                        // Create an ESID instance with the reason text
                        outputEvent = new EventESID(register.getOftpRevision(), 3, msg);
                    } catch (UnsupportedEncodingException e) {
                        // If the reason text cannot be encoded, an ESID with the same reason code
                        // but no text is sent instead.
                        logger.log(groupID, 64, e, this, "switchTransition");
                        // Create an ESID instance without specified reason
                        outputEvent = new EventESID(register.getOftpRevision(), 3);
                        logger.log(groupID, 4, FsmMessages.Transition_EFNAWithoutReason, new Object[]{outputEvent.getName()});
                    }
                }
                // Dispatch the ESID to the P instance
                super.deliverEvent(session, outputEvent, 876);

                // Dispatch the ABORT to the P instance
     			super.deliverEvent(session, new EventF_ABORT_IND(register.getOftpRevision(),3, 0, 0, 0, "L"), 987);
                return nextState;
            }
            // Verify the OFTP user password
            if (!remotePartner.getOFTPUserPassword().equalsIgnoreCase(inEvent.getSSIDPSWD().trim())) {
                logger.log(groupID, 2, FsmMessages.Transition_SCST4_InvalidPassword,
                		new Object[] { remotePartner.getPhysicalPartnerName() });
                // Password not correct for the remote partner, close session
                String msg = FsmMessages.Transition_SCST4_PasswordInvalid;
                State nextState = sNextStates_20[3];
                // Perform the desired Actions
                sActionList_20[3][0].execute(inEvent, session, null, currentProtocolEngine);
                sActionList_20[3][1].execute(inEvent, session, null, currentProtocolEngine);

                // Create ESID + kill command to be dispatched to the p instance
                DynamicOftpEvent outputEvent = null;
                if (msg == null) {
                    outputEvent = new EventESID(register.getOftpRevision(), 4);
                } else {
                    try {
                        // Create an ESID instance with the reason text
                        outputEvent = new EventESID(register.getOftpRevision(), 4, msg);
                    } catch (UnsupportedEncodingException e) {
                        logger.log(groupID, 64, e, this, "switchTransition");
                        // Create an ESID instance without specified reason
                        outputEvent = new EventESID(register.getOftpRevision(), 4);
                        logger.log(groupID, 4, FsmMessages.Transition_EFNAWithoutReason, new Object[]{outputEvent.getName()});
                    }
                }
                // Dispatch the ESID to the P instance
                super.deliverEvent(session, outputEvent, 876);

                // Dispatch the ABORT to the P instance
     			super.deliverEvent(session, new EventF_ABORT_IND(register.getOftpRevision(),4, 0, 0, 0, "L"), 987);
                return nextState;
            }

            // close session in case OFTP level negotiation is disabled and incomingOFTPlevel <> our levelOFTPlevel
            int incomingOFTPlevel = Integer.parseInt(inEvent.getSSIDLEV());
            int levelOFTPlevel = Integer.parseInt( register.getProtocolReleaseLevel());
            // A true value means negotiation is disabled.
            boolean bNegotiate = contract.hasDisableOFTPLevelNegotiation();
            // The session is rejected only when the levels differ and negotiation is disabled. For
            // example, local 5 and incoming 4 are rejected with code 10 when disabled. When
            // negotiation is enabled, the same pair continues to the predicate checks.
            if ((levelOFTPlevel != incomingOFTPlevel) && bNegotiate) {
                // incomingOFTPlevel not allowed by our system for this contract, close session
                State nextState = sNextStates_20[3];
                // Perform the desired Actions
                sActionList_20[3][0].execute(inEvent, session, null, currentProtocolEngine);
                sActionList_20[3][1].execute(inEvent, session, null, currentProtocolEngine);

                // Create ESID + kill command to be dispatched to the p instance
                DynamicOftpEvent outputEvent = null;
                // This message is used without a null check. On an encoding failure the message
                // itself is logged, rather than Transition_EFNAWithoutReason.
                String msg = FsmMessages.OFTPdowngradeLevelRejection;
                try {
                    // Create an ESID instance with the reason text
                    outputEvent = new EventESID(register.getOftpRevision(), 10, msg);
                } catch (UnsupportedEncodingException e) {
                    logger.log(groupID, 64, e, this, "switchTransition");
                    // Create an ESID instance without specified reason
                    outputEvent = new EventESID(register.getOftpRevision(), 10);
                    logger.log(groupID, 4, msg);
                }
                // Dispatch the ESID to the P instance
                super.deliverEvent(session, outputEvent, 876);

                // Dispatch the ABORT to the P instance
     			super.deliverEvent(session, new EventF_ABORT_IND(register.getOftpRevision(),10, 0, 0, 0, "L"), 987);
                 return nextState;
             }
            // The checks run in a fixed order: userid, password, level, then predicates. Each
            // rejection returns early after sending ESID and abort, so the later checks never run.
            int predicate = Predicate.checkPredicateSCST_P2_SCST4(register, inEvent);
            State nextState;
            // P8 and P11 are called again in each branch rather than cached.
            if ((predicate == 0) && Predicate.checkPredicateSCST_P8(register, inEvent) && Predicate.checkPredicateSCST_P11(register)) {
                // -------------------------------------
                //  Predicates match  -> Entering WF_AUCH
                // -------------------------------------
                if (isDebug) {
                    logger.log(groupID,64,FsmMessages.Predicate_Status, new Object[]{"SCST_P2 And SCST_P8 And SCST_P11","TRUE"});
                }
                nextState = sNextStates_20[0];

                // Perform the desired Actions
                sActionList_20[0][0].execute(inEvent, session, null, currentProtocolEngine);
                sActionList_20[0][1].execute(inEvent, session, null, currentProtocolEngine);
                sActionList_20[0][2].execute(inEvent, session, null, currentProtocolEngine);
                // Save the SSID in the register
                register.setSSID(inEvent);

                // Dispatch the SECD to the P instance
                super.deliverEvent(session, new EventSECD(register.getOftpRevision()), 876);

            } else if ((predicate == 0) && Predicate.checkPredicateSCST_P8(register, inEvent) &&
                    !Predicate.checkPredicateSCST_P11(register)) {
                
                // -------------------------------------
                //  Predicates match  -> Entering IDLESP
                // -------------------------------------
                if (isDebug) {
                    logger.log(groupID,64,FsmMessages.Predicate_Status, new Object[]{"SCST_P2 And SCST_P8 And Not SCST_P11","TRUE"});
                }
                nextState = sNextStates_20[1];

                // Perform the desired Actions
                sActionList_20[1][0].execute(inEvent, session, null, currentProtocolEngine);
                sActionList_20[1][1].execute(inEvent, session, null, currentProtocolEngine);
                sActionList_20[1][2].execute(inEvent, session, null, currentProtocolEngine);
                // Provide the EventContentsFields, to be used by other plugins.
                // Set the mode (Send or Receive onlys)                
                EventF_CONNECT_CF cf = new EventF_CONNECT_CF(register.getOftpRevision(), inEvent.getContentOfFields());
                register.setMode(inEvent.getSSIDSR());

                super.deliverEvent(session, cf, 987);

            } else if ((predicate == 0) && !Predicate.checkPredicateSCST_P8(register, inEvent)) {                
                // -------------------------------------
                //  Predicates mismatch  -> Session Close
                // -------------------------------------
                if (isDebug) {
                    logger.log(groupID,64,FsmMessages.Predicate_Status, new Object[]{"SCST_P2 And Not SCST_P8","TRUE"});
                }
                // A P8 failure uses reason code 12 for both the ESID and the abort.
                nextState = sNextStates_20[2];
                
                // Perform the desired Actions
                sActionList_20[2][0].execute(inEvent, session, null, currentProtocolEngine);
                sActionList_20[2][1].execute(inEvent, session, null, currentProtocolEngine);

                // Send ESID + kill command
                DynamicOftpEvent outputEvent = new EventESID(register.getOftpRevision(), 12);
                // Dispatch the ESID to the P instance
                super.deliverEvent(session, outputEvent, 876);
                // Dispatch the ABORT to the P instance
     			super.deliverEvent(session, new EventF_ABORT_IND(register.getOftpRevision(),12, 0, 0, 0, "L"), 987);

            } else  {
                
                // --------------------------------------
                //  Predicates mismatch  -> Session Close
                // --------------------------------------
                if (isDebug) {
                    logger.log(groupID,64,FsmMessages.Predicate_Status, new Object[]{"(SCST_P2 And SCST_P8 And Not SCST_P11) Or (SCST_P2 And SCST_P8 And Not SCST_P11) Or (SCST_P2 And Not SCST_P8)","FALSE"});
                }
                // This branch is reached when the predicate is nonzero, as long as P8 and P11 give
                // the same answer on each call. A null text results in an ESID without reason.
                String msg = FsmTools.modeErrorToString(predicate);
                nextState = sNextStates_20[3];
                
                // Perform the desired Actions
                sActionList_20[3][0].execute(inEvent, session, null, currentProtocolEngine);
                sActionList_20[3][1].execute(inEvent, session, null, currentProtocolEngine);

                // Send ESID + kill command
                DynamicOftpEvent outputEvent = null;
                if (msg == null) {
                    // Create an ESID instance
                    outputEvent = new EventESID(register.getOftpRevision(), 10);
                } else {
                    try {
                        // Create an ESID instance with modeError as human readable text
                        outputEvent = new EventESID(register.getOftpRevision(), 10, msg);
                    } catch (UnsupportedEncodingException e) {
                        logger.log(groupID, 64, e, this, "switchTransition");
                        // Create an ESID instance without specified reason
                        outputEvent = new EventESID(register.getOftpRevision(), 10);
                        logger.log(groupID, 4, FsmMessages.Transition_EFNAWithoutReason, new Object[]{outputEvent.getName()});
                    }
                }
                // Dispatch the ESID to the P instance
                super.deliverEvent(session, outputEvent, 876);
                // Dispatch the ABORT to the P instance
     			super.deliverEvent(session, new EventF_ABORT_IND(register.getOftpRevision(),10, 0, 0, 0, "L"), 987);
            }

            return nextState;
		}
catch (ActionException e) {
	TransitionException ex = new TransitionException(e);
	throw ex;
}
catch (UnknownEventVersionException e) {
	throw new TransitionException(e);
}
catch (RegisterException e) {
	throw new TransitionException(e);
}
	}

	/**
	 * Process input event.
	 * 
	 * @param inEvent
	 *            : Represents the event to process.
	 */
	public State switchTransition(Session currentSession, Event inEvent)
	throws TransitionException {

		// This is logged before the type check, so a wrong event type is still logged.
		super.logTransition(currentSession);

		// --- Check Event type ---
		if (inEvent instanceof EventSSID) {
			EventSSID ssidEvent = (EventSSID) inEvent;

			// --- Reverse send/receive mode of local to remote instance ---
			String mode = ssidEvent.getSSIDSR();
			if (mode.equals("S")) {
				mode = "R";
			} else if (mode.equals("R")) {
				mode = "S";
			}
			ssidEvent.setSSIDSR(mode);

			// Revisions below 3 are handled as OFTP 1.x
			int oftpVersion = currentSession.getOftpRegister().getOftpRevision();
			// For example, revision 2 goes to the 1.x path, while revisions 3 and above go to the
			// v20 path.
			if (oftpVersion < 3) {
				return switchTransition_v1x( currentSession, ssidEvent );
			}
			else {
				return switchTransition_v20( currentSession, ssidEvent );
			}
		}
		else {
			// Only SSID is accepted here. Any other event is rejected before any action runs.
			throw new TransitionException(FsmMessages.Fsm_WrongInputEvent, new Object[] { "SSID", inEvent.getName() });
		}
	}
}
