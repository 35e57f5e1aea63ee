/*
 * Answers an AUCH authentication challenge. It picks the next state from predicate SCST_P5, runs
 * two actions, decodes the challenge's CMS envelope against the session's partner contract, and
 * sends the decoded bytes back in an AURP. If the OFTP security exception is raised, the chosen
 * state is replaced by StateWF_NDISC, and the peer gets an ESID followed by an abort indication,
 * both with reason 12 and the same text. Other failures are rethrown wrapped in
 * TransitionException.
 */
package com.obbenor.woodstock.services.oftp.fsm.transitions;

import com.obbenor.woodstock.common.GenericException;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.fsm.Action;
import com.obbenor.woodstock.services.oftp.fsm.ActionException;
import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.Predicate;
import com.obbenor.woodstock.services.oftp.fsm.State;
import com.obbenor.woodstock.services.oftp.fsm.Transition;
import com.obbenor.woodstock.services.oftp.fsm.TransitionException;
import com.obbenor.woodstock.services.oftp.fsm.actions.ActionSCST_2;
import com.obbenor.woodstock.services.oftp.fsm.actions.ActionSCST_4;
import com.obbenor.woodstock.services.oftp.fsm.event.Event;
import com.obbenor.woodstock.services.oftp.fsm.event.EventF_ABORT_IND;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.EventAUCH;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.EventAURP;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.EventESID;
import com.obbenor.woodstock.services.oftp.fsm.states.StateIDLELI;
import com.obbenor.woodstock.services.oftp.fsm.states.StateWF_NDISC;
import com.obbenor.woodstock.services.oftp.fsm.states.StateWF_SECD;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartnerContract;
import com.obbenor.woodstock.services.oftp.rtm.OFTPRegister;
import com.obbenor.woodstock.services.oftp.rtm.Session;

import java.io.UnsupportedEncodingException;

public class TransitionSCST_A9
  extends Transition
{
  /**
   * Both rows hold the same pair; switchTransition runs the pair in row 0, action 4 before action
   * 2.
   */
  private static final Action[][] sActionList = { { new ActionSCST_4(), new ActionSCST_2() }, { new ActionSCST_4(), new ActionSCST_2() } };
  
  /**
   * Index 0 is used when SCST_P5 holds, index 1 when it does not, and index 2 after a security
   * failure.
   */
  private static final State[] sNextStates = { StateWF_SECD.state, StateIDLELI.state, StateWF_NDISC.state };
  
  public TransitionSCST_A9()
  {
    super("SessionConnectionTransition_A9");
  }
  
  public State switchTransition(Session session, Event event)
    throws TransitionException
  {
    super.logTransition(session);
    OFTPRegister registry = session.getOftpRegister();
    IAudit logger = session.getIAudit();
    String groupID = session.getGroupID();
    boolean isDebug = logger.isDebug(groupID);
    // The contract already set on the session is what the CMS envelope is decoded against.
    PhysicalPartnerContract ppc = session.getPhysicalPartnerContract();
    if (!(event instanceof EventAUCH)) {
      throw new TransitionException(FsmMessages.Fsm_WrongInputEvent, new Object[] { "AUCH", event.getName() });
    }
    State nextState;
    try
    {
      if (Predicate.checkPredicateSCST_P5(registry))
      {
        nextState = sNextStates[0];
        if (isDebug) {
          logger.log(groupID, 64, FsmMessages.Predicate_Status, new Object[] { "SCST_P5", "TRUE" });
        }
      }
      else
      {
        nextState = sNextStates[1];
        if (isDebug) {
          logger.log(groupID, 64, FsmMessages.Predicate_Status, new Object[] { "SCST_P5", "FALSE" });
        }
      }
      // Both actions run before the challenge is decoded, so they have already taken effect when
      // decoding fails and the security branch takes over.
      sActionList[0][0].execute(event, session, null, this.currentProtocolEngine);
      sActionList[0][1].execute(event, session, null, this.currentProtocolEngine);
      EventAUCH inEvent = (EventAUCH)event;
      
      // The decoded challenge bytes become the response sent back unchanged in the AURP.
      byte[] challenge = session.getApplicationControler().decodeCMSEnvelopeData(logger, groupID, ppc, inEvent.getAUCHCHAL());
      
      EventAURP outEvent = new EventAURP(registry.getOftpRevision());
      outEvent.setAURPRSP(challenge);
      
      super.deliverEvent(session, outEvent, 876);
    }
    catch (ActionException e)
    {
      TransitionException ex = new TransitionException(e);
      throw ex;
    }
    catch (com.obbenor.woodstock.services.oftp.security.SecurityException e)
    {
      nextState = sNextStates[2];
      logger.log(groupID, 2, e.toString(false));
      try
      {
        // The ESID goes out first with delivery code 876, then the abort indication with code 987,
        // carrying the same reason and text.
        Event outEvent = new EventESID(registry.getOftpRevision(), 12, "Secure authentication requirements incompatible.");
        super.deliverEvent(session, outEvent, 876);
        outEvent = new EventF_ABORT_IND(registry.getOftpRevision(), 12, "Secure authentication requirements incompatible.", 0, 0, 0, "L");
        
        super.deliverEvent(session, outEvent, 987);
      }
      catch (GenericException e1)
      {
        throw new TransitionException(e1);
      }
      catch (UnsupportedEncodingException e1)
      {
        // A failure to encode the text is reported with this transition's name attached, rather
        // than being wrapped bare like the other causes.
        throw new TransitionException(FsmMessages.Transition_Error, new Object[] { super.getName() }, this, e1);
      }
    }
    catch (GenericException e)
    {
      throw new TransitionException(e);
    }
    return nextState;
  }
}
