/*
 * Runs one step of the OFTP sending state machine. Each call reads the next exchange record from
 * the transfer register's reader. A record becomes a data request and moves the session to the
 * wait-for-data-confirmation state; a null read closes the reader, sends a close-file request and
 * moves to the closing state. After a data step the persisted restart marker and the file
 * description's threshold both advance by the reader's maximum chunk size. A VisibilityException
 * is only logged, and the state already chosen (possibly null) is returned; every other caught
 * failure becomes a TransitionException.
 */
package com.obbenor.woodstock.services.oftp.fsm.transitions;

import com.obbenor.woodstock.common.GenericException;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.State;
import com.obbenor.woodstock.services.oftp.fsm.Transition;
import com.obbenor.woodstock.services.oftp.fsm.TransitionException;
import com.obbenor.woodstock.services.oftp.fsm.event.Event;
import com.obbenor.woodstock.services.oftp.fsm.event.EventException;
import com.obbenor.woodstock.services.oftp.fsm.event.EventF_CLOSE_FILE_RQ;
import com.obbenor.woodstock.services.oftp.fsm.event.EventF_DATA_RQ;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.UnknownEventVersionException;
import com.obbenor.woodstock.services.oftp.fsm.states.StateCLOSING;
import com.obbenor.woodstock.services.oftp.fsm.states.StateWF_DATA_CF;
import com.obbenor.woodstock.services.oftp.fsm.usermon.FileDescription;
import com.obbenor.woodstock.services.oftp.fsm.usermon.VisibilityException;
import com.obbenor.woodstock.services.oftp.fsm.usermon.persistence.OFTPObject;
import com.obbenor.woodstock.services.oftp.fsm.usermon.persistence.OFTPObjectTableProxy;
import com.obbenor.woodstock.services.oftp.fsm.usermon.persistence.OFTPObjectv2;
import com.obbenor.woodstock.services.oftp.io.IOFTPReader;
import com.obbenor.woodstock.services.oftp.rtm.OFTPRegister;
import com.obbenor.woodstock.services.oftp.rtm.Session;
import com.obbenor.woodstock.services.oftp.rtm.TransferRegister;

import java.io.IOException;

public class TransitionUM_A5 extends Transition {

	public TransitionUM_A5() {
		super("UserMonitor_A5");
	}

	/**
	 * Returns the next state; the outgoing event goes out through deliverEvent before the matching
	 * state is chosen.
	 */
	public State switchTransition(Session session, Event event) throws TransitionException {
		OFTPRegister oftpreg = session.getOftpRegister();
		TransferRegister trreg = session.getTransferRegister();
		super.logTransition(session);

		IOFTPReader reader = trreg.getExchangeReader();
		IAudit audit = session.getIAudit();
		String ourGroupID = session.getGroupID();
		boolean isDebug = audit.isDebug(ourGroupID);
		// The reader is given the session's audit so that it logs under this session's group.
		reader.setAudit(audit, session.getGroupID());
		Event outEvent = null;
		Object nextState = null;

		try {
			// A null buffer is the predicate UM_P11 being true, meaning the exchange is finished;
			// any non-null buffer is sent as it is.
			byte[] exchangeBuffer = reader.readExchangeRecord();
			if (exchangeBuffer == null) {
				if (isDebug)
					audit.log(ourGroupID, 64, FsmMessages.Predicate_Status, new Object[]{"UM_P11", "TRUE"});

				// The reader is closed before its record and unit counts are read for the
				// close-file request.
				reader.close();
				// The reader hit the end of a full or partial exchange record.
				int recordcount = reader.recordCount();
				OFTPObject obj = trreg.getTransferObjectSource();
				// Only v2 source objects carry the compression and security choices, so v1 objects
				// always keep the reader's record count.
				if (obj instanceof OFTPObjectv2) {
					String sfidSecurityChoosen = ((OFTPObjectv2) obj).getSfidsec();
					String sfidCompression = ((OFTPObjectv2) obj).getSfidcomp();
					// no record count is reported for compressed or secured files
					if (sfidCompression.equals("1") || !sfidSecurityChoosen.equals("00")) {
						recordcount = 0;
					}
				}
				// The OFTP revision from the register selects the wire format of the close-file
				// event.
				outEvent = new EventF_CLOSE_FILE_RQ(oftpreg.getOftpRevision(), recordcount, reader.unitCount());
				super.deliverEvent(session, outEvent, 876);
				nextState = StateCLOSING.state;
			}
			else {
				if (isDebug)
					audit.log(ourGroupID, 64, FsmMessages.Predicate_Status, new Object[]{"UM_P11", "FALSE"});

				outEvent = new EventF_DATA_RQ(oftpreg.getOftpRevision(), exchangeBuffer);
				super.deliverEvent(session, outEvent, 876);
				nextState = StateWF_DATA_CF.state;

				// Assumes the transfer object is a FileDescription; the cast fails otherwise.
				FileDescription fileDesc = (FileDescription)session.getTransferRegister().getTransferObject();
				// update database with new SFIDREST marker value
				if (session.isDataUpdatable()) {
					// New marker = restart position + old threshold + chunk size; e.g. restart 0,
					// threshold 4096, chunk 4096 gives 8192, and the threshold then becomes 8192,
					// so the local and stored values stay in step.
					OFTPObjectTableProxy.updateSFIDREST(session.getIAudit(), session.getGroupID(), session.getTransferRegister().getTransferObjectSource().getEventID(), session.getTransferRegister().getSiDocument(), fileDesc.getRestartPos() + fileDesc.getThresholdValue() + reader.getMax_stream_chunk_size_bytes());
					// update local FDAL information regarding current SFIDREST marker
					fileDesc.setThresholdValue(fileDesc.getThresholdValue() + reader.getMax_stream_chunk_size_bytes());
				}

				// this is used for the visibility->transfer->progress
				if (session.isProgressRequired(reader.unitCount()))
					session.notifyVisibilityTransferProgress();
			}
		}
		catch (IOException ioe) {
			// I/O failures keep the transition's name in the exception message.
			throw new TransitionException(FsmMessages.Transition_Error, new Object[]{super.getName()}, this, ioe);
		}
		catch (VisibilityException ve) {
			// The data request has already been delivered and nextState set, so the transition
			// still completes.
			audit.log(ourGroupID, 2, ve);
		} catch (UnknownEventVersionException uevex) {
			throw new TransitionException(uevex);
		} catch (EventException ee) {
			throw new TransitionException(ee);
		} catch (GenericException ge) {
			throw new TransitionException(ge);
		}
		return (State)nextState;
	}
}
