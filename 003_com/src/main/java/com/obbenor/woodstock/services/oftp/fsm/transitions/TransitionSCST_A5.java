/*
 * Handles an incoming SSID for a session that is waiting for one. It finds the partner contract by
 * the SSID's user code and the session's communication subtype, then loads the remote physical
 * partner and checks the password and the protocol level. It then either answers with a connect
 * indication or tears the session down. Every rejection goes through errorAction, which runs the
 * shared action, adopts the peer's revision, sends an ESID and a disconnect request, and returns
 * the first next state, which is null. On success, the connect indication is kept in the
 * register's request buffer before delivery, and the machine moves to StateA_WF_CONRS.
 */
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
import com.obbenor.woodstock.services.oftp.fsm.actions.ActionSCST_4;
import com.obbenor.woodstock.services.oftp.fsm.event.Event;
import com.obbenor.woodstock.services.oftp.fsm.event.EventF_ABORT_IND;
import com.obbenor.woodstock.services.oftp.fsm.event.EventF_CONNECT_IND;
import com.obbenor.woodstock.services.oftp.fsm.event.EventN_DISC_RQ;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.DynamicOftpEvent;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.EventESID;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.EventSSID;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.UnknownEventVersionException;
import com.obbenor.woodstock.services.oftp.fsm.states.StateA_WF_CONRS;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.fsm.usermon.persistence.OFTPObjectTableProxy;
import com.obbenor.woodstock.services.oftp.partner.PartnerParameter;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartner;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartnerContract;
import com.obbenor.woodstock.services.oftp.rtm.OFTPRegister;
import com.obbenor.woodstock.services.oftp.rtm.RegisterException;
import com.obbenor.woodstock.services.oftp.rtm.Session;

import java.io.UnsupportedEncodingException;

public class TransitionSCST_A5
  extends Transition
{
  /**
   * The single action runs both in errorAction and in the predicate-true branch, and always before
   * any outgoing event is built.
   */
  private static final Action[] sActionList = { new ActionSCST_4() };
  /**
   * Index 0 is null and is what every rejection or teardown path returns; index 1 is used only
   * after a connect indication has been delivered.
   */
  private static final State[] sNextStates = { null, StateA_WF_CONRS.state };
  
  public TransitionSCST_A5()
  {
    super("SessionConnectionTransition_A5");
  }
  
  /**
   * Sends an ESID carrying both reason and text at the register's current revision. If the text
   * cannot be encoded, the error is logged and the ESID is sent through the overload without text,
   * so the peer still receives the reason.
   */
  private void createAndDeliveryESID(Session session, int reason, String msg)
    throws TransitionException
  {
    try
    {
      EventESID esid = new EventESID(session.getOftpRegister().getOftpRevision(), reason, msg);
      super.deliverEvent(session, esid, 876);
    }
    catch (UnknownEventVersionException e)
    {
      throw new TransitionException(e);
    }
    catch (UnsupportedEncodingException e)
    {
      session.getIAudit().log(session.getGroupID(), 64, e, this, "createAndDeliveryESID");
      createAndDeliveryESID(session, reason);
    }
  }
  
  /**
   * Reason-only ESID, used directly when the revision is below 3 or there is no message, and as
   * the fallback of the overload above.
   */
  private void createAndDeliveryESID(Session session, int reason)
    throws TransitionException
  {
    try
    {
      EventESID esid = new EventESID(session.getOftpRegister().getOftpRevision(), reason);
      super.deliverEvent(session, esid, 876);
    }
    catch (UnknownEventVersionException e)
    {
      throw new TransitionException(e);
    }
  }
  
  private void createAndDeliveryF_ABORT_IND(Session session, int reason)
    throws TransitionException
  {
    try
    {
      // The abort reason is taken from the caller; this event goes out with delivery code 987,
      // while the ESID and the disconnect request use 876.
      super.deliverEvent(session, new EventF_ABORT_IND(session.getOftpRegister().getOftpRevision(), reason, 0, 0, 0, "L"), 987);
    }
    catch (UnknownEventVersionException e)
    {
      throw new TransitionException(e);
    }
  }
  
  private void createAndDeliveryN_DISC_RQ(Session session)
    throws TransitionException
  {
    Event outputEvent = new EventN_DISC_RQ(session.getOftpRegister().getOftpRevision());
    super.deliverEvent(session, outputEvent, 876);
  }
  
  /**
   * The register's revision must be set from the peer's SSID level before the ESID is built,
   * because both ESID overloads read it back from the register. Text is sent only when that
   * revision is 3 or higher and a message exists. For example, a peer level that maps to revision
   * 2 gets a reason-only ESID even when the contract is missing. The disconnect request always
   * follows the ESID.
   */
  private State errorAction(EventSSID event, Session session, int reason, String msg)
    throws TransitionException, ActionException
  {
    OFTPRegister register = session.getOftpRegister();
    sActionList[0].execute(event, session, null, this.currentProtocolEngine);
    int rev = 0;
    int apiLevel = Integer.parseInt(event.getSSIDLEV());
    rev = FsmTools.odetteAPLLevelToRevision(apiLevel);
    register.setOftpRevision(rev);
    if ((rev >= 3) && (msg != null)) {
      createAndDeliveryESID(session, reason, msg);
    } else {
      createAndDeliveryESID(session, reason);
    }
    createAndDeliveryN_DISC_RQ(session);
    return sNextStates[0];
  }
  
  public State switchTransition(Session session, Event event)
    throws TransitionException
  {
    super.logTransition(session);
    // Starts as the null teardown state; only the predicate-false branch replaces it.
    State nextState = sNextStates[0];
    OFTPRegister register = session.getOftpRegister();
    IAudit logger = session.getIAudit();
    String groupID = session.getGroupID();
    boolean isDebug = logger.isDebug(groupID);
    if (!(event instanceof EventSSID)) {
      throw new TransitionException(FsmMessages.Fsm_WrongInputEvent, new Object[] { "SSID", event.getName() });
    }
    EventSSID incomingSsid = (EventSSID)event;
    String remoteUserid = null;
    String commType = session.getInitialApplicationParameters().getCommSubType();
    PhysicalPartner partner = null;
    PhysicalPartnerContract contract = null;
    try
    {
      // The trimmed user code is the lookup key for the contract and is what the debug and
      // not-found messages show.
      remoteUserid = incomingSsid.getSSIDCODE().trim();
      if (isDebug) {
        logger.log(groupID, 64, FsmMessages.Transition_SCST5_CheckRemoteUser, new Object[] { remoteUserid });
      }
      try
      {
        contract = PartnerParameter.getPPContractByRemoteUserid(logger, session.getGroupID(), remoteUserid, commType);
      }
      catch (DataAccessException e)
      {
        logger.log(groupID, 2, e);
        // A failed lookup and a missing contract both reject with reason 3; only the
        // missing-contract case passes text, so only it can produce an ESID with text.
        return errorAction(incomingSsid, session, 3, null);
      }
      if (contract == null)
      {
        String msg = NLS.bind(FsmMessages.Transition_SCST5_ContractNotFound, remoteUserid, commType);
        logger.log(groupID, 2, msg);
        return errorAction(incomingSsid, session, 3, msg);
      }
      try
      {
        // Clearing the stored ESID info for this contract is best effort: a data access failure is
        // logged and the handshake continues.
        OFTPObjectTableProxy.deleteESID_INFO(logger, groupID, contract.getPPContractName());
      }
      catch (DataAccessException dae)
      {
        logger.log(groupID, 2, dae);
      }
      logger.log(groupID, 16, FsmMessages.Transition_SCST5_ProfileFound, new Object[] { "PhysicalPartnerContract", contract.getPPContractName() });
      
      // From here on the session is bound to the contract, even if a later check rejects the peer.
      session.setPhysicalPartnersAndContract(contract);
      session.resetRetryPending();
      
      // The user code is replaced by the contract's remote partner name, which is the key for the
      // partner lookup and the name shown in the not-found message.
      remoteUserid = contract.getRemotePhysicalPartnerName();
      try
      {
        partner = PartnerParameter.getPhysicalPartnerByName(logger, groupID, remoteUserid);
      }
      catch (DataAccessException e)
      {
        // A failed lookup is only logged; partner stays null and is rejected by the check below.
        logger.log(groupID, 2, e);
      }
      if (partner == null)
      {
        String msg = NLS.bind(FsmMessages.Transition_SCST5_ProfileNotFound, remoteUserid);
        logger.log(groupID, 2, msg);
        return errorAction(incomingSsid, session, 3, msg);
      }
      if (isDebug) {
        logger.log(groupID, 64, FsmMessages.Transition_SCST5_ProfileFound, new Object[] { "Profile", partner.getPhysicalPartnerName() });
      }
      // The stored password is compared, ignoring case, with the trimmed SSID password.
      if (!partner.getOFTPUserPassword().equalsIgnoreCase(incomingSsid.getSSIDPSWD().trim()))
      {
        logger.log(groupID, 2, FsmMessages.Transition_SCST5_InvalidPassword, new Object[] { partner.getPhysicalPartnerName() });
        return errorAction(incomingSsid, session, 4, null);
      }
      int remoteOFTPRevision = Integer.parseInt(incomingSsid.getSSIDLEV().trim());
      int localOFTPRevision = contract.getOdetteAPILevel();
      boolean disableNegotiation = contract.hasDisableOFTPLevelNegotiation();
      // Only a contract at level 5 with negotiation disabled rejects a different peer level. For
      // example, local 5 against remote 4 fails with reason 10, while local 4 against remote 5, or
      // any pairing with negotiation enabled, passes on.
      if ((localOFTPRevision == 5) && (localOFTPRevision != remoteOFTPRevision) && (disableNegotiation))
      {
        String msg = FsmMessages.OFTPdowngradeLevelRejection;
        return errorAction(incomingSsid, session, 10, msg);
      }
      // The predicate gets the register and the raw event. When it holds, the session is torn down
      // by an ESID, an abort indication and a disconnect request, in that order and all with
      // reason 10.
      if (Predicate.checkPredicateSCST_P4(register, event))
      {
        if (isDebug) {
          logger.log(groupID, 64, FsmMessages.Predicate_Status, new Object[] { "SCST_P4", "TRUE" });
        }
        logger.log(groupID, 2, FsmMessages.AbstractAppDriver_SSID_Incompatible, new Object[] { incomingSsid.getSSIDSR(), register.getCCapModeAsString() });
        
        nextState = sNextStates[0];
        sActionList[0].execute(event, session, null, this.currentProtocolEngine);
        
        createAndDeliveryESID(session, 10);
        createAndDeliveryF_ABORT_IND(session, 10);
        createAndDeliveryN_DISC_RQ(session);
      }
      else
      {
        if (isDebug) {
          logger.log(groupID, 64, FsmMessages.Predicate_Status, new Object[] { "SCST_P4", "FALSE" });
        }
        nextState = sNextStates[1];
        // The connect indication carries the SSID's field contents at the register's revision and
        // is stored in the register's request buffer before it is delivered.
        Event outputEvent = new EventF_CONNECT_IND(register.getOftpRevision(), incomingSsid.getContentOfFields());
        register.setRequestBuffer((DynamicOftpEvent)outputEvent);
        
        super.deliverEvent(session, outputEvent, 987);
      }
    }
    catch (ActionException e)
    {
      // Action, register and event-version failures are each wrapped in a TransitionException and
      // rethrown.
      TransitionException ex = new TransitionException(e);
      throw ex;
    }
    catch (RegisterException e)
    {
      TransitionException ex = new TransitionException(e);
      throw ex;
    }
    catch (UnknownEventVersionException e)
    {
      TransitionException ex = new TransitionException(e);
      throw ex;
    }
    return nextState;
  }
}
