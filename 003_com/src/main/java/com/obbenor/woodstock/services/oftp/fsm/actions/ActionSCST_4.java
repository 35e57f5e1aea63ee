package com.obbenor.woodstock.services.oftp.fsm.actions;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.fsm.Action;
import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.event.Event;
import com.obbenor.woodstock.services.oftp.protocolEngine.ProtocolEngine;
import com.obbenor.woodstock.services.oftp.rtm.Session;

/**
 * This Action stops the response timer of the session: the awaited command has come.
 */
public class ActionSCST_4 extends Action
{
  public ActionSCST_4()
  {
    super("SessionConnectionAction_4");
  }

  /** For description of this method see the Action class. */
  public Event execute(Event actualEvent, Session fRuntimeContext, Event resultingEvent, ProtocolEngine engine)
  {
    IAudit audit = fRuntimeContext.getIAudit();
    if (audit.isDebug(fRuntimeContext.getGroupID()))
      audit.log(fRuntimeContext.getGroupID(), 64, FsmMessages.Action_SCST4_Execute);
    engine.stopTimer(fRuntimeContext);
    return null;
  }
}
