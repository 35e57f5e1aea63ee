package com.obbenor.woodstock.services.oftp.protocolEngine;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import com.obbenor.woodstock.common.GenericException;
import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.State;
import com.obbenor.woodstock.services.oftp.fsm.Transition;
import com.obbenor.woodstock.services.oftp.fsm.event.Event;
import com.obbenor.woodstock.services.oftp.fsm.event.EventF_ABORT_IND;
import com.obbenor.woodstock.services.oftp.fsm.event.EventN_DISC_RQ;
import com.obbenor.woodstock.services.oftp.rtm.Session;

/**
 * The engine that runs a session's OFTP state machine; actions get it handed in. Drivers start a
 * session's machine in a state and hand the engine the events of their side. Engines are layered:
 * the events a transition delivers up go to the engine above, those it delivers down to the engine
 * below or, at the bottom, to the transfer driver. The engine also keeps the response timer of
 * each session.
 */
public abstract class ProtocolEngine {

    /** The response time of the partner, in milliseconds. */
    private static final long RESPONSE_TIMEOUT = 30000L;

    private ProtocolEngine fUpperEngine;
    private ProtocolEngine fLowerEngine;
    private IProtocolTransferDriver fTransferDriver;
    private final Timer fTimer = new Timer("OFTP response timer", true);
    private final Hashtable<Session, TimerTask> fTimerTasks = new Hashtable<Session, TimerTask>();

    /** Starts the state machine of the session in the state given. */
    public abstract void createNewState(Session session, State state);

    /** Runs the event through the session's state machine. */
    public abstract void transformEvent(Session session, Event event) throws TransferException;

    public void setUpperEngine(ProtocolEngine engine) {
        fUpperEngine = engine;
    }

    public void setLowerEngine(ProtocolEngine engine) {
        fLowerEngine = engine;
    }

    public void setTransferDriver(IProtocolTransferDriver driver) {
        fTransferDriver = driver;
    }

    /**
     * Hands an event that a transition produced to the layer above or below.
     * @param direction Transition.DELIVER_UP or Transition.DELIVER_DOWN
     * @throws TransferException if there is no layer on that side or it fails
     */
    public void deliverEvent(Session session, Event event, int direction) throws TransferException {
        if (direction == Transition.DELIVER_UP && fUpperEngine != null) {
            fUpperEngine.transformEvent(session, event);
        } else if (direction == Transition.DELIVER_DOWN && fLowerEngine != null) {
            fLowerEngine.transformEvent(session, event);
        } else if (direction == Transition.DELIVER_DOWN && fTransferDriver != null) {
            fTransferDriver.transferEvent(session, event);
        } else {
            throw new TransferException(FsmMessages.EntityComm_NoDeliverableEvent, new Object[] { event.getName(), session.getName() });
        }
    }

    /**
     * Starts (or starts again) the response timer of the session. When it runs out before
     * stopTimer, the session is aborted for time out (reason 9): the user monitor is told and the
     * network connection closed.
     */
    public void startTimer(final Session session) {
        TimerTask task = new TimerTask() {
            public void run() {
                fTimerTasks.remove(session);
                session.getIAudit().log(session.getGroupID(), 2, FsmMessages.Timer_Timeout, new Object[] { session.getName() });
                int revision = session.getOftpRegister().getOftpRevision();
                try {
                    deliverEvent(session, new EventF_ABORT_IND(revision, 9, 0, 0, 0, "L"), Transition.DELIVER_UP);
                } catch (GenericException e) {
                    session.getIAudit().log(session.getGroupID(), 2, e);
                }
                try {
                    deliverEvent(session, new EventN_DISC_RQ(revision), Transition.DELIVER_DOWN);
                } catch (TransferException e) {
                    session.getIAudit().log(session.getGroupID(), 2, e);
                }
            }
        };
        TimerTask previous = fTimerTasks.put(session, task);
        if (previous != null) {
            previous.cancel();
        }
        fTimer.schedule(task, RESPONSE_TIMEOUT);
    }

    /** Stops the response timer of the session, if it runs. */
    public void stopTimer(Session session) {
        TimerTask task = fTimerTasks.remove(session);
        if (task != null) {
            task.cancel();
        }
    }
}
