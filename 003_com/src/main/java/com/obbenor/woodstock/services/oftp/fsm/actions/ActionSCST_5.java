package com.obbenor.woodstock.services.oftp.fsm.actions;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.fsm.Action;
import com.obbenor.woodstock.services.oftp.fsm.ActionException;
import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.FsmTools;
import com.obbenor.woodstock.services.oftp.fsm.event.Event;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.EventSSID;
import com.obbenor.woodstock.services.oftp.protocolEngine.ProtocolEngine;
import com.obbenor.woodstock.services.oftp.rtm.OFTPRegister;
import com.obbenor.woodstock.services.oftp.rtm.RegisterException;
import com.obbenor.woodstock.services.oftp.rtm.Session;

/**
 * This Action loads the initiator (sender) capabilities from the SSID record into
 * the OFTPRegister of the session.
 * <br><br>
 * Variables needed in the run-time context:
 * <br>&nbsp;&nbsp;EventSSID
 * <br><br>
 * Behaviour:
 * <br><br>
 *   &nbsp;&nbsp;* Store the initiator capabilities in the OFTPRegister.
 * <br>&nbsp;&nbsp;* End the negotiation of the register.
 * @see OFTPRegister
 */
public class ActionSCST_5 extends Action
{
  /**
   * The constructor.
   */
  public ActionSCST_5()
  {
    super("SessionConnectionAction_5");
  }


  /** For description of this method see the Action class. */
  public Event execute(Event actualEvent, Session fRuntimeContext, Event resultingEvent, ProtocolEngine engine) throws ActionException
  {
    // The audit and group ID come from the session, so every log line of this action is tagged
    // with that session's group.
    IAudit audit = fRuntimeContext.getIAudit();
    String groupID = fRuntimeContext.getGroupID();
    if (audit.isDebug(groupID))
      audit.log(groupID, 64, FsmMessages.Action_SCST5_Execute);

    OFTPRegister register = fRuntimeContext.getOftpRegister();
    // Precondition: the triggering event must be an EventSSID. Any other event type fails here
    // with ClassCastException, before the register is touched.
    EventSSID ssid = (EventSSID)actualEvent;
    try
    {
    // The parameter array is built only when debug logging is on. Booleans are logged as Yes/No,
    // in the order level, restart, compression, buffer size, special logic, credit.
    if (audit.isDebug(groupID))
    {
      Object []parms = new Object[]{ssid.getSSIDLEV(), 
	ssid.getSSIDREST() ? "Yes":"No",
	ssid.getSSIDCMPR() ? "Yes" : "No",
	new Integer(ssid.getSSIDSDEB()),
	ssid.getSSIDSPEC() ? "Yes" : "No",
	new Integer(ssid.getSSIDCRED())};
      audit.log(groupID, 64, FsmMessages.Action_SCST5_FillRegister, parms);
    }

    //fill the parameters negotiated
    register.setMode(ssid.getSSIDSR());
    // These setters only stage values. endOfNegotiation below must run after all of them so the
    // register closes with the full set.
    register.setRestart(ssid.getSSIDREST());
    register.setCompression(ssid.getSSIDCMPR());
    register.setBufferSize(ssid.getSSIDSDEB());
    register.setSpecialLogic(ssid.getSSIDSPEC());
    register.setCreditWindow(ssid.getSSIDCRED());
    // The register keeps a revision number rather than the SSIDLEV text, so the level is converted
    // through FsmTools first.
    register.setOftpRevision(FsmTools.oftpVersion2Rev(ssid.getSSIDLEV()));
    // After this call the negotiated values count as final for the session.
    register.endOfNegotiation();
    audit.log(groupID, 16, FsmMessages.Action_EndOfNegotiation,
      new Object[]{fRuntimeContext.getName()});
    }
    catch (RegisterException e)
    {
      // A register failure from any setter or from endOfNegotiation is wrapped, so the state
      // machine sees only ActionException.
      throw new ActionException(e);
    }
    catch (NumberFormatException e)
    {
        // A NumberFormatException from the calls above is also reported as ActionException.
        throw new ActionException(FsmMessages.Action_Exception, e);
    }
    // No follow-on event is produced; resultingEvent is ignored.
    return null;
  }
}
