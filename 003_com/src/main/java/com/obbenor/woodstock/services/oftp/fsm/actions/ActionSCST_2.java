package com.obbenor.woodstock.services.oftp.fsm.actions;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.fsm.Action;
import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.event.Event;
import com.obbenor.woodstock.services.oftp.protocolEngine.ProtocolEngine;
import com.obbenor.woodstock.services.oftp.rtm.Session;

/**
 * This Action starts the response timer of the session: the next command of the partner (or the
 * network's disconnect) is awaited for the engine's response time at most.
 */
public class ActionSCST_2 extends Action
{
  public ActionSCST_2()
  {
    super("SessionConnectionAction_2");
  }

  /** For description of this method see the Action class. */
  public Event execute(Event actualEvent, Session fRuntimeContext, Event resultingEvent, ProtocolEngine engine)
  {
    IAudit audit = fRuntimeContext.getIAudit();
    if (audit.isDebug(fRuntimeContext.getGroupID()))
      audit.log(fRuntimeContext.getGroupID(), 64, FsmMessages.Action_SCST2_Execute);
    engine.startTimer(fRuntimeContext);
    return null;
  }
}
